/*
 * Supplies Waila tooltip rows for the pack's entities from one shared provider with no fields. The
 * head hook appends a star to elite mobs' names. The body hook picks rows by type: tuners and
 * containment coils get their own rows and return early, while other living mobs collect armour,
 * warden, EMP and per-mob rows in a fixed order. Both hooks check for disguise first, so a
 * disguised entity shows "???" as its name and has no body rows. The tail and NBT hooks return
 * their input unchanged.
 */
package com.sc.compat;

import com.sc.dim.SubstrateConfigSC;
import com.sc.dim.SubstrateSC;
import com.sc.emp.IEmpReactiveSC;
import com.sc.emp.IEmpTargetSC;
import com.sc.emp.IEmpUselessSC;
import com.sc.manual.Lang;
import com.sc.mob.EliteModSC;
import com.sc.mob.EntityArmoredMobSC;
import com.sc.mob.EntityBreakdownWardenSC;
import com.sc.mob.EntityColossusSC;
import com.sc.mob.EntityContainmentCoilSC;
import com.sc.mob.EntityScrapperSC;
import com.sc.mob.EntityStriderSC;
import com.sc.mob.EntitySubstrateMobSC;
import com.sc.mob.IArmoredMobSC;
import com.sc.mob.IDisguisedSC;
import com.sc.mob.MobAnalysisSC;
import com.sc.mob.MobArmorSC;
import com.sc.settle.caravan.EntityCaravanMasterSC;
import com.sc.settle.npc.EntityTunerSC;
import com.sc.settle.npc.EntityWardenSC;
import com.sc.settle.npc.NpcNamesSC;
import com.sc.util.ArmorSuit;

import java.util.List;

import mcp.mobius.waila.api.IWailaConfigHandler;
import mcp.mobius.waila.api.IWailaEntityAccessor;
import mcp.mobius.waila.api.IWailaEntityProvider;
import mcp.mobius.waila.api.IWailaRegistrar;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.World;

/**
 * Waila rows for the pack's entities: elite star, mob armour state, warden phase, containment-coil
 * state, EMP-reactive / EMP-useless listings, tuner name and kind, and a few per-mob extras.
 */
public class WailaEntitySC implements IWailaEntityProvider {

    /**
     * Appended to the first head row of elite mobs: a space, a gold formatting code and a star
     * glyph.
     */
    private static final String STAR = " \u00a76\u2605";

    public static void register(IWailaRegistrar event) {
        WailaEntitySC provider = new WailaEntitySC();
        // These four classes get both head and body rows; tuners are registered below for body
        // rows only, so they never get the elite star or the disguise mask in the head.
        Class<?>[] wearers = { EntityArmoredMobSC.class, EntityWardenSC.class,
                EntitySubstrateMobSC.class, EntityContainmentCoilSC.class };
        for (Class<?> cls : wearers) {
            event.registerHeadProvider(provider, cls);
            event.registerBodyProvider(provider, cls);
        }
        // Tuners only get a body row (name and kind).
        event.registerBodyProvider(provider, EntityTunerSC.class);
    }

    @Override
    public Entity getWailaOverride(IWailaEntityAccessor accessor, IWailaConfigHandler config) {
        // Returning null means Waila keeps describing the entity actually looked at.
        return null;
    }

    @Override
    public List<String> getWailaHead(Entity entity, List<String> tip, IWailaEntityAccessor accessor, IWailaConfigHandler config) {
        // A disguised entity hides its name behind "???".
        if (disguised(entity)) {
            // Only row 0, the name row, is replaced, so any later head rows stay; with an empty
            // list the mask is added as the only row.
            if (tip.isEmpty()) tip.add("\u00A7f???");
            else tip.set(0, "\u00A7f???");
            return tip;
        }
        // The star is appended only when a first row exists; an empty head list is returned as is.
        if (entity instanceof EntityLivingBase && MobAnalysisSC.elite((EntityLivingBase) entity)) {
            if (!tip.isEmpty()) tip.set(0, tip.get(0) + STAR);
        }
        return tip;
    }

