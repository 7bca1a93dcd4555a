package com.sc.mob;

import com.sc.bridge.BridgeMathSC;
import com.sc.init.ModItems;
import com.sc.settle.trade.TradeOfferSC;
import com.sc.tileentity.TileEntityArmorStationSC;
import com.sc.tileentity.TileEntitySingularStationSC;
import com.sc.util.ArmorSuit;
import com.sc.util.SiliconMaterial;
import com.sc.util.WeaponType;

import net.minecraft.item.ItemStack;
import net.minecraft.world.World;

/**
 * Battle trophies can be handed to the Armour Station for the real item.
 * Singular trophies can only be restored at the singular station.
 *
 * The first click puts a price on screen, the parts and enough power for
 * the work. The second click within five seconds does the work.
 */
public final class TrophyRestoreSC {

    private TrophyRestoreSC() {
    }

    // Station kinds.
    public static final int WHERE_ARMOURER = 0;
    public static final int WHERE_STATION = 1;
    public static final int WHERE_SINGULAR_STATION = 2;

    // Why a trophy cannot be handed over.
    public static final int OK = 0;
    public static final int R_UNKNOWN = 1;
    public static final int R_SINGULAR_ONLY = 2;

    /** Power bill at the normal station, in EU. */
    public static final int STATION_EU = 10_000;
    /** Power bill at the singular station, in EU. */
    public static final int SINGULAR_STATION_EU = 1_000_000;

    /** Five seconds to confirm, in ticks. */
    public static final int CONFIRM_TICKS = 100;
    /** Minimum gap between two counted clicks. */
    public static final int REPEAT_TICKS = 8;

    // Recipe groups. Blades join the arms on the bench.
    public static final int G_PIECE = 0;
    public static final int G_ARMS = 1;
    public static final int G_PE1 = 2;
    public static final int G_NONE = -1;

    /** Controller chips for a piece trade at the armourer, by tier. */
    public static final int[] PIECE_CHIPS = {6, 14, 30};
    /** Controller chips for an arm or a blade, by tier. */
    public static final int[] ARMS_CHIPS = {4, 10, 24};
    /** Controller chips for the PE1 trade. */
    public static final int PE1_CHIPS = 32;
    /** Trade level at the armourer, by tier. */
    public static final int[] LEVELS = {3, 4, 5};
    /** Number of tiers the armourer can work. */
    public static final int ARMOURER_TIERS = 3;

    /** Results of a station click. */
    public static final int C_NONE = 0;
    public static final int C_PRICE = 1;
    public static final int C_DONE = 2;
    public static final int C_REFUSED = 3;
    public static final int C_MISSING = 4;
    public static final int C_NO_EU = 5;
    public static final int C_PRIVATE = 6;
    /** A repeated click too soon after the last one. */
    public static final int C_HELD = 7;

    /** Pending price per player, waiting for a confirming click. */
    private static final java.util.Map<java.util.UUID, Pending> PENDING =
        new java.util.HashMap<java.util.UUID, Pending>();

    private static final class Pending {
        final int dim;
        final int x;
        final int y;
        final int z;
        final int slot;
        final int meta;
        final long first;
        long last;

        Pending(int dim, int x, int y, int z, int slot, int meta, long now) {
            this.dim = dim;
            this.x = x;
            this.y = y;
            this.z = z;
            this.slot = slot;
            this.meta = meta;
            this.first = now;
            this.last = now;
        }

        boolean at(int d, int px, int py, int pz) {
            return d == dim && px == x && py == y && pz == z;
        }
    }

    // --- What may be handed over --------------------------------------

    /** Why a trophy cannot be restored at the given station, or OK. */
    public static int refusal(int meta, int where) {
        // Out-of-range metas and station kinds give R_UNKNOWN. WHERE_ARMOURER is 0, so it passes
        // this check.
        if (meta < 0 || meta >= TrophyTableSC.METAS || where < 0 || where > WHERE_SINGULAR_STATION) {
            return R_UNKNOWN;
        }

        // Singular trophies pass only at the singular station. Every other known trophy passes at
        // any station kind, the singular station included.
        if (singular(meta)) {
            return where == WHERE_SINGULAR_STATION ? OK : R_SINGULAR_ONLY;
        }
        return OK;
    }

