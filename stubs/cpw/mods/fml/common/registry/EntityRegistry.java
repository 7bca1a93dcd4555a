// Stand-in for cpw.mods.fml.common.registry.EntityRegistry (Minecraft 1.7.10 / Forge): mod and global entity ids and names, kept here and in EntityList.
package cpw.mods.fml.common.registry;

import cpw.mods.fml.common.Mod;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityList;

public class EntityRegistry {
    public record EntityRegistration(String modId, Class<? extends Entity> entityClass, String entityName, int modEntityId,
            int trackingRange, int updateFrequency, boolean sendsVelocityUpdates) {
    }

    /** Every mod entity registered, in order. */
    public static final List<EntityRegistration> registrationsStandIn = new ArrayList<>();

    public static void registerModEntity(Class<? extends Entity> entityClass, String entityName, int id, Object mod,
            int trackingRange, int updateFrequency, boolean sendsVelocityUpdates) {
        Mod m = mod == null ? null : mod.getClass().getAnnotation(Mod.class);
        String modId = m != null ? m.modid() : GameRegistry.modIdStandIn;
        for (EntityRegistration r : registrationsStandIn) {
            if (r.modEntityId == id && r.modId.equals(modId)) throw new IllegalArgumentException("Duplicate mod entity id " + id + " for " + entityName);
        }
        registrationsStandIn.add(new EntityRegistration(modId, entityClass, entityName, id, trackingRange, updateFrequency, sendsVelocityUpdates));
        EntityList.addMappingStandIn(entityClass, modId + "." + entityName, -1);
    }

    public static EntityRegistration lookupModSpawn(Class<? extends Entity> entityClass) {
        for (EntityRegistration r : registrationsStandIn) if (r.entityClass == entityClass) return r;
        return null;
    }

    /**
     * No check for an id already in use here; FML throws IllegalArgumentException on a reserved
     * id.
     */
    public static void registerGlobalEntityID(Class<? extends Entity> entityClass, String entityName, int id) {
        EntityList.addMappingStandIn(entityClass, entityName, id);
    }
}
