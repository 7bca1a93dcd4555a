package com.sc.radiation;

import com.sc.block.BlockLeadSC;
import com.sc.dim.SubstrateRadiationSC;
import com.sc.item.ItemArmorSC;
import com.sc.item.ItemLeadSuitSC;
import com.sc.tileentity.TileEntityFieldGeneratorSC;
import com.sc.util.TickClock;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.TickEvent;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.block.Block;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.util.DamageSource;
import net.minecraft.util.MathHelper;
import net.minecraft.world.World;

/**
 * Radiation: point sources reported each second by blocks (RTG vents) and entities (overheated mobs),
 * falling off linearly to zero at their radius and weakened by the blocks in between, on top of the
 * Substrate's background. A player's accumulated dose is kept in the player's entity data; once a second
 * the level a player stands in is paid off by a shielding field there or added to the dose, and a dose
 * past {@link #LIMIT} brings radiation sickness.
 */
public final class RadiationSC {

    /** Damage of radiation sickness; bypasses armour. */
    public static final DamageSource DAMAGE = new DamageSource("scRadiation").func_76348_h();
    /** Registered on the FML bus: the exposure step. */
    public static final RadiationSC INSTANCE = new RadiationSC();
    /** The dose past which radiation sickness hurts; the figure is the mod's (the handbook only repeats it). */
    public static final float LIMIT = 100F;

    private static final String NBT_DOSE = "scRadDose";
    /** A report lives this many ticks (sources report every 20). */
    private static final int TTL = 40;
    /** Share let through by a solid block, and by a lead block. */
    private static final float SOLID = 0.5F, LEAD = 0.1F;

    private static final Map<World, Map<Object, Src>> SOURCES = new WeakHashMap<World, Map<Object, Src>>();

    private record Src(int x, int y, int z, float level, int radius, long until) {}

    private RadiationSC() {}

    /** A block source at x,y,z of {@code level} at its centre, reaching {@code radius} blocks. */
    public static void report(World w, int x, int y, int z, float level, int radius) {
        if (w == null || w.field_72995_K || level <= 0) return;
        put(w, Long.valueOf(((long) x & 0x3FFFFFF) << 38 | ((long) z & 0x3FFFFFF) << 12 | (y & 0xFFF)), x, y, z, level, radius);
    }

    /** An entity's source, now at x,y,z; it replaces the entity's earlier report. */
    public static void reportEntity(Entity e, int x, int y, int z, float level, int radius) {
        if (e == null || e.field_70170_p == null || e.field_70170_p.field_72995_K) return;
        put(e.field_70170_p, "e" + e.func_145782_y(), x, y, z, level, radius);
    }

    private static void put(World w, Object key, int x, int y, int z, float level, int radius) {
        Map<Object, Src> m = SOURCES.get(w);
        if (m == null) SOURCES.put(w, m = new HashMap<Object, Src>());
        m.put(key, new Src(x, y, z, level, radius, w.func_82737_E() + TTL));
    }

    /** The sources' summed level at a point; stale reports are dropped. */
    public static float fromSources(World w, double x, double y, double z) {
        Map<Object, Src> m = w == null ? null : SOURCES.get(w);
        if (m == null) return 0F;
        long now = w.func_82737_E();
        float sum = 0F;
        for (Iterator<Src> it = m.values().iterator(); it.hasNext();) {
            Src s = it.next();
            if (s.until < now) { it.remove(); continue; }
            double cx = s.x + 0.5, cy = s.y + 0.5, cz = s.z + 0.5;
            double d = Math.sqrt((x - cx) * (x - cx) + (y - cy) * (y - cy) + (z - cz) * (z - cz));
            float lv = atDistance(s.level, s.radius, d);
            if (lv > 0) sum += lv * through(w, cx, cy, cz, x, y, z, s.x, s.y, s.z);
        }
        return sum;
    }