    /** The real thing for this trophy, or null while the items are missing. */
    public static ItemStack restored(int meta) {
        return ItemTrophySC.realStack(meta);
    }

    /** The suit tier a trophy restores to, or -1. */
    public static int tier(int meta) {
        // Piece and blade metas (0-19) take the tier of their suit. If the suit is null the tier
        // is -1.
        if (meta >= 0 && meta < TrophyTableSC.META_WEAPON) {
            com.sc.util.ArmorSuit s = TrophyTableSC.level(meta);
            return s == null ? -1 : s.ordinal();
        }

        // The ion cutter weapon restores at NANO tier and every other weapon at QUANTUM.
        if (meta >= TrophyTableSC.META_WEAPON && meta < TrophyTableSC.META_PE1) {
            return meta - TrophyTableSC.META_WEAPON
                == WeaponType.ION_CUTTER.ordinal() ? com.sc.util.ArmorSuit.NANO.ordinal()
                    : com.sc.util.ArmorSuit.QUANTUM.ordinal();
        }

        if (meta == TrophyTableSC.META_PE1) {
            return com.sc.util.ArmorSuit.EXO.ordinal();
        }

        if (meta == TrophyTableSC.META_PE1M) {
            return com.sc.util.ArmorSuit.SINGULAR.ordinal();
        }

        return -1;
    }

    /** Whether only the singular station can restore this trophy. */
    public static boolean singular(int meta) {
        if (meta == TrophyTableSC.META_PE1M) {
            return true;
        }

        // PE1M is always singular. So is a piece or blade whose suit is SINGULAR.
        return meta >= 0 && meta < TrophyTableSC.META_WEAPON
            && TrophyTableSC.level(meta) == com.sc.util.ArmorSuit.SINGULAR;
    }

    // --- Prices --------------------------------------------------------

    public static int group(int meta) {
        // Metas 0-15 are pieces. Blades and weapons (16-22) share the arms group. PE1M and
        // out-of-range metas have no group.
        if (meta >= 0 && meta < TrophyTableSC.META_BLADE) {
            return G_PIECE;
        }

        if (meta >= TrophyTableSC.META_BLADE && meta < TrophyTableSC.META_PE1) {
            return G_ARMS;
        }

        if (meta == TrophyTableSC.META_PE1) {
            return G_PE1;
        }

        return G_NONE;
    }

    /** The trophy metas that share one trade. */
    public static int[] metas(int group, int tier) {
        // Sized for every meta so n can never overrun it, then trimmed to n. Singular metas are
        // never listed, and no match gives an empty array.
        int[] out = new int[TrophyTableSC.METAS];
        int n = 0;

        for (int m = 0; m < TrophyTableSC.METAS; m++) {
            if (group(m) == group && tier(m) == tier && !singular(m)) {
                out[n++] = m;
            }
        }
        return java.util.Arrays.copyOf(out, n);
    }

    /** Controller chips a trade at the armourer costs, or -1. */
    public static int armourerChips(int group, int tier) {
        // Tiers outside 0..ARMOURER_TIERS-1 have no armourer trade. This also keeps the tier in
        // range for the three-entry chip and level arrays.
        if (tier < 0 || tier >= ARMOURER_TIERS) {
            return -1;
        }

        switch (group) {
            case G_PIECE:
                return PIECE_CHIPS[tier];
            case G_ARMS:
                return ARMS_CHIPS[tier];
            case G_PE1:
                return tier == ArmorSuit.EXO.ordinal() ? PE1_CHIPS : -1;
            default:
                return -1;
        }
    }

    /** The armourer trade's level, or -1 when there is no such trade. */
    public static int armourerLevel(int group, int tier) {
        if (armourerChips(group, tier) < 0) {
            return -1;
        }

        // The whole unit is the deepest work.
        return group == G_PE1 ? 5 : LEVELS[tier];
    }

