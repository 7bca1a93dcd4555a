// Stand-in for net.minecraft.potion.PotionEffect (Minecraft 1.7.10 / Forge): a potion id with duration and amplifier, ticked by its entity.
package net.minecraft.potion;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.nbt.NBTTagCompound;

public class PotionEffect {
    private final int potionID;
    private int duration, amplifier;
    private boolean ambient;

    public PotionEffect(int id, int duration) { this(id, duration, 0); }
    public PotionEffect(int id, int duration, int amplifier) { this(id, duration, amplifier, false); }
    public PotionEffect(int id, int duration, int amplifier, boolean ambient) { potionID = id; this.duration = duration; this.amplifier = amplifier; this.ambient = ambient; }
    public PotionEffect(PotionEffect o) { this(o.potionID, o.duration, o.amplifier, o.ambient); }

    /** Merges a new application into this one: the stronger or longer wins. */
    public void func_76452_a(PotionEffect o) {
        // Unlike Minecraft, a weaker or shorter application never clears the ambient flag, and
        // mismatched ids give no warning.
        if (o.amplifier > amplifier) { amplifier = o.amplifier; duration = o.duration; }
        else if (o.amplifier == amplifier && duration < o.duration) duration = o.duration;
    }

    public int func_76456_a() { return potionID; }
    public int func_76459_b() { return duration; }
    public int func_76458_c() { return amplifier; }
    public boolean func_82720_e() { return ambient; }

    /** One tick: acts, counts down; false once used up. */
    public boolean func_76455_a(EntityLivingBase e) {
        if (duration > 0) {
            Potion p = Potion.field_76425_a[potionID];
            if (p != null && p.func_76397_a(duration, amplifier)) p.func_76394_a(e, amplifier);
            duration--;
        }
        return duration > 0;
    }

    public NBTTagCompound func_82719_a(NBTTagCompound t) {
        t.func_74774_a("Id", (byte) potionID); t.func_74774_a("Amplifier", (byte) amplifier);
        t.func_74768_a("Duration", duration); t.func_74757_a("Ambient", ambient);
        return t;
    }

    public static PotionEffect func_82722_b(NBTTagCompound t) {
        // This never returns null here, whereas Minecraft returns null when the id names no known
        // potion.
        return new PotionEffect(t.func_74771_c("Id"), t.func_74762_e("Duration"), t.func_74771_c("Amplifier"), t.func_74767_n("Ambient"));
    }

    @Override
    public String toString() { return "potion." + potionID + " x " + (amplifier + 1) + ", Duration: " + duration; }
}
