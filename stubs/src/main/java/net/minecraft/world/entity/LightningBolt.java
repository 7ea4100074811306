// Stand-in for Minecraft's lightning bolt entity: where it struck and whether it is visual only; no bolt does damage.
package net.minecraft.world.entity;

import java.util.UUID;

public class LightningBolt extends Entity {
    private boolean visualOnly;

    public LightningBolt() { super(UUID.randomUUID()); }

    public boolean isVisualOnly() { return visualOnly; }
    public void setVisualOnly(boolean visualOnly) { this.visualOnly = visualOnly; }
}
