/*
 * Creates the mod's items and registers each one with the game registry under a fixed name,
 * keeping them in static fields and enum-keyed maps for the rest of the mod to read. The init
 * method fills everything in one pass, and a second call returns at once because empGun is already
 * set. Metadata items take their variants from enum value lists. The non-iron ingots are also
 * entered in the ore dictionary. Components, suits, blades and weapons are found by name or enum
 * through the maps, which stay empty until init has run.
 */
package com.sc.init;

import com.sc.emp.ItemEmpGunSC;
import com.sc.emp.ItemEmpModuleSC;
import com.sc.item.ItemArmorSC;
import com.sc.item.ItemBatterySC;
import com.sc.item.ItemBladeSC;
import com.sc.item.ItemCoordinatorSC;
import com.sc.item.ItemDosimeterSC;
import com.sc.item.ItemLeadSuitSC;
import com.sc.item.ItemWeaponSC;
import com.sc.util.ArmorSuit;
import com.sc.util.BladeType;
import com.sc.util.ChipType;
import com.sc.util.Material;
import com.sc.util.SiliconMaterial;
import com.sc.util.WeaponType;

import cpw.mods.fml.common.registry.GameRegistry;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.Item;
import net.minecraft.world.World;
import net.minecraftforge.oredict.OreDictionary;

/** The mod's items; {@link #init()} creates and registers them in preInit (after ModBlocks). */
public final class ModItems {
    public static ItemEmpGunSC empGun;
    public static ItemEmpModuleSC empModule;
    public static ItemMetaSC siliconMaterial, ingot, dust, crushedOre, armorChip;
    public static Item singularCrumb, singularClot, liquidHeCell, deuteriumCell;
    public static Item battery, dosimeter, coordinator, bridgeRemote, bridgeLinkModule;
    /** Lead suit pieces, 0 helmet .. 3 boots. */
    public static Item[] leadSuit;

    /** Suit pieces by suit, 0 helmet .. 3 boots. */
    public static final Map<ArmorSuit, ItemArmorSC[]> ARMOR = new EnumMap<ArmorSuit, ItemArmorSC[]>(ArmorSuit.class);
    /**
     * Holds one entry per BladeType after init, keyed by enum; get returns null before that.
     */
    public static final Map<BladeType, Item> BLADES = new EnumMap<BladeType, Item>(BladeType.class);
    public static final Map<WeaponType, Item> WEAPONS = new EnumMap<WeaponType, Item>(WeaponType.class);
    /** Items that let a sneaking player use them on a block instead of the block (beds, machines). */
    public static final List<Item> WRENCHES = new ArrayList<Item>();

    /** Crafting components, each its own item. */
    public static final String[] COMPONENTS = {"ptfeSheet", "lens", "focusLens", "sensor", "capacitor", "resistor",
            "tantalumCapacitor", "energyCellHV", "nb3SnCoil", "heLoopModule", "fusionCore"};
    /**
     * Keys are the COMPONENTS names, which are also the registry names, so component returns null
     * for an unknown name or before init.
     */
    private static final Map<String, Item> COMPONENT_ITEMS = new HashMap<String, Item>();

    /**
     * Indexed by armour type 0..3; the suffix completes each suit piece's registry name.
     */
    private static final String[] PIECES = {"Helmet", "Chest", "Legs", "Boots"};

    private ModItems() {}

    /** The component of that name, or null. */
    public static Item component(String name) {
        return COMPONENT_ITEMS.get(name);
    }

    /** A wrench: sneaking, it is used on the block instead of the block being used. */
    public static class Wrench extends ItemPlainSC {
        public Wrench() {
            super("wrench", 1);
        }

        @Override
        public boolean doesSneakBypassUse(World world, int x, int y, int z, EntityPlayer player) {
            // Returning true makes Forge skip the block's own activation for a sneaking player, so
            // the wrench's use reaches the block instead.
            return true;
        }
    }

    public static void init() {
        // Registering the same names twice would clash, so empGun doubles as the
        // already-initialised flag.
        if (empGun != null) return;
        empGun = reg(new ItemEmpGunSC(), "empGun");
        empModule = reg(new ItemEmpModuleSC(), "empModule");
        siliconMaterial = reg(new ItemMetaSC("siliconMaterial", SiliconMaterial.values(), 1), "siliconMaterial");
        ingot = reg(new ItemMetaSC("ingot", Material.values(), 1), "ingot");
        for (Material m : Material.values()) // "ingotNiobium"...; iron's is vanilla's
            if (m != Material.IRON) OreDictionary.registerOre("ingot" + m.name().charAt(0)
                    + m.name().substring(1).toLowerCase(java.util.Locale.ROOT), ingot.stackOf(m));
        dust = reg(new ItemMetaSC("dust", Material.values(), 1), "dust");
        crushedOre = reg(new ItemMetaSC("crushedOre", Material.values(), 1), "crushedOre");
        armorChip = reg(new ItemMetaSC("armorChip", ChipType.values(), 3), "armorChip");
        // Each component is created, registered under its own name and stored in the lookup map in
        // one step.
        for (String c : COMPONENTS) COMPONENT_ITEMS.put(c, reg(new ItemPlainSC(c, 64), c));
        singularCrumb = reg(new ItemPlainSC("singularCrumb", 64), "singularCrumb");
        singularClot = reg(new ItemPlainSC("singularClot", 16), "singularClot");
        liquidHeCell = reg(new ItemPlainSC("liquidHeCell", 16), "liquidHeCell");
        deuteriumCell = reg(new ItemPlainSC("deuteriumCell", 16), "deuteriumCell");
        bridgeRemote = reg(new ItemPlainSC("bridgeRemote", 1), "bridgeRemote");
        bridgeLinkModule = reg(new ItemPlainSC("bridgeLinkModule", 16), "bridgeLinkModule");
        battery = reg(new ItemBatterySC(), "battery");
        dosimeter = reg(new ItemDosimeterSC(), "dosimeter");
        coordinator = reg(new ItemCoordinatorSC(), "coordinator");
        WRENCHES.add(reg(new Wrench(), "wrench"));
        leadSuit = new Item[4];
        // Gives registry names "leadHelmet" through "leadBoots", matching the slot order of
        // leadSuit.
        for (int t = 0; t < 4; t++) leadSuit[t] = reg(new ItemLeadSuitSC(t), "lead" + PIECES[t]);
        for (ArmorSuit s : ArmorSuit.values()) {
            ItemArmorSC[] set = new ItemArmorSC[4];
            // The registry name is the suit's textureName plus the piece suffix, the same string
            // ItemArmorSC builds for its texture.
            for (int t = 0; t < 4; t++) set[t] = reg(new ItemArmorSC(s, t), s.textureName + PIECES[t]);
            ARMOR.put(s, set);
        }
        for (BladeType b : BladeType.values()) {
            String k = b.key();
            // The key's first letter is capitalised after "blade", so a key "edge" registers as
            // "bladeEdge".
            BLADES.put(b, reg(new ItemBladeSC(b), "blade" + Character.toUpperCase(k.charAt(0)) + k.substring(1)));
        }
        for (WeaponType w : WeaponType.values()) WEAPONS.put(w, reg(new ItemWeaponSC(w), w.textureName));
    }

    /**
     * Being generic, the helper returns the same subtype it was given, so fields such as empGun
     * can be assigned without casts.
     */
    private static <T extends Item> T reg(T item, String name) {
        GameRegistry.registerItem(item, name);
        return item;
    }
}
