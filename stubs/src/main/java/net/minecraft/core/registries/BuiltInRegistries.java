// Stand-in for Minecraft's built-in registries: the entity types.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.world.entity.EntityType;

public final class BuiltInRegistries {
    public static final Registry<EntityType<?>> ENTITY_TYPE = new Registry<>();

    static {
        // Only this one entity type is registered.
        ENTITY_TYPE.register("minecraft:lightning_bolt", EntityType.LIGHTNING_BOLT);
    }

    private BuiltInRegistries() {}
}
