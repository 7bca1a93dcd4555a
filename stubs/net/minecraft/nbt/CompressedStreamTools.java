// Stand-in for net.minecraft.nbt.CompressedStreamTools (Minecraft 1.7.10 / Forge): NBT binary format, gzip streams and files.
package net.minecraft.nbt;

import java.io.*;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class CompressedStreamTools {
    public static NBTTagCompound func_74796_a(InputStream in) throws IOException {
        try (DataInputStream d = new DataInputStream(new BufferedInputStream(new GZIPInputStream(in)))) {
            return func_74794_a(d);
        }
    }

    public static void func_74799_a(NBTTagCompound tag, OutputStream out) throws IOException {
        try (DataOutputStream d = new DataOutputStream(new BufferedOutputStream(new GZIPOutputStream(out)))) {
            func_74800_a(tag, d);
        }
    }

    public static byte[] func_74798_a(NBTTagCompound tag) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        func_74799_a(tag, b);
        return b.toByteArray();
    }

    public static NBTTagCompound func_152457_a(byte[] data) throws IOException {
        return func_74796_a(new ByteArrayInputStream(data));
    }

    /** Writes to a temporary file first, then moves it over the old one. */
    public static void func_74793_a(NBTTagCompound tag, File file) throws IOException {
        File tmp = new File(file.getAbsolutePath() + "_tmp");
        func_74795_b(tag, tmp);
        if (file.exists() && !file.delete()) throw new IOException("Failed to delete " + file);
        // A failed rename throws here; Minecraft ignores the rename result.
        if (!tmp.renameTo(file)) throw new IOException("Failed to rename " + tmp);
    }

    public static void func_74795_b(NBTTagCompound tag, File file) throws IOException {
        // Makes missing parent folders, which Minecraft's write does not.
        if (file.getParentFile() != null) file.getParentFile().mkdirs();
        try (DataOutputStream d = new DataOutputStream(new FileOutputStream(file))) {
            func_74800_a(tag, d);
        }
    }

    public static NBTTagCompound func_74797_a(File file) throws IOException {
        if (!file.exists()) return null;
        try (DataInputStream d = new DataInputStream(new FileInputStream(file))) {
            return func_74794_a(d);
        }
    }

    public static NBTTagCompound func_74794_a(DataInputStream in) throws IOException {
        return func_152456_a(in);
    }

    public static NBTTagCompound func_152456_a(DataInput in) throws IOException {
        byte id = in.readByte();
        // A leading end tag gives an empty compound here; Minecraft throws the root-tag
        // IOException instead.
        if (id == 0) return new NBTTagCompound();
        in.readUTF();
        NBTBase tag = NBTBase.func_150283_a(id);
        if (!(tag instanceof NBTTagCompound c)) throw new IOException("Root tag must be a named compound tag");
        c.func_152446_a(in, 0);
        return c;
    }

    public static void func_74800_a(NBTTagCompound tag, DataOutput out) throws IOException {
        out.writeByte(tag.func_74732_a());
        out.writeUTF("");
        tag.func_74734_a(out);
    }
}
