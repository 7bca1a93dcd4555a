// Stand-in for cpw.mods.fml.common.event.FMLInterModComms (Minecraft 1.7.10 / Forge): inter-mod messages, queued until the launcher dispatches them after init.
package cpw.mods.fml.common.event;

import cpw.mods.fml.common.Loader;
import java.util.*;
import java.util.function.Consumer;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;

public class FMLInterModComms {
    /** Every message sent, in order (tests read it). */
    public static final List<IMCMessage> sentStandIn = new ArrayList<>();
    /** Stand-ins of optional mods that take their messages (by mod id). */
    public static final Map<String, Consumer<IMCMessage>> receiversStandIn = new HashMap<>();
    /** False once postInit is reached: later messages are refused. */
    public static boolean acceptingStandIn = true;
    private static final List<IMCMessage> queue = new ArrayList<>();

    public static boolean sendMessage(String modId, String key, String value) {
        return enqueue(modId, new IMCMessage(key, value));
    }

    public static boolean sendMessage(String modId, String key, NBTTagCompound value) {
        return enqueue(modId, new IMCMessage(key, value));
    }

    public static boolean sendMessage(String modId, String key, ItemStack value) {
        return enqueue(modId, new IMCMessage(key, value));
    }

    private static boolean enqueue(String modId, IMCMessage m) {
        m.target = modId;
        // The sender is a fixed static mod id here, where FML records the id of the mod whose code
        // is running when the message is sent.
        m.sender = cpw.mods.fml.common.registry.GameRegistry.modIdStandIn;
        sentStandIn.add(m);
        queue.add(m);
        return Loader.isModLoaded(modId) && acceptingStandIn;
    }

    /** Takes the queued messages for one mod. */
    public static List<IMCMessage> takeStandIn(String modId) {
        List<IMCMessage> out = new ArrayList<>();
        for (Iterator<IMCMessage> it = queue.iterator(); it.hasNext(); ) {
            IMCMessage m = it.next();
            if (m.target.equals(modId)) {
                out.add(m);
                it.remove();
            }
        }
        return out;
    }

    /** Hands queued messages to the stand-in receivers of loaded optional mods. */
    public static void dispatchStandIn() {
        for (Map.Entry<String, Consumer<IMCMessage>> e : receiversStandIn.entrySet()) {
            if (Loader.isModLoaded(e.getKey())) for (IMCMessage m : takeStandIn(e.getKey())) e.getValue().accept(m);
        }
    }

    public static class IMCEvent extends FMLEvent {
        private final List<IMCMessage> messages;

        public IMCEvent(List<IMCMessage> messages) {
            this.messages = messages;
        }

        public List<IMCMessage> getMessages() {
            return messages;
        }
    }

    public static final class IMCMessage {
        public final String key;
        private final Object value;
        String target, sender;

        private IMCMessage(String key, Object value) {
            this.key = key;
            this.value = value;
        }

        public String getSender() {
            return sender;
        }

        public String targetStandIn() {
            return target;
        }

        public String getStringValue() {
            return (String) value;
        }

        public NBTTagCompound getNBTValue() {
            return (NBTTagCompound) value;
        }

        public ItemStack getItemStackValue() {
            return (ItemStack) value;
        }

        public Class<?> getMessageType() {
            return value.getClass();
        }

        public boolean isStringMessage() {
            return value instanceof String;
        }

        public boolean isNBTMessage() {
            return value instanceof NBTTagCompound;
        }

        public boolean isItemStackMessage() {
            return value instanceof ItemStack;
        }

        @Override
        public String toString() {
            return sender + "->" + target + " " + key + "=" + value;
        }
    }
}
