package com.sc.settle.client;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import net.minecraft.nbt.NBTTagCompound;

/**
 * Client-side holder for the trade and flight payloads sent by the server.
 * <p>
 * Each slot carries a sequence number that increments whenever a fresh payload
 * lands, so a screen can detect a change with one integer read.
 */
@SideOnly(Side.CLIENT)
public final class TradeClientSC {

    /**
     * All fields are volatile, so a reader on another thread sees the latest payload reference and
     * count.
     */
    private static volatile NBTTagCompound state;
    private static volatile NBTTagCompound result;
    private static volatile NBTTagCompound flightState;
    private static volatile NBTTagCompound flightResult;
    private static volatile int stateSeq;
    private static volatile int resultSeq;
    private static volatile int flightStateSeq;
    private static volatile int flightResultSeq;

    private TradeClientSC() {}

    /** Routes one decoded payload to the slot its kind names (1 to 4). */
    public static void onMessage(int kind, NBTTagCompound data) {
        // A null payload is ignored and no counter moves.
        if (data == null) return;
        // Kinds outside 1 to 4 are dropped silently.
        if (kind == 1) {
            state = data;
            stateSeq++;
        } else if (kind == 2) {
            result = data;
            resultSeq++;
        } else if (kind == 3) {
            flightState = data;
            flightStateSeq++;
        } else if (kind == 4) {
            flightResult = data;
            flightResultSeq++;
        }
    }

    /** The tuner's offer, or null until one has arrived. */
    public static NBTTagCompound state() { return state; }

    /** Increments whenever a fresh offer lands. */
    public static int stateSeq() { return stateSeq; }

    /** The outcome of the last exchange, or null. */
    public static NBTTagCompound result() { return result; }

    /** Increments whenever a fresh result lands. */
    public static int resultSeq() { return resultSeq; }

    /** The tuner's flight list, or null until one has arrived. */
    public static NBTTagCompound flightState() { return flightState; }

    /** Increments whenever a fresh flight list lands. */
    public static int flightStateSeq() { return flightStateSeq; }

    /** The outcome of the last flight request, or null. */
    public static NBTTagCompound flightResult() { return flightResult; }

    /** Increments whenever a fresh flight result lands. */
    public static int flightResultSeq() { return flightResultSeq; }

    /**
     * Drops every payload held for the given tuner.
     */
    public static void forget(int tuner) {
        // Each field is read once, so the null check and the tuner lookup act on the same payload.
        NBTTagCompound s = state;
        NBTTagCompound r = result;
        NBTTagCompound fs = flightState;
        NBTTagCompound fr = flightResult;
        // NBT reads a missing "tuner" key as 0, so forget(0) also drops payloads that carry no
        // tuner. Counters are not touched here, so a screen watching a sequence number sees no
        // change when a slot is cleared.
        if (s != null && s.func_74762_e("tuner") == tuner) state = null;
        if (r != null && r.func_74762_e("tuner") == tuner) result = null;
        if (fs != null && fs.func_74762_e("tuner") == tuner) flightState = null;
        if (fr != null && fr.func_74762_e("tuner") == tuner) flightResult = null;
    }
}