    /** Parts for a trade, or null when there is none or an item is missing. */
    public static TradeOfferSC.Ingredient[] parts(int group, int tier) {
        // The normal station's price also comes from here. A trophy whose group and tier have no
        // armourer trade therefore cannot be priced at either station.
        if (armourerChips(group, tier) < 0 || ModItems.siliconMaterial == null) {
            return null;
        }

        java.util.List<TradeOfferSC.Ingredient> l =
            new java.util.ArrayList<TradeOfferSC.Ingredient>();
        ItemStack controller = ModItems.siliconMaterial.stackOf(SiliconMaterial.CONTROLLER);

        // Arms are checked first, so blades and weapons ignore the tier here. Pieces fall through
        // to the tier branches, and the else takes any armourer tier other than NANO and QUANTUM.
        if (group == G_ARMS) {
            l.add(TradeOfferSC.Ingredient.of(controller, 1));
        } else if (group == G_PE1) {
            // Two controllers and two focus lenses.
            l.add(TradeOfferSC.Ingredient.of(controller, 2));
            // A missing focus lens item gives a null stack, which makes complete() drop the whole
            // trade.
            l.add(TradeOfferSC.Ingredient.of(
                ModItems.component("focusLens") == null ? null
                    : new ItemStack(ModItems.component("focusLens")), 2));
        } else if (tier == ArmorSuit.NANO.ordinal()) {
            l.add(TradeOfferSC.Ingredient.of(controller, 2));
        } else if (tier == ArmorSuit.QUANTUM.ordinal()) {
            l.add(TradeOfferSC.Ingredient.of(
                ModItems.siliconMaterial.stackOf(SiliconMaterial.MEMORY_CHIP), 2));
            l.add(TradeOfferSC.Ingredient.of(controller, 2));
        } else {
            // Two shield cores plus two tantalum ingots, matched by ore-dictionary name.
            l.add(TradeOfferSC.Ingredient.of(MobItemsSC.loot(ItemCombatLootSC.LootKind.SHIELD_CORE, 1), 2));
            l.add(TradeOfferSC.Ingredient.ore("ingotTantalum", 2));
        }

        return complete(l);
    }

    /** The singular station's trade. */
    public static TradeOfferSC.Ingredient[] singularParts() {
        java.util.List<TradeOfferSC.Ingredient> l =
            new java.util.ArrayList<TradeOfferSC.Ingredient>();
        l.add(TradeOfferSC.Ingredient.of(
            ModItems.singularClot == null ? null : new ItemStack(ModItems.singularClot), 1));
        return complete(l);
    }

    /**
     * One unusable ingredient voids the whole list rather than giving a partial price. An
     * ingredient is unusable when it has neither a stack nor an ore name, or its stack has no
     * item.
     */
    private static TradeOfferSC.Ingredient[] complete(
            java.util.List<TradeOfferSC.Ingredient> l) {
        for (TradeOfferSC.Ingredient i : l) {
            if ((i.stack == null && i.ore == null)
                || (i.stack != null && i.stack.func_77973_b() == null)) {
                return null;
            }
        }

        return l.toArray(new TradeOfferSC.Ingredient[l.size()]);
    }

    // --- The confirmed click -------------------------------------------

    public static final class Price {
        public final int chips;
        public final TradeOfferSC.Ingredient[] parts;
        public final int eu;
        public final int level;

        private Price(int chips, TradeOfferSC.Ingredient[] parts, int eu, int level) {
            this.chips = chips;
            this.parts = parts;
            this.eu = eu;
            this.level = level;
        }
    }

    /** Bill for one trophy at one station. */
    public static Price price(int meta, int where) {
        if (refusal(meta, where) != OK) {
            return null;
        }

        if (singular(meta)) {
            TradeOfferSC.Ingredient[] p = singularParts();
            // The singular bill charges no chips and has no trade level (-1).
            return p == null ? null : new Price(0, p, SINGULAR_STATION_EU, -1);
        }

        int g = group(meta);
        int t = tier(meta);
        TradeOfferSC.Ingredient[] p = parts(g, t);
        if (p == null) {
            return null;
        }

        // The armourer bills chips at a trade level and no power. A station bills STATION_EU and
        // no chips.
        return where == WHERE_ARMOURER
            ? new Price(armourerChips(g, t), p, 0, armourerLevel(g, t))
            : new Price(0, p, STATION_EU, -1);
    }

