// Stand-in for Minecraft's sound events: the one the mod plays.
package net.minecraft.sounds;

import net.minecraft.resources.Identifier;

public final class SoundEvents {
    public static final SoundEvent LIGHTNING_BOLT_THUNDER = new SoundEvent(Identifier.parse("entity.lightning_bolt.thunder"));

    private SoundEvents() {}
}
