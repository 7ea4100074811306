// Stand-in for Cloth Config's text description builder: a read-only line of text with no value.
package me.shedaniel.clothconfig2.impl.builders;

import me.shedaniel.clothconfig2.api.AbstractConfigListEntry;
import net.minecraft.network.chat.Component;

public final class TextDescriptionBuilder {
    private final Component text;

    public TextDescriptionBuilder(Component text) { this.text = text; }

    public AbstractConfigListEntry<Void> build() {
        return new AbstractConfigListEntry<>(text, null, null) {
            @Override
            public boolean isEditable() { return false; }

            @Override
            protected Void parse(String text) { return null; }

            @Override
            public void save() { }
        };
    }
}
