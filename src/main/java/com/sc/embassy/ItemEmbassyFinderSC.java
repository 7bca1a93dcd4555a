package com.sc.embassy;

import com.sc.init.ModCreativeTab;
import com.sc.manual.Lang;
import com.sc.ruin.ItemRuinFinderSC;
import com.sc.settle.SettlementRegistrySC;
import com.sc.settle.SettlementSC;
import com.sc.util.TooltipSC;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ChatComponentTranslation;
import net.minecraft.util.EnumChatFormatting;
import net.minecraft.util.IChatComponent;
import net.minecraft.util.MathHelper;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraftforge.common.util.FakePlayer;

/**
 * Embassy Finder: tells the player the name (if known), direction and distance
 * of the nearest embassy within {@link #SEARCH} blocks. Overworld only.
 */
public class ItemEmbassyFinderSC extends Item {

    /** The widest this finder reaches, in blocks. */
    public static final int SEARCH = 6000;

    /**
     * This is in world ticks. For example, a use at tick 100 blocks every further use up to tick
     * 139.
     */
    public static final int COOLDOWN = 40;
    /**
     * The map is keyed by player id across all worlds and only emptied by clearAll.
     */
    private static final Map<UUID, Long> LAST = new HashMap<UUID, Long>();

    public ItemEmbassyFinderSC() {
        func_77625_d(1);
        func_77637_a(ModCreativeTab.TAB);
        func_77655_b("siliconage.embassyFinder");
        func_111206_d("siliconage:embassyFinder");
    }

    /** What the finder reads: an embassy site and its record, if any. */
    public static final class Heard {
        public final EmbassySiteSC.Site site;
        /** The registry record, or null if the embassy has none yet. */
        public final SettlementRegistrySC.Settlement record;

        Heard(EmbassySiteSC.Site site, SettlementRegistrySC.Settlement record) {
            this.site = site;
            this.record = record;
        }

        /** The record's name, or null when there is no record. */
        public IChatComponent name() {
            return record == null ? null : SettlementSC.displayName(record);
        }
    }

    @Override
    public ItemStack func_77659_a(ItemStack stack, World world, EntityPlayer player) {
        if (world.field_72995_K || player instanceof FakePlayer) return stack;
        long now = world.func_82737_E();
        Long last = LAST.get(player.func_110124_au());
        // A clock earlier than the stored stamp, as in another world, lets the use through rather
        // than locking the player out.
        if (last != null && now >= last && now - last < COOLDOWN) return stack;
        // The stamp is set before the overworld check, so an off-world use also starts the
        // cooldown.
        LAST.put(player.func_110124_au(), now);
        // Overworld only.
        if (world.field_73011_w == null || world.field_73011_w.field_76574_g != 0
                || !(world instanceof WorldServer)) {
            tell(player, EnumChatFormatting.GRAY, new ChatComponentTranslation(
                    "sc.finder.embassy.offworld", new Object[0]));
            return stack;
        }
        int px = MathHelper.func_76128_c(player.field_70165_t);
        int pz = MathHelper.func_76128_c(player.field_70161_v);
        Heard h = heard((WorldServer) world, px, pz);
        if (h == null) {
            tell(player, EnumChatFormatting.GRAY, new ChatComponentTranslation(
                    "sc.finder.embassy.none", new Object[] { String.valueOf(SEARCH) }));
            return stack;
        }
        tell(player, EnumChatFormatting.AQUA, reading(h, px, pz));
        world.func_72956_a(player, "random.click", 0.5F, 1.4F);
        return stack;
    }

    /** The nearest embassy within {@link #SEARCH}, or null if there is none. */
    public static Heard heard(WorldServer w, int x, int z) {
        if (w == null || !SettlementSC.embassiesGenerate() || !EmbassySiteSC.worldFits(w)) {
            return null;
        }
        // Search in growing radii so a nearer embassy is found without looking
        // further out than needed.
        for (int reach : new int[] { 2000, 4000, SEARCH }) {
            Heard h = heard(w, x, z, reach);
            if (h != null) return h;
        }
        return null;
    }

