// Stand-in for net.minecraft.potion.Potion (Minecraft 1.7.10 / Forge): the potion kinds by id; the used ones change speed, damage and armour.
package net.minecraft.potion;

public class Potion {
    public static final Potion[] field_76425_a = new Potion[32];
    public static final Potion field_76424_c = new Potion(1, "potion.moveSpeed");
    public static final Potion field_76421_d = new Potion(2, "potion.moveSlowdown");
    public static final Potion field_76430_j = new Potion(8, "potion.jump");
    public static final Potion field_76420_g = new Potion(5, "potion.damageBoost");
    public static final Potion field_76428_l = new Potion(10, "potion.regeneration");
    public static final Potion field_76429_m = new Potion(11, "potion.resistance");
    public static final Potion field_76426_n = new Potion(12, "potion.fireResistance");
    public static final Potion field_76439_r = new Potion(16, "potion.nightVision");
    public static final Potion field_76437_t = new Potion(18, "potion.weakness");
    public static final Potion field_76436_u = new Potion(19, "potion.poison");
    public static final Potion field_82731_v = new Potion(20, "potion.wither");

    public final int field_76415_H;
    private final String name;

    protected Potion(int id, String name) {
        field_76415_H = id;
        this.name = name;
        field_76425_a[id] = this;
    }

    public int func_76396_c() { return field_76415_H; }
    public String func_76393_a() { return name; }

    /** Applies one tick of the effect where it acts over time (regeneration, poison, wither). */
    public void func_76394_a(net.minecraft.entity.EntityLivingBase e, int amplifier) {
        if (field_76415_H == 10) { if (e.func_110143_aJ() < e.func_110138_aP()) e.func_70691_i(1.0F); }
        else if (field_76415_H == 19) { if (e.func_110143_aJ() > 1.0F) e.func_70097_a(net.minecraft.util.DamageSource.field_76376_m, 1.0F); }
        else if (field_76415_H == 20) e.func_70097_a(net.minecraft.util.DamageSource.field_82727_n, 1.0F);
    }

    /** Whether the effect acts this tick (regeneration every 50 >> amp ticks, poison 25 >> amp, wither 40 >> amp). */
    public boolean func_76397_a(int duration, int amplifier) {
        int k = field_76415_H == 10 ? 50 >> amplifier : field_76415_H == 19 ? 25 >> amplifier : field_76415_H == 20 ? 40 >> amplifier : -1;
        if (k < 0) return false;
        return k == 0 || duration % k == 0;
    }
}