    /**
     * Click the station with a trophy in hand. First click prices it,
     * second click within five seconds performs it, and clicking another
     * trophy replaces the recorded price.
     */
    public static boolean onStationClick(World world, int x, int y, int z,
                                         net.minecraft.entity.player.EntityPlayer player) {
        // A null player gives a null held stack, which isTrophy rejects.
        ItemStack held = player == null ? null : player.func_71045_bC();
        if (world == null || !isTrophy(held)
                || !(world.func_147438_o(x, y, z) instanceof TileEntityArmorStationSC)) {
            return false;
        }

        // Any trophy click on a station returns true, on the client too. Only the server runs the
        // trade, and only for players that are not fake.
        if (!world.field_72995_K && !(player instanceof net.minecraftforge.common.util.FakePlayer)) {
            click(world, x, y, z, player, world.func_82737_E());
        }
        return true;
    }

    /** The server-side click, with the time passed in. */
    public static int click(World world, int x, int y, int z,
                            net.minecraft.entity.player.EntityPlayer player, long now) {
        // Client worlds and null players always give C_NONE.
        net.minecraft.tileentity.TileEntity te =
            world == null || player == null || world.field_72995_K
                ? null : world.func_147438_o(x, y, z);
        if (!(te instanceof TileEntityArmorStationSC)) {
            return C_NONE;
        }

        // The trophy is read from the selected hotbar slot, and the result is later written back
        // to that same slot.
        int slot = player.field_71071_by.field_70461_c;
        ItemStack held = player.field_71071_by.func_70301_a(slot);
        if (!isTrophy(held)) {
            return C_NONE;
        }

        java.util.UUID id = player.func_110124_au();
        TileEntityArmorStationSC station = (TileEntityArmorStationSC) te;
        // Players the station does not serve are refused before anything else.
        if (!station.canItemCharge(player)) {
            // A refused player also loses any price already on record.
            PENDING.remove(id);
            return C_PRIVATE;
        }

        int meta = held.func_77960_j();
        int where = te instanceof TileEntitySingularStationSC
            ? WHERE_SINGULAR_STATION : WHERE_STATION;
        int why = refusal(meta, where);
        // Refusal, missing parts and a missing real item all end in C_REFUSED. Only
        // R_SINGULAR_ONLY gets its own message.
        Price price = why == OK ? price(meta, where) : null;
        ItemStack out = price == null ? null : restored(meta);

        if (out == null) {
            PENDING.remove(id);
            say(player, net.minecraft.util.EnumChatFormatting.RED,
                why == R_SINGULAR_ONLY ? "sc.restore.singularOnly" : "sc.restore.unknown");
            return C_REFUSED;
        }

        // Moving to another station, or another slot, cancels the old
        // price. So does any wait long enough to miss the window.
        int dim = world.field_73011_w.field_76574_g;
        Pending p = PENDING.get(id);
        // A confirming click must match the dimension, the block, the slot and the meta.
        boolean same = p != null && p.at(dim, x, y, z) && p.slot == slot && p.meta == meta;
        // Clicks closer together than REPEAT_TICKS count as one held click.
        if (same && now >= p.last && now - p.last < REPEAT_TICKS) {
            p.last = now;
            return C_HELD;
        }

        // The price is dropped before the checks. After missing parts or power the player needs a
        // fresh price click and then a confirm.
        if (same && confirms(p.first, now)) {
            PENDING.remove(id);
            ItemStack[] inv = player.field_71071_by.field_70462_a;
            java.util.List<TradeOfferSC.Ingredient> lacking =
                new java.util.ArrayList<TradeOfferSC.Ingredient>();
            for (TradeOfferSC.Ingredient i : price.parts) {
                if (i.countIn(inv) < i.count) {
                    lacking.add(i);
                }
            }

            if (!lacking.isEmpty()) {
                say(player, net.minecraft.util.EnumChatFormatting.RED, "sc.restore.missing",
                    partsText(lacking.toArray(
                        new TradeOfferSC.Ingredient[lacking.size()])));
                return C_MISSING;
            }

            // Power is checked only after every part is present. Nothing is taken until both
            // checks pass.
            if (station.getEnergyStored() < price.eu) {
                say(player, net.minecraft.util.EnumChatFormatting.RED, "sc.restore.noEu",
                    BridgeMathSC.group(station.getEnergyStored()),
                    BridgeMathSC.group(price.eu));
                return C_NO_EU;
            }

            // Parts are taken first, then power. The result then overwrites the whole held stack
            // in its slot.
            for (TradeOfferSC.Ingredient i : price.parts) {
                i.takeFrom(inv, i.count);
            }
            station.extractForItemCharging(price.eu);
            player.field_71071_by.func_70299_a(slot, out);
            // Marks the inventory changed. For real players the open container also pushes the new
            // slot contents to the client.
            player.field_71071_by.func_70296_d();
            if (!(player instanceof net.minecraftforge.common.util.FakePlayer)) {
                player.field_71069_bz.func_75142_b();
            }
            world.func_72908_a(
                x + 0.5, y + 0.5, z + 0.5, "random.anvil_use", 0.5F, 1.3F);
            say(player, net.minecraft.util.EnumChatFormatting.GREEN, "sc.restore.done",
                name(out));
            return C_DONE;
        }

        // First click, wrong spot, wrong slot, another trophy, or too
        // slow: all of them price from scratch.
        PENDING.put(id, new Pending(dim, x, y, z, slot, meta, now));
        say(player, net.minecraft.util.EnumChatFormatting.AQUA, "sc.restore.price",
            name(held), partsText(price.parts), BridgeMathSC.group(price.eu),
            String.valueOf(CONFIRM_TICKS / 20));
        return C_PRICE;
    }

