// Stand-in for net.minecraft.entity.ai.EntityAITasks (Minecraft 1.7.10 / Forge): tasks by priority and mutex bits, re-evaluated every third tick.
package net.minecraft.entity.ai;

import java.util.ArrayList;
import java.util.List;

public class EntityAITasks {
    public List<EntityAITaskEntry> field_75782_a = new ArrayList<EntityAITaskEntry>();
    private final List<EntityAITaskEntry> executing = new ArrayList<EntityAITaskEntry>();
    private int tickCount;

    /**
     * Minecraft's constructor takes a Profiler and wraps the update in profiler sections; this
     * stub has neither.
     */
    public EntityAITasks() { }

    public void func_75776_a(int priority, EntityAIBase task) { field_75782_a.add(new EntityAITaskEntry(priority, task)); }

    public void func_85156_a(EntityAIBase task) {
        for (EntityAITaskEntry e : new ArrayList<EntityAITaskEntry>(field_75782_a)) {
            if (e.field_75733_a != task) continue;
            if (executing.remove(e)) task.func_75251_c();
            field_75782_a.remove(e);
        }
    }

    public void func_75774_a() {
        List<EntityAITaskEntry> starting = new ArrayList<EntityAITaskEntry>();
        for (EntityAITaskEntry e : new ArrayList<EntityAITaskEntry>(executing))
            if (!field_75782_a.contains(e)) { executing.remove(e); e.field_75733_a.func_75251_c(); }
        if (tickCount++ % 3 == 0) {
            for (EntityAITaskEntry e : new ArrayList<EntityAITaskEntry>(field_75782_a)) {
                if (executing.contains(e)) {
                    if (canUse(e) && e.field_75733_a.func_75253_b()) continue;
                    e.field_75733_a.func_75251_c();
                    executing.remove(e);
                }
                if (canUse(e) && e.field_75733_a.func_75250_a()) { starting.add(e); executing.add(e); }
            }
        } else {
            for (EntityAITaskEntry e : new ArrayList<EntityAITaskEntry>(executing))
                if (!e.field_75733_a.func_75253_b()) { e.field_75733_a.func_75251_c(); executing.remove(e); }
        }
        for (EntityAITaskEntry e : starting) e.field_75733_a.func_75249_e();
        for (EntityAITaskEntry e : new ArrayList<EntityAITaskEntry>(executing)) e.field_75733_a.func_75246_d();
    }

    private boolean canUse(EntityAITaskEntry e) {
        for (EntityAITaskEntry o : field_75782_a) {
            if (o == e || !executing.contains(o)) continue;
            if (e.field_75731_b >= o.field_75731_b) {
                if ((e.field_75733_a.func_75247_h() & o.field_75733_a.func_75247_h()) != 0) return false;
            } else if (!o.field_75733_a.func_75252_g()) return false;
        }
        return true;
    }

    public class EntityAITaskEntry {
        public EntityAIBase field_75733_a;
        public int field_75731_b;

        public EntityAITaskEntry(int priority, EntityAIBase task) { field_75731_b = priority; field_75733_a = task; }
    }
}
