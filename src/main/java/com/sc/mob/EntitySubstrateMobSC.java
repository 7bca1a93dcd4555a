package com.sc.mob;

import net.minecraft.entity.monster.EntityMob;
import net.minecraft.world.World;

/**
 * Base for the mod's substrate mobs: a hostile mob with a synced mob-action
 * byte, census defaults and a default faction.
 */
public abstract class EntitySubstrateMobSC extends EntityMob
        implements ISubstrateNativeSC, ICensusSC, IMobActionSC, IFactionSC {

    /** Data watcher id of the synced mob-action byte. */
    public static final int DW_ACTION = 25;

    protected EntitySubstrateMobSC(World world) {
        super(world);
        // No equipment slot ever drops its item.
        for (int i = 0; i < 5; i++) this.func_96120_a(i, 0.0F);
    }

    @Override
    protected void func_70088_a() {
        super.func_70088_a();
        // The entry is a byte: setMobAction(200) stores (byte) 200, which reads back as -56, so
        // action codes must stay within 0..127. Id 25 must not also be registered by a superclass.
        this.field_70180_af.func_75682_a(DW_ACTION, (byte) 0);
    }

    /** No vanilla equipment drops. */
    @Override
    protected void func_82160_b(boolean recentlyHit, int looting) {}

    /** Use the task-based AI. */
    @Override
    protected boolean func_70650_aV() {
        return true;
    }

    @Override
    public int mobAction() {
        // The signed byte is widened to int, so stored values read back unchanged only within
        // 0..127.
        return this.field_70180_af.func_75683_a(DW_ACTION);
    }

    @Override
    public void setMobAction(int action) {
        // Only touch the watched byte when the value changes.
        if (this.mobAction() != action) {
            this.field_70180_af.func_75692_b(DW_ACTION, (byte) action);
        }
    }

    @Override
    public boolean censusCounts() {
        return true;
    }

    @Override
    public int censusTier() {
        return 0;
    }

    @Override
    public boolean censusElite() {
        return false;
    }

    @Override
    public String faction() {
        return FactionSC.defaultOf(this);
    }
}
