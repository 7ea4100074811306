// Stand-in for Cloth Config's entry builder: starts text, boolean, int slider and float field entries.
package me.shedaniel.clothconfig2.api;

import me.shedaniel.clothconfig2.impl.builders.FieldBuilder;
import me.shedaniel.clothconfig2.impl.builders.TextDescriptionBuilder;
import net.minecraft.network.chat.Component;

public final class ConfigEntryBuilder {
    ConfigEntryBuilder() { }

    public TextDescriptionBuilder startTextDescription(Component text) { return new TextDescriptionBuilder(text); }

    public FieldBuilder<Boolean> startBooleanToggle(Component name, boolean value) {
        // Cloth Config's toggle is a button; here only the exact text true or false parses.
        return new FieldBuilder<>(name, value, "Not a boolean: ",
                text -> text.equals("true") ? Boolean.TRUE : text.equals("false") ? Boolean.FALSE : null);
    }

    public FieldBuilder<Integer> startIntSlider(Component name, int value, int min, int max) {
        return new FieldBuilder<>(name, value, "Not an integer: ", text -> {
            try { return Integer.parseInt(text); } catch (NumberFormatException e) { return null; }
        }).setMin(min).setMax(max);
    }

    public FieldBuilder<Float> startFloatField(Component name, float value) {
        return new FieldBuilder<>(name, value, "Not a number: ", text -> {
            try {
                float parsed = Float.parseFloat(text);
                return Float.isFinite(parsed) ? parsed : null;
            } catch (NumberFormatException e) {
                return null;
            }
        });
    }
}
