// Stand-in for a Minecraft registry: values by identifier.
package net.minecraft.core;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.Identifier;

public final class Registry<T> {
    private final Map<Identifier, Holder.Reference<T>> entries = new HashMap<>();

    public <V extends T> V register(String id, V value) {
        // Duplicates overwrite here; Minecraft's registries reject duplicate ids.
        entries.put(Identifier.parse(id), new Holder.Reference<>(value));
        return value;
    }

    public Optional<Holder.Reference<T>> get(Identifier id) { return Optional.ofNullable(entries.get(id)); }
}