    @Override
    public List<String> getWailaBody(Entity entity, List<String> tip, IWailaEntityAccessor accessor, IWailaConfigHandler config) {
        // Disguise: no body rows at all.
        if (disguised(entity)) {
            // Clearing also removes body rows that other providers added earlier, so nothing at
            // all is shown.
            tip.clear();
            return tip;
        }
        if (!(entity instanceof EntityLivingBase)) return tip;
        EntityLivingBase living = (EntityLivingBase) entity;
        // Tuners and coils are checked before the interface-based rows and return at once, so they
        // never get armour, EMP or per-mob extras even if they implement those interfaces.
        if (living instanceof EntityTunerSC) {
            tuner((EntityTunerSC) living, tip);
            return tip;
        }
        if (living instanceof EntityContainmentCoilSC) {
            coil((EntityContainmentCoilSC) living, tip);
            return tip;
        }
        if (living instanceof IArmoredMobSC) {
            armour(living, tip);
        }
        if (living instanceof EntityBreakdownWardenSC) {
            warden((EntityBreakdownWardenSC) living, tip);
        }
        // The reactive row depends on the config switch; a non-null key such as "x" gives the lang
        // key "sc.waila.mob.reactive.x".
        if (living instanceof IEmpReactiveSC && SubstrateConfigSC.empMobTargets) {
            // A specific reactive key if the mob has one, otherwise the generic line.
            String wispForm = MobAnalysisSC.reactiveKey(living);
            tip.add("\u00A7e" + Lang.tr(wispForm != null
                    ? "sc.waila.mob.reactive." + wispForm : "sc.waila.mob.reactive"));
        }
        if (living instanceof IEmpUselessSC) {
            tip.add("\u00A78" + Lang.tr("sc.waila.mob.useless"));
        }
        noise(living, tip);
        return tip;
    }

    /** Tuner row: name (if assigned) and kind, in one line. */
    private static void tuner(EntityTunerSC tuner, List<String> tip) {
        // Caravan masters get no tuner row.
        if (tuner instanceof EntityCaravanMasterSC) return;
        // A null world counts as not embassy; otherwise embassy holds when SubstrateSC.is rejects
        // the tuner's world, and the flag selects the kind's lang key.
        boolean embassy = tuner.field_70170_p != null
                && !SubstrateSC.is(tuner.field_70170_p);
        // With a name code the row reads "Name • kind"; a code of 0 leaves the kind alone.
        String lace = Lang.tr(tuner.kind().langKey(embassy));
        // Without a name code the row shows the kind alone.
        tip.add("\u00A77" + (tuner.nameCode() != 0
                ? NpcNamesSC.name(tuner.nameCode()).func_150260_c() + " \u2022 " + lace
                : lace));
    }

    /** Warden phase plus the state flags of the current phase. */
    private static void warden(EntityBreakdownWardenSC warden, List<String> tip) {
        // The phase number is spliced into a lang key, e.g. phase 2 looks up
        // "sc.waila.warden.phase.2"; phase 3 also adds the reset row below.
        int phase = warden.phase();
        tip.add("\u00A7d" + Lang.tr("sc.waila.warden.phase", Lang.tr("sc.waila.warden.phase." + phase)));
        // Read once and shared by the window row and the reset row.
        int ticks = warden.timer();
        // Shielded: lit coils out of four.
        if (warden.phaseFlag(4)) {
            // bitCount counts the set bits of the lit-coil mask, e.g. 0b1011 gives "3 of 4".
            tip.add("\u00A73" + Lang.tr("sc.waila.warden.shielded",
                    Integer.bitCount(warden.coilsLit()), 4));
        }
        if (warden.phaseFlag(8)) tip.add("\u00A7a" + Lang.tr("sc.waila.warden.window", ticks));
        // Value 4 shows the set row, 0 to 3 name one piece, and any other value adds nothing.
        int highlight = warden.highlight();
        if (highlight == 4) tip.add("\u00A7b" + Lang.tr("sc.waila.warden.set"));
        else if (highlight >= 0 && highlight <= 3) {
            tip.add("\u00A7f" + Lang.tr("sc.waila.warden.highlight",
                    Lang.tr("sc.waila.warden.piece." + highlight)));
        }
        if (warden.phaseFlag(16)) tip.add("\u00A7c" + Lang.tr("sc.waila.warden.overheat"));
        if (phase == 3) {
            // Reset line: red while flag 32 is set, gold otherwise.
            boolean open = warden.phaseFlag(32);
            tip.add((open ? "\u00A7c" : "\u00A76") + Lang.tr("sc.waila.warden.reset", ticks));
        }
    }

    /** Coil rows replace everything else: state, reserve and the point-blank hint. */
    private static void coil(EntityContainmentCoilSC coil, List<String> tip) {
        tip.clear();
        // With a null world or no entity for bossId, queued stays false, so a dark coil reads
        // "dark" rather than "spent".
        Entity it = coil.field_70170_p == null ? null
                : coil.field_70170_p.func_73045_a(coil.bossId());
        // A dark coil reads "spent" once its warden has left phase 1.
        boolean queued = it instanceof EntityBreakdownWardenSC && ((EntityBreakdownWardenSC) it).phase() != 1;
        int state = coil.coilState();
        // 0/1/2 = lit/dark/broken
        String word = state == 0 ? "lit" : state == 2 ? "broken"
                : queued ? "spent" : "dark";
        // Cyan for lit, red for broken, grey for dark or spent.
        tip.add((state == 0 ? "\u00A7b" : state == 2 ? "\u00A7c" : "\u00A77")
                + Lang.tr("sc.waila.coil." + word));
        // Reserve is rounded to a whole number against a fixed 100, e.g. 37.6 shows as 38 of 100.
        tip.add("\u00A77" + Lang.tr("sc.waila.coil.reserve",
                Math.round(coil.reserveShown()), Math.round(100f)));
        // The point-blank hint needs both a lit coil and the EMP mob-target config switch.
        if (state == 0 && SubstrateConfigSC.empMobTargets) {
            tip.add("\u00A7e" + Lang.tr("sc.waila.coil.point", 15));
        }
    }