    /** A source's level at a distance: linear from {@code level} at the centre to 0 at {@code radius}. */
    public static float atDistance(float level, int radius, double distance) {
        if (radius <= 0 || distance >= radius) return 0F;
        return (float) (level * (1.0 - Math.max(0, distance) / radius));
    }

    /** The share of radiation passing from one point to another through the blocks on the line
     *  (the source's own block not counted): half per solid block, a tenth per lead block. */
    public static float through(World w, double fx, double fy, double fz, double tx, double ty, double tz,
            int sx, int sy, int sz) {
        double dx = tx - fx, dy = ty - fy, dz = tz - fz;
        int steps = (int) Math.ceil(Math.sqrt(dx * dx + dy * dy + dz * dz) * 4);
        float share = 1F;
        int lx = sx, ly = sy, lz = sz;
        for (int i = 1; i < steps && share > 0.001F; i++) {
            double k = (double) i / steps;
            int bx = MathHelper.func_76128_c(fx + dx * k), by = MathHelper.func_76128_c(fy + dy * k),
                bz = MathHelper.func_76128_c(fz + dz * k);
            if (bx == lx && by == ly && bz == lz) continue;
            lx = bx; ly = by; lz = bz;
            if ((bx == sx && by == sy && bz == sz) || by < 0 || by > 255) continue;
            Block b = w.func_147439_a(bx, by, bz);
            if (b instanceof BlockLeadSC.Solid || b instanceof BlockLeadSC.Glass) share *= LEAD;
            else if (b.func_149688_o().func_76220_a()) share *= SOLID;
        }
        return share;
    }

    /** The level a player stands in (a dosimeter's reading): the Substrate's background and the sources at head height. */
    public static float levelAt(EntityPlayer p) {
        if (p == null || p.field_70170_p == null) return 0F;
        return SubstrateRadiationSC.background(p)
            + fromSources(p.field_70170_p, p.field_70165_t, p.field_70163_u + 1.0, p.field_70161_v);
    }

    public static float doseOf(EntityPlayer p) {
        return p == null ? 0F : p.getEntityData().func_74760_g(NBT_DOSE);
    }

    /** Sets the dose, never below 0. */
    public static void setDose(EntityPlayer p, float dose) {
        if (p != null) p.getEntityData().func_74776_a(NBT_DOSE, Math.max(0F, dose));
    }

    /** Once a second on the server: a player in a full suit (lead or powered pieces) gains nothing; else a shielding
     *  field at the player's head pays 1 EU a level (rounded up) for the radiation there, else the level is added
     *  to the dose; while the dose is past
     *  {@link #LIMIT} radiation sickness deals 1 damage, until the dose is washed down. */
    @SubscribeEvent
    public void onPlayerTick(TickEvent.PlayerTickEvent e) {
        EntityPlayer p = e.player;
        if (e.phase != TickEvent.Phase.END || p.field_70170_p.field_72995_K || TickClock.mod(p, 20) != 0) return;
        float level = levelAt(p);
        if (level > 0 && !suited(p) && !TileEntityFieldGeneratorSC.payRadiationAt(p.field_70170_p, p,
                p.field_70165_t, p.field_70163_u + 1.0, p.field_70161_v, (int) Math.ceil(level)))
            setDose(p, doseOf(p) + level);
        if (doseOf(p) > LIMIT) p.func_70097_a(DAMAGE, 1F);
    }

    /** Whether all four armour slots hold lead-suit or powered-suit pieces (the handbook's protection entry). */
    private static boolean suited(EntityPlayer p) {
        for (ItemStack s : p.field_71071_by.field_70460_b)
            if (s == null || !(s.func_77973_b() instanceof ItemLeadSuitSC || s.func_77973_b() instanceof ItemArmorSC))
                return false;
        return true;
    }

    /** A level for display: whole numbers plain, else one decimal. */
    public static String fmt(float v) {
        return v == Math.round(v) ? String.valueOf(Math.round(v)) : String.format(Locale.ROOT, "%.1f", v);
    }
}
