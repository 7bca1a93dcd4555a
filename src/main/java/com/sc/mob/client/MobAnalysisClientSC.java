package com.sc.mob.client;

import com.sc.manual.Lang;
import com.sc.mob.EliteModSC;
import com.sc.mob.EntityArmoredMobSC;
import com.sc.mob.EntityColossusSC;
import com.sc.mob.EntityScrapperSC;
import com.sc.mob.EntityStriderSC;
import com.sc.mob.IDisguisedSC;
import com.sc.mob.MobAnalysisSC;
import com.sc.util.ArmorSuit;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.List;

import net.minecraft.entity.Entity;

/** Client-only: turns the entity analysis flags into display lines. Nothing
 * here may load on a dedicated server — keep all client-only imports
 * confined here. */
@SideOnly(Side.CLIENT)
public final class MobAnalysisClientSC {

    private MobAnalysisClientSC() {}

    /** Append the analysis lines for an entity (armor suit, status flags,
     * colossus facet, strider chassis, scrapper backpack). A disguised entity
     * replaces the whole info block instead. */
    public static void lines(List<String> lines, Entity e, int flags) {
        // Clears whatever the caller already added, and skips flags and per-kind lines entirely.
        if (e instanceof IDisguisedSC && ((IDisguisedSC) e).disguised()) {
            lines.clear();
            lines.add("\u00A7f???");
            lines.add("\u00A78" + Lang.tr("sc.analyzer.mob.unknown"));
            return;
        }

        // A null suit means no suit line.
        ArmorSuit suit = MobAnalysisSC.suitOf(flags);
        // A negative reserve means the suit has none to report.
        if (suit != null) {
            String name = Lang.tr("sc.analyzer.mob.suit." + suit.textureName);
            int pct = MobAnalysisSC.reserveOf(flags);
            lines.add("\u00A7b" + (pct < 0
                    ? Lang.tr("sc.analyzer.mob.armor.suit", name)
                    : Lang.tr("sc.analyzer.mob.armor", name, pct)));
        }
        // Lines appear in this fixed order, not in bit order. Each bit adds at most one line.
        if ((flags & 0x40) != 0)
            lines.add("\u00A7e" + Lang.tr("sc.analyzer.mob.emp"));
        if ((flags & 0x400) != 0)
            lines.add("\u00A7c" + Lang.tr("sc.analyzer.mob.down"));
        if ((flags & 0x80) != 0)
            lines.add("\u00A76" + Lang.tr("sc.analyzer.mob.emergency"));
        if ((flags & 0x200) != 0)
            lines.add("\u00A73" + Lang.tr("sc.analyzer.mob.shield"));
        if ((flags & 0x800) != 0)
            lines.add("\u00A79" + Lang.tr("sc.analyzer.mob.screen"));
        if ((flags & 0x100) != 0) {
            // Only EntityArmoredMobSC can name its modifier. Other entities, or a null modifier,
            // get the generic elite line.
            EliteModSC m = (e instanceof EntityArmoredMobSC)
                    ? ((EntityArmoredMobSC) e).eliteMod() : null;
            lines.add("\u00A76" + (m != null ? Lang.tr("sc.analyzer.mob.elite", Lang.tr(m.langKey()))
                    : Lang.tr("sc.analyzer.mob.elite.kind")));
        }
        if ((flags & 0x1000) != 0) {
            String k = MobAnalysisSC.reactiveKey(e);
            // A null key falls back to the generic reactive line.
            lines.add("\u00A7e" + Lang.tr(k != null
                    ? "sc.analyzer.mob.reactive." + k : "sc.analyzer.mob.reactive"));
        }
        if ((flags & 0x2000) != 0)
            lines.add("\u00A78" + Lang.tr("sc.analyzer.mob.useless"));

        noise(lines, e);
    }

    /** The per-kind extras: colossus facet, strider chassis, scrapper
     * backpack. */
    private static void noise(List<String> lines, Entity e) {
        // An else-if chain, so at most one per-kind line is added. A strider adds one only while
        // collapsed.
        if (e instanceof EntityColossusSC) {
            lines.add("\u00A77" + Lang.tr("sc.analyzer.mob.facets"));
        } else if (e instanceof EntityStriderSC && ((EntityStriderSC) e).collapsed()) {
            lines.add("\u00A7b" + Lang.tr("sc.analyzer.mob.collapsed"));
        } else if (e instanceof EntityScrapperSC) {
            // The bag line shows the stack count out of a fixed 27.
            lines.add("\u00A76" + Lang.tr("sc.analyzer.mob.bag", ((EntityScrapperSC) e).bagStacks(),
                                          27));
        }
    }
}
