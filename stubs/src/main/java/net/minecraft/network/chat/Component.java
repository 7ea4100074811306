// Stand-in for Minecraft's chat component: a literal text or a translation key resolved through Language.
package net.minecraft.network.chat;

import com.mojang.brigadier.Message;
import net.minecraft.locale.Language;

public final class Component implements Message {
    private final String text;
    private final boolean translatable;

    private Component(String text, boolean translatable) {
        this.text = text;
        this.translatable = translatable;
    }

    public static Component literal(String text) { return new Component(text, false); }

    public static Component translatable(String key) { return new Component(key, true); }

    @Override
    public String getString() { return translatable ? Language.getInstance().getOrDefault(text) : text; }
}
