// Stand-in for cpw.mods.fml.common.network.ByteBufUtils (Minecraft 1.7.10 / Forge): UTF-8 strings, varints and NBT in a ByteBuf.
package cpw.mods.fml.common.network;

import io.netty.buffer.ByteBuf;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import net.minecraft.nbt.CompressedStreamTools;
import net.minecraft.nbt.NBTTagCompound;

public class ByteBufUtils {
    /**
     * maxSize is ignored when writing, where FML rejects a value that needs more than maxSize
     * bytes with IllegalArgumentException.
     */
    public static void writeVarInt(ByteBuf to, int value, int maxSize) {
        while ((value & -128) != 0) {
            to.writeByte(value & 127 | 128);
            value >>>= 7;
        }
        to.writeByte(value);
    }

    public static int readVarInt(ByteBuf buf, int maxSize) {
        int i = 0, j = 0;
        byte b;
        do {
            b = buf.readByte();
            i |= (b & 127) << j++ * 7;
            if (j > maxSize) throw new RuntimeException("VarInt too big");
        } while ((b & 128) == 128);
        return i;
    }

    public static void writeUTF8String(ByteBuf to, String s) {
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        // A length of 16384 bytes or more needs a third varint byte, which FML refuses while
        // writing; here it is written anyway, and readUTF8String then fails with "VarInt too big".
        writeVarInt(to, b.length, 2);
        to.writeBytes(b);
    }

    public static String readUTF8String(ByteBuf from) {
        int len = readVarInt(from, 2);
        String s = from.toString(from.readerIndex(), len, StandardCharsets.UTF_8);
        from.readerIndex(from.readerIndex() + len);
        return s;
    }

    /** A compound as a short length and gzip-compressed NBT (-1 for null). */
    public static void writeTag(ByteBuf to, NBTTagCompound tag) {
        if (tag == null) {
            to.writeShort(-1);
            return;
        }
        try {
            byte[] b = CompressedStreamTools.func_74798_a(tag);
            to.writeShort(b.length);
            to.writeBytes(b);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public static NBTTagCompound readTag(ByteBuf from) {
        short len = from.readShort();
        if (len < 0) return null;
        byte[] b = new byte[len];
        from.readBytes(b);
        try {
            return CompressedStreamTools.func_152457_a(b);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