    /** Inclusive at five seconds, dead after. */
    public static boolean confirms(long first, long now) {
        // Example: first at 1000 confirms through 1100. A click at 1101 prices again. A now
        // earlier than first never confirms.
        return now >= first && now - first <= CONFIRM_TICKS;
    }

    /** Forgets every pending price. */
    public static void clearAll() {
        PENDING.clear();
    }

    private static boolean isTrophy(ItemStack s) {
        // While the trophy item is unregistered, no stack counts as a trophy.
        return s != null && s.func_77973_b() != null && MobItemsSC.trophy != null
            && s.func_77973_b() == MobItemsSC.trophy;
    }

    private static void say(net.minecraft.entity.player.EntityPlayer p,
                            net.minecraft.util.EnumChatFormatting colour, String key, Object... args) {
        // Fake players receive no chat.
        if (p instanceof net.minecraftforge.common.util.FakePlayer) {
            return;
        }
        net.minecraft.util.ChatComponentTranslation m =
            new net.minecraft.util.ChatComponentTranslation(key, args);
        m.func_150255_a(new net.minecraft.util.ChatStyle().func_150238_a(colour));
        p.func_146105_b(m);
    }

    private static net.minecraft.util.IChatComponent name(ItemStack s) {
        // Uses the translation key when a translation exists. Otherwise the stack's display name
        // is shown as plain text.
        String key = s.func_77977_a() + ".name";
        return net.minecraft.util.StatCollector.func_94522_b(key)
            ? new net.minecraft.util.ChatComponentTranslation(key)
            : new net.minecraft.util.ChatComponentText(s.func_82833_r());
    }

    private static net.minecraft.util.IChatComponent partsText(
            TradeOfferSC.Ingredient[] parts) {
        net.minecraft.util.IChatComponent all =
            new net.minecraft.util.ChatComponentText("");
        for (int k = 0; k < parts.length; k++) {
            ItemStack s = parts[k].display();
            net.minecraft.util.IChatComponent n = s != null ? name(s)
                : new net.minecraft.util.ChatComponentText(
                    parts[k].ore == null ? "?" : parts[k].ore);
            if (k > 0) {
                all.func_150258_a(", ");
            }
            all.func_150257_a(new net.minecraft.util.ChatComponentTranslation(
                "sc.restore.part", String.valueOf(parts[k].count), n));
        }
        return all;
    }
}
