// Stand-in for net.minecraftforge.event.world.ExplosionEvent (Minecraft 1.7.10 / Forge): an explosion starting (cancelable) and detonating.
package net.minecraftforge.event.world;

import java.util.List;
import cpw.mods.fml.common.eventhandler.Cancelable;
import cpw.mods.fml.common.eventhandler.Event;
import net.minecraft.entity.Entity;
import net.minecraft.world.ChunkPosition;
import net.minecraft.world.Explosion;
import net.minecraft.world.World;

public class ExplosionEvent extends Event {
    public final World world;
    public final Explosion explosion;

    public ExplosionEvent(World world, Explosion explosion) {
        this.world = world;
        this.explosion = explosion;
    }

    @Cancelable
    public static class Start extends ExplosionEvent {
        public Start(World w, Explosion e) { super(w, e); }
    }

    public static class Detonate extends ExplosionEvent {
        private final List<Entity> entityList;

        public Detonate(World w, Explosion e, List<Entity> entities) {
            super(w, e);
            entityList = entities;
        }

        public List<ChunkPosition> getAffectedBlocks() { return explosion.field_77281_g; }
        public List<Entity> getAffectedEntities() { return entityList; }
    }
}
