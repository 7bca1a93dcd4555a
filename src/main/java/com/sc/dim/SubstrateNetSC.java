package com.sc.dim;

import com.sc.SCMod;
import com.sc.embassy.EmbassyNetSC;
import com.sc.finale.FinaleNetSC;
import com.sc.hazard.HazardNetSC;
import com.sc.manual.BookContent;
import com.sc.settle.SettleNetSC;

import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.FMLLog;
import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.PlayerEvent;
import cpw.mods.fml.common.network.ByteBufUtils;
import cpw.mods.fml.common.network.FMLNetworkEvent;
import cpw.mods.fml.common.network.NetworkRegistry;
import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;
import cpw.mods.fml.common.network.simpleimpl.SimpleNetworkWrapper;
import cpw.mods.fml.relauncher.Side;

import io.netty.buffer.ByteBuf;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraftforge.common.DimensionManager;
import net.minecraftforge.common.util.FakePlayer;

/**
 * Si-14 Substrate rule and id sync. At every login the server sends its rules (every public static non-final
 * boolean/int/float/double/long field of SubstrateConfigSC) and its ids (dimension, provider type, the five
 * biome ids). On a remote server the client overrides its own rules with the server's and compares the ids;
 * where the server's dimension is not registered here, it is registered for the session (with the server's
 * provider type when the Substrate is off here) and unregistered at disconnect. What cannot be repaired is
 * logged and kept as a warning. At disconnect the client's own rules come back.
 */
public final class SubstrateNetSC {

    /**
     * Every message of this mod's dimension, settlement, hazard, finale and embassy modules shares
     * this one channel, so each registered discriminator must be unique across all of them.
     */
    public static final SimpleNetworkWrapper CHANNEL = NetworkRegistry.INSTANCE.newSimpleChannel("SiliconAgeDim");

    private SubstrateNetSC() {}

    public static void init() {
        // Discriminator 0 is taken here. The handler is registered for the client side only, so
        // the server sends this message and never receives it.
        CHANNEL.registerMessage(Handler.class, Message.class, 0, Side.CLIENT);
        SettleNetSC.register(CHANNEL);
        HazardNetSC.register(CHANNEL);
        FinaleNetSC.register(CHANNEL);
        EmbassyNetSC.register(CHANNEL);
        // Both the login and the client-disconnect events are posted on the FML bus, not the Forge
        // event bus.
        FMLCommonHandler.instance().bus().register(new Events());
    }

    /**
     * These tags go on the wire. Client and server must agree on every value, or the rule values
     * are read with the wrong width.
     */
    private static final byte BOOL = 0, INT = 1, FLOAT = 2, DOUBLE = 3, LONG = 4;

    /** the public static non-final fields of SubstrateConfigSC with a type the wire can carry. */
    public static List<Field> ruleFields() {
        List<Field> out = new ArrayList<Field>();
        for (Field f : SubstrateConfigSC.class.getDeclaredFields()) {
            int m = f.getModifiers();
            // Fields of any other type are skipped silently. The field order doesn't matter, as
            // rules travel keyed by name.
            if (Modifier.isPublic(m) && Modifier.isStatic(m) && !Modifier.isFinal(m) && typeOf(f) >= 0) out.add(f);
        }
        return out;
    }

    private static byte typeOf(Field f) {
        Class<?> t = f.getType();
        return t == boolean.class ? BOOL : t == int.class ? INT : t == float.class ? FLOAT
                : t == double.class ? DOUBLE : t == long.class ? LONG : (byte) -1;
    }

    /** the client's own rules, saved before the server's first override and restored at disconnect */
    private static Map<String, Object> localRules = null;
    /** the id differences found for this login, if any */
    private static volatile String pendingWarning = null;
    /** the dimension id this client registered for the session */
    private static Integer sessionDim = null;
    /** the provider type id this client registered for the session */
    private static Integer sessionProvider = null;

