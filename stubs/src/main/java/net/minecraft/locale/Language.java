// Stand-in for Minecraft's language table: keys loaded by the stand-in game from every assets/*/lang/en_us.json.
package net.minecraft.locale;

import java.util.HashMap;
import java.util.Map;

public final class Language {
    private static final Language INSTANCE = new Language();
    private final Map<String, String> entries = new HashMap<>();

    public static Language getInstance() { return INSTANCE; }

    public void putAll(Map<String, String> values) { entries.putAll(values); }

    public String getOrDefault(String key) { return entries.getOrDefault(key, key); }
}
