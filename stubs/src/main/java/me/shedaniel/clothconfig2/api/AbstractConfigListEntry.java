// Stand-in for Cloth Config's list entry: a named value held in memory until the screen saves it.
package me.shedaniel.clothconfig2.api;

import net.minecraft.network.chat.Component;

public abstract class AbstractConfigListEntry<T> {
    private final Component fieldName;
    private final Component tooltip;
    private T value;

    protected AbstractConfigListEntry(Component fieldName, T value, Component tooltip) {
        this.fieldName = fieldName;
        this.value = value;
        this.tooltip = tooltip;
    }

    public Component getFieldName() { return fieldName; }

    public T getValue() { return value; }

    /** May be null. */
    public Component getTooltip() { return tooltip; }

    public abstract boolean isEditable();

    /** Parses already-stripped text for this entry; throws IllegalArgumentException with a short message if invalid. */
    protected abstract T parse(String text);

    /** Hands the current value to the save consumer, if any. */
    public abstract void save();

    /** Stores the parsed value and returns null, or returns a short error and leaves the value unchanged. */
    public String setValueFromText(String text) {
        try {
            value = parse(text == null ? "" : text.strip());
            return null;
        } catch (IllegalArgumentException e) {
            return e.getMessage();
        }
    }
}