    /** Per-mob extras: Colossus facets, Strider collapsed, Scrapper bag. */
    private static void noise(EntityLivingBase living, List<String> tip) {
        // An else-if chain, so at most one extra row; a mob matching several cases gets only the
        // first.
        if (living instanceof EntityColossusSC) {
            tip.add("\u00A77" + Lang.tr("sc.waila.mob.facets"));
        } else if (living instanceof EntityStriderSC && ((EntityStriderSC) living).collapsed()) {
            tip.add("\u00A7b" + Lang.tr("sc.waila.mob.collapsed"));
        } else if (living instanceof EntityScrapperSC && ((EntityScrapperSC) living).bagStacks() > 0) {
            // Shows the number of bag stacks over a fixed 27, e.g. 5 stacks gives "5" and "27" as
            // the arguments.
            tip.add("\u00A76" + Lang.tr("sc.waila.mob.bag",
                    ((EntityScrapperSC) living).bagStacks(), 27));
        }
    }

    @Override
    public List<String> getWailaTail(Entity entity, List<String> tip, IWailaEntityAccessor accessor, IWailaConfigHandler config) {
        // No tail rows are added.
        return tip;
    }

    @Override
    public NBTTagCompound getNBTData(EntityPlayerMP player, Entity entity, NBTTagCompound tag, World world) {
        // No data is added to the tag, so every body row is built from state the entity object
        // already has.
        return tag;
    }

    /** Armour rows: suit name, mod pieces, charge percent, then state flags and the elite mod. */
    private static void armour(EntityLivingBase mob, List<String> tip) {
        // A null suit skips every suit row, but the elite row below is still checked.
        ArmorSuit suit = ((IArmoredMobSC) mob).mobArmor().suit();
        if (suit != null) {
            String name = Lang.tr("sc.analyzer.mob.suit." + suit.textureName);
            // The charge fraction becomes a rounded percent, e.g. 0.456 gives 46.
            int pct = Math.round(MobArmorSC.clientCharge(mob) * 100f);
            tip.add("\u00A77" + Lang.tr("sc.waila.mob.armor", name, MobAnalysisSC.modPieces(mob), pct));
            if (mob instanceof IEmpTargetSC
                    && ((IEmpTargetSC) mob).empArmoured() && SubstrateConfigSC.empMobTargets) {
                tip.add("\u00A7b" + Lang.tr("sc.waila.mob.emp"));
            }
            int suppressed = 0;
            // Counts the suppressed slots among the four armour slots and shows only the total.
            for (int slot = 0; slot < 4; slot++) {
                if (MobArmorSC.clientSuppressed(mob, slot)) suppressed++;
            }
            if (suppressed > 0) {
                tip.add("\u00A7b" + Lang.tr("sc.waila.mob.suppressed", suppressed));
            }
            // Flag rows are added in the fixed order 16, 2, 1, 32, each independently.
            if (MobArmorSC.clientFlag(mob, 16)) {
                tip.add("\u00A7c" + Lang.tr("sc.waila.mob.down"));
            }
            if (MobArmorSC.clientFlag(mob, 2)) {
                tip.add("\u00A76" + Lang.tr("sc.waila.mob.emergency"));
            }
            if (MobArmorSC.clientFlag(mob, 1)) {
                tip.add("\u00A73" + Lang.tr("sc.waila.mob.shield"));
            }
            if (MobArmorSC.clientFlag(mob, 32)) {
                tip.add("\u00A79" + Lang.tr("sc.waila.mob.screen"));
            }
        }
        // The elite mod is read only from EntityArmoredMobSC, whether or not a suit is worn.
        EliteModSC elite = mob instanceof EntityArmoredMobSC
                ? ((EntityArmoredMobSC) mob).eliteMod() : null;
        if (elite != null) {
            tip.add("\u00A76" + Lang.tr("sc.waila.mob.elite", Lang.tr(elite.langKey())));
        }
    }

    /** {@code true} for an entity that is currently disguised. */
    private static boolean disguised(Entity entity) {
        return entity instanceof IDisguisedSC && ((IDisguisedSC) entity).disguised();
    }

}
