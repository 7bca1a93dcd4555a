package com.sc.util;

/** The mod's ores; {@link #meta()} is the metadata of the ore blocks. */
public enum OreEntry {
    QUARTZITE("quartzite", Tool.STONE), SPODUMENE("spodumene", Tool.STONE), ILMENITE("ilmenite", Tool.IRON),
    TANTALITE("tantalite", Tool.DIAMOND), SPERRYLITE("sperrylite", Tool.DIAMOND),
    BADDELEYITE("baddeleyite", Tool.DIAMOND), ARGYRODITE("argyrodite", Tool.IRON),
    WOLFRAMITE("wolframite", Tool.DIAMOND), MONAZITE("monazite", Tool.IRON),
    CHALCOPYRITE("chalcopyrite", Tool.STONE), CASSITERITE("cassiterite", Tool.STONE);

    /** The pickaxe an ore needs (harvest level = ordinal + 1). */
    public enum Tool { STONE, IRON, DIAMOND }

    /** Lang/ore-dictionary stem ("ore" + capitalised gives the dictionary name). */
    public final String oreName;
    public final Tool tool;

    OreEntry(String oreName, Tool tool) {
        this.oreName = oreName;
        this.tool = tool;
    }

    public int meta() {
        return ordinal();
    }

    /** The ore of a block meta; out of range gives the first. */
    public static OreEntry byMeta(int meta) {
        OreEntry[] all = values();
        return all[meta >= 0 && meta < all.length ? meta : 0];
    }
}
