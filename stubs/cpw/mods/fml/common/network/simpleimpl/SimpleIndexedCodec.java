// Stand-in for cpw.mods.fml.common.network.simpleimpl.SimpleIndexedCodec (Minecraft 1.7.10 / Forge): a channel's message classes and their discriminator bytes.
package cpw.mods.fml.common.network.simpleimpl;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Only keeps the two maps; FML's codec also encodes and decodes messages by these bytes.
 */
public class SimpleIndexedCodec {
    /** Message class → discriminator, shaped like Trove's TObjectByteMap (keys(), get(Object)). */
    public static class TypeMap {
        private final Map<Object, Byte> map = new LinkedHashMap<>();

        public Object[] keys() {
            return map.keySet().toArray();
        }

        public byte get(Object key) {
            Byte b = map.get(key);
            return b == null ? 0 : b;
        }

        public boolean containsKey(Object key) {
            return map.containsKey(key);
        }

        public void put(Object key, byte value) {
            map.put(key, value);
        }
    }

    final TypeMap types = new TypeMap();
    final Map<Byte, Class<? extends IMessage>> discriminators = new HashMap<>();

    public void addDiscriminator(int discriminator, Class<? extends IMessage> type) {
        types.put(type, (byte) discriminator);
        discriminators.put((byte) discriminator, type);
    }
}