    /** the pending warning, once (null = nothing differed) */
    public static String takeWarning() {
        // Read-and-clear, so each warning is handed out once.
        String w = pendingWarning; pendingWarning = null; return w;
    }

    /** back to the client's own rules */
    public static synchronized void restoreLocal() {
        // Null means the server never overrode anything in this session, so there is nothing to
        // restore.
        if (localRules == null) return;
        for (Field f : ruleFields()) {
            Object v = localRules.get(f.getName());
            // A rule that couldn't be read at save time keeps its current value.
            if (v == null) continue;
            try { f.set(null, v); } catch (Exception ignored) {}
        }
        // Cleared so the next login saves a fresh copy of the client's own rules.
        localRules = null;
        BookContent.invalidate();
    }

    /** the client saves its own rules once, then applies the server's */
    static synchronized void apply(Message msg) {
        // Saved only on the first message of a session, so a second message can't overwrite the
        // saved local rules with server values.
        if (localRules == null) {
            localRules = new HashMap<String, Object>();
            for (Field f : ruleFields()) {
                try { localRules.put(f.getName(), f.get(null)); } catch (Exception ignored) {}
            }
        }
        for (Map.Entry<String, Object> e : msg.rules.entrySet()) {
            try {
                // getField finds public fields only. An unknown name throws here and the rule is
                // skipped.
                Field f = SubstrateConfigSC.class.getField(e.getKey());
                int m = f.getModifiers();
                Byte type = msg.types.get(e.getKey());
                // The wire type must equal the field's type exactly, so a rule whose type differs
                // between builds keeps its local value.
                if (!Modifier.isStatic(m) || Modifier.isFinal(m) || type == null || typeOf(f) != type) continue;
                f.set(null, e.getValue());
            } catch (Exception ignored) { /* a rule name this build doesn't know */ }
        }
        BookContent.invalidate();
    }

    /** the comparison: the specifics, or null when the ids agree */
    static String compareIds(Message msg) {
        if (!msg.active) return null;  // the Substrate is off on the server - nothing to compare
        boolean mine = SubstrateSC.active();
        StringBuilder diff = new StringBuilder();
        if (!mine) {
            // off here: register the server's dimension under the server's provider type for the session
            diff.append("off here (").append(SubstrateSC.offReason()).append("); ");
            // When the id is already taken here, nothing is registered and only the "off here"
            // note is reported.
            if (!DimensionManager.isDimensionRegistered(msg.dim)) {
                synchronized (SubstrateNetSC.class) {
                    // The provider type is registered once per session. The call returns false
                    // when the id already belongs to another provider.
                    if (sessionProvider == null && DimensionManager.registerProviderType(msg.provider,
                            WorldProviderSubstrateSC.class, false)) sessionProvider = msg.provider;
                    if (sessionProvider == null) {
                        diff.append("provider type ").append(msg.provider).append(" is another mod's here - ")
                            .append("the server's dimension ").append(msg.dim).append(" couldn't be registered; ");
                    } else {
                        try {
                            DimensionManager.registerDimension(msg.dim, sessionProvider);
                            sessionDim = msg.dim;  // remembered for the unregistration at disconnect
                            diff.append("the server's dimension ").append(msg.dim)
                                .append(" registered here for this session; ");
                        } catch (Exception ex) {
                            // Rolled back so that a failed dimension leaves no session provider
                            // type for the disconnect to remove.
                            DimensionManager.unregisterProviderType(sessionProvider); sessionProvider = null;
                            diff.append("the server's dimension ").append(msg.dim)
                                .append(" couldn't be registered here; ");
                        }
                    }
                }
            }
        } else {
            if (SubstrateSC.dimId() != msg.dim) diff.append("dimensionId ").append(SubstrateSC.dimId())
                    .append(" / server ").append(msg.dim).append("; ");
            int[] mineIds = biomeIds();
            int[] theirs = msg.biomes();
            if (!java.util.Arrays.equals(mineIds, theirs))
                diff.append("biomes ").append(java.util.Arrays.toString(mineIds)).append(" / server ")
                    .append(java.util.Arrays.toString(theirs)).append("; ");
            // a different dimension id: register the server's one with this client's provider for the session,
            // unless it is already registered here
            if (SubstrateSC.dimId() != msg.dim && !DimensionManager.isDimensionRegistered(msg.dim)) {
                try {
                    // This branch uses this client's own provider type, so sessionProvider stays
                    // null.
                    DimensionManager.registerDimension(msg.dim, SubstrateSC.providerId());
                    synchronized (SubstrateNetSC.class) { sessionDim = msg.dim; }
                    diff.append("the server's dimension ").append(msg.dim).append(" registered here for this session; ");
                } catch (Exception ex) {
                    diff.append("the server's dimension ").append(msg.dim)
                        .append(" couldn't be registered here; ");
                }
            }
        }
        // An empty diff means every id agreed.
        if (diff.length() == 0) return null;
        // Every diff entry ends with "; ", so the message reads "...; - the section...".
        FMLLog.warning("[Silicon Age] Si-14 Substrate ids differ from the server's: %s- the section \"dimension\" "
                + "of config/SiliconAge.cfg must match the server's", new Object[] { diff });
        return diff.toString();
    }