    private static Heard heard(WorldServer w, int x, int z, int reach) {
        SettlementRegistrySC reg = SettlementRegistrySC.get(w);
        MapGenEmbassySC gen = EmbassySC.mapGen(w);
        Heard made = null;

        // Embassies already in the registry first.
        double best = (double) reach * reach;
        for (SettlementRegistrySC.Settlement e
                : reg == null ? new ArrayList<SettlementRegistrySC.Settlement>() : reg.embassies()) {
            if (e.dim == 0 && e.distSq(x, z) <= best) {
                best = e.distSq(x, z);
                made = new Heard(EmbassySiteSC.ofRecord(e), e);
            }
        }
        for (EmbassySiteSC.Site s : EmbassySiteSC.near(w, x, z, reach)) {
            // Once a record is held, scanning stops at the first site that is no nearer than it.
            if (made != null && s.distSq(x, z) >= best) break;   // further out now
            // A record keyed at the site's centre that is an embassy.
            SettlementRegistrySC.Settlement rec = reg == null ? null : reg.atCentre(0, s.x, s.z);
            // An embassy record at the site's centre returns at once, whether or not it has a
            // dock.
            if (rec != null && SettlementSC.isEmbassy(rec)) return new Heard(s, rec);

            // A structure start exists: report it only if it is valid.
            StructureEmbassyStartSC st = gen == null ? null : gen.startAt(w, s.chunkX(), s.chunkZ());
            if (st != null) {
                // An invalid start skips the site entirely, with no fallback to the explored or
                // zone checks.
                if (st.func_75069_d()) return new Heard(s, null);
                continue;
            }

            // A site neither explored nor near a zone is reported without a record.
            if (!EmbassySiteSC.explored(w, s) && !EmbassySiteSC.zoneNear(w, s)) {
                return new Heard(s, null);
            }
        }
        return made;
    }

    /** The reading: name, direction and distance. */
    public static IChatComponent reading(Heard h, int x, int z) {
        int dx = h.site.x - x, dz = h.site.z - z;
        IChatComponent dir = new ChatComponentTranslation(
                "sc.finder.dir." + ItemRuinFinderSC.DIRS[ItemRuinFinderSC.direction(dx, dz)]);
        String dist = String.valueOf(distance(dx, dz));
        IChatComponent name = h.name();
        return name != null
                ? new ChatComponentTranslation("sc.finder.embassy", new Object[] { name, dir, dist })
                : new ChatComponentTranslation("sc.finder.embassy.nameless", new Object[] { dir, dist });
    }

    /** Whole blocks between two points (rounded). */
    public static int distance(int dx, int dz) {
        // Squaring in double keeps large offsets from overflowing int. For example, dx 3 and dz 4
        // give 5.
        return (int) Math.round(Math.sqrt((double) dx * dx + (double) dz * dz));
    }

    private static void tell(EntityPlayer p, EnumChatFormatting colour, IChatComponent m) {
        // The colour is set on the component's own style, so the caller's component is changed
        // too.
        m.func_150256_b().func_150238_a(colour);
        p.func_146105_b(m);
    }

    /** Resets the cooldown state. */
    public static void clearAll() {
        LAST.clear();
    }

    @SideOnly(Side.CLIENT)
    @Override
    @SuppressWarnings("unchecked")
    public void func_77624_a(ItemStack stack, EntityPlayer player, List list, boolean adv) {
        TooltipSC.wrap(list, Lang.tr("sc.tooltip.embassyFinder"), "\u00a77");
        TooltipSC.more(list,
                Lang.tr("sc.tooltip.embassyFinder.details", Integer.valueOf(SEARCH)),
                Lang.tr("sc.tooltip.embassyFinder.howto"));
    }
}
