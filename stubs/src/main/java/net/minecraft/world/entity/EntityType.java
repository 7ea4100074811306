// Stand-in for Minecraft's entity types: the lightning bolt (registered in BuiltInRegistries.ENTITY_TYPE).
package net.minecraft.world.entity;

import java.util.function.Supplier;

import net.minecraft.world.level.Level;

public final class EntityType<T extends Entity> {
    public static final EntityType<LightningBolt> LIGHTNING_BOLT = new EntityType<>(LightningBolt::new);

    private final Supplier<T> factory;

    private EntityType(Supplier<T> factory) { this.factory = factory; }

    public T create(Level level, EntitySpawnReason reason) { return factory.get(); }
}