    /** undoes compareIds's session registrations: the session dimension and the session provider type. */
    public static synchronized void forgetSessionDim() {
        // Cleared up front, so a second disconnect finds nothing left to undo.
        Integer p = sessionProvider; sessionProvider = null;
        if (sessionDim != null) {
            int d = sessionDim; sessionDim = null;
            // only a dimension that isn't this client's own and still runs on the session's provider
            int ours = p != null ? p : SubstrateSC.providerId();
            try {
                if (d != SubstrateSC.dimId() && DimensionManager.isDimensionRegistered(d)
                        && DimensionManager.getProviderType(d) == ours) {
                    DimensionManager.unregisterDimension(d);
                }
            } catch (RuntimeException e) {
                FMLLog.warning("[Silicon Age] Si-14 Substrate: the server's dimension %d couldn't be "
                        + "unregistered here (%s)", new Object[] { d, e });
            }
        }
        // The provider type is removed after the dimension that used it.
        if (p != null) {
            try { DimensionManager.unregisterProviderType(p); }
            catch (RuntimeException e) {
                FMLLog.warning("[Silicon Age] Si-14 Substrate: the session's provider type %d couldn't be "
                        + "unregistered here (%s)", new Object[] { p, e });
            }
        }
    }

    /** the five biome ids, canonical order (-1 where there is none) */
    static int[] biomeIds() {
        int[] out = new int[5];
        for (int k = 0; k < out.length; k++) {
            // While the Substrate is off here, all five ids are -1.
            BiomeSubstrateSC b = SubstrateSC.active() ? SubstrateSC.biome(k) : null;
            // A biome whose kind doesn't match its slot counts as absent (-1).
            out[k] = (b != null && b.kind == k) ? b.field_76756_M : -1;
        }
        return out;
    }

    /** the server's rules and ids */
    public static class Message implements IMessage {
        boolean active;
        int dim, provider, biomePlateaus, biomeCanyons;
        // sent last and read only when present; -1 when absent
        int biomeRidges = -1, biomeOxide = -1, biomeRift = -1;
        // the five biome ids in biomeIds()'s order
        int[] biomes() { return new int[] { biomePlateaus, biomeCanyons, biomeRidges, biomeOxide, biomeRift }; }
        /** name/type/value per rule - the fields are read by reflection, but the wire needs the concrete type */
        final Map<String, Object> rules = new HashMap<String, Object>();
        final Map<String, Byte> types = new HashMap<String, Byte>();

