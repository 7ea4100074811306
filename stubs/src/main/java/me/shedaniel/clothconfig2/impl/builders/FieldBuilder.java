// Stand-in for Cloth Config's field builders: one builder for boolean toggles, int sliders and float fields.
package me.shedaniel.clothconfig2.impl.builders;

import java.util.function.Consumer;
import java.util.function.Function;
import me.shedaniel.clothconfig2.api.AbstractConfigListEntry;
import net.minecraft.network.chat.Component;

public final class FieldBuilder<T extends Comparable<T>> {
    private final Component name;
    private final T value;
    private final String notParsedPrefix;
    private final Function<String, T> parser;
    private Component tooltip;
    private Consumer<T> saveConsumer;
    private T min;
    private T max;

    /** The parser returns null when the text is not of the field's type. */
    public FieldBuilder(Component name, T value, String notParsedPrefix, Function<String, T> parser) {
        this.name = name;
        this.value = value;
        this.notParsedPrefix = notParsedPrefix;
        this.parser = parser;
    }

    /** Accepted for compatibility; the stand-in has no reset button. */
    public FieldBuilder<T> setDefaultValue(T defaultValue) { return this; }

    public FieldBuilder<T> setTooltip(Component... lines) {
        // This keeps only the first line, unlike Cloth Config, which shows every tooltip line; an
        // empty call throws ArrayIndexOutOfBoundsException.
        tooltip = lines[0];
        return this;
    }

    public FieldBuilder<T> setSaveConsumer(Consumer<T> saveConsumer) { this.saveConsumer = saveConsumer; return this; }

    public FieldBuilder<T> setMin(T min) { this.min = min; return this; }

    public FieldBuilder<T> setMax(T max) { this.max = max; return this; }

    public AbstractConfigListEntry<T> build() {
        Function<String, T> parser = this.parser;
        Consumer<T> saveConsumer = this.saveConsumer;
        String notParsedPrefix = this.notParsedPrefix;
        T min = this.min;
        T max = this.max;
        String rangeError = "Must be between " + min + " and " + max;
        return new AbstractConfigListEntry<>(name, value, tooltip) {
            @Override
            public boolean isEditable() { return true; }

            @Override
            protected T parse(String text) {
                T parsed = parser.apply(text);
                if (parsed == null) throw new IllegalArgumentException(notParsedPrefix + text);
                if ((min != null && parsed.compareTo(min) < 0) || (max != null && parsed.compareTo(max) > 0)) {
                    throw new IllegalArgumentException(rangeError);
                }
                return parsed;
            }

            @Override
            public void save() { if (saveConsumer != null) saveConsumer.accept(getValue()); }
        };
    }
}