        /** built from the live config */
        static Message ofServer() {
            Message m = new Message();
            m.active = SubstrateSC.active();
            if (m.active) {
                m.dim = SubstrateSC.dimId();
                m.provider = SubstrateSC.providerId();
                int[] ids = biomeIds();
                m.biomePlateaus = ids[0]; m.biomeCanyons = ids[1];
                m.biomeRidges = ids[2]; m.biomeOxide = ids[3]; m.biomeRift = ids[4];
            }
            for (Field f : ruleFields()) {
                try { m.rules.put(f.getName(), f.get(null)); m.types.put(f.getName(), typeOf(f)); }
                catch (Exception ignored) {}
            }
            return m;
        }

        public Message() {}

        @Override public void fromBytes(ByteBuf buf) {
            active = buf.readBoolean();
            dim = buf.readInt();
            provider = buf.readInt();
            // Biome ids travel as one unsigned byte. Ids 0-255 survive; -1 comes back as 255 and
            // 300 as 44.
            biomePlateaus = buf.readUnsignedByte();
            biomeCanyons = buf.readUnsignedByte();
            // The count is an unsigned short, so at most 65535 rules fit.
            int n = buf.readUnsignedShort();
            for (int i = 0; i < n; i++) {
                String name = ByteBufUtils.readUTF8String(buf);
                byte type = buf.readByte();
                Object v;
                switch (type) {
                    case BOOL: v = buf.readBoolean(); break;
                    case INT: v = buf.readInt(); break;
                    case FLOAT: v = buf.readFloat(); break;
                    case DOUBLE: v = buf.readDouble(); break;
                    case LONG: v = buf.readLong(); break;
                    // The return also skips the biome trailer, so the last three ids stay -1.
                    default: return;  // unknown type - stop reading, keep what was read
                }
                rules.put(name, v);
                types.put(name, type);
            }
            // the last three biome ids - only read when the message carries them
            if (buf.readableBytes() >= 3) {
                biomeRidges = buf.readUnsignedByte();
                biomeOxide = buf.readUnsignedByte();
                biomeRift = buf.readUnsignedByte();
            }
        }

        @Override public void toBytes(ByteBuf buf) {
            buf.writeBoolean(active);
            buf.writeInt(dim);
            buf.writeInt(provider);
            buf.writeByte(biomePlateaus);
            buf.writeByte(biomeCanyons);
            buf.writeShort(rules.size());
            for (Map.Entry<String, Object> e : rules.entrySet()) {
                ByteBufUtils.writeUTF8String(buf, e.getKey());
                // ofServer adds each name to both maps together, so this lookup finds a tag for
                // every rule built there.
                byte type = types.get(e.getKey());
                buf.writeByte(type);
                Object v = e.getValue();
                switch (type) {
                    case BOOL: buf.writeBoolean((Boolean) v); break;
                    case INT: buf.writeInt((Integer) v); break;
                    case FLOAT: buf.writeFloat((Float) v); break;
                    case DOUBLE: buf.writeDouble((Double) v); break;
                    // The default covers LONG, the only tag left among the five ruleFields allows.
                    default: buf.writeLong((Long) v); break;
                }
            }
            // last block (see fromBytes)
            buf.writeByte(biomeRidges);
            buf.writeByte(biomeOxide);
            buf.writeByte(biomeRift);
        }
    }

    /** the client's side: apply and compare, only when playing on a remote server */
    public static class Handler implements IMessageHandler<Message, IMessage> {
        @Override public IMessage onMessage(Message msg, MessageContext ctx) {
            if (SCMod.proxy.playsOnRemoteServer()) {
                apply(msg);
                String w = compareIds(msg);
                // A null result leaves an earlier warning in place.
                if (w != null) pendingWarning = w;
            }
            return null;
        }
    }

    public static class Events {
        @SubscribeEvent public void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
            // real players only - fake players get no message
            if (event.player instanceof EntityPlayerMP && !(event.player instanceof FakePlayer)) {
                CHANNEL.sendTo(Message.ofServer(), (EntityPlayerMP) event.player);
            }
        }

        @SubscribeEvent public void onDisconnect(FMLNetworkEvent.ClientDisconnectionFromServerEvent event) {
            // back to the client's own rules and registrations
            restoreLocal();
            forgetSessionDim();
        }
    }
}
