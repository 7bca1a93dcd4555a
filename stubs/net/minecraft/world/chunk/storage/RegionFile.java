// Stand-in for net.minecraft.world.chunk.storage.RegionFile (Minecraft 1.7.10 / Forge): a 32x32-chunk region file r.X.Z.mca: an offset table of 4 KiB sectors, each chunk as length + raw NBT bytes.
package net.minecraft.world.chunk.storage;

import java.io.*;

public class RegionFile {
    private final File file;
    private final int[] offsets = new int[1024];

    public RegionFile(File f) {
        file = f;
        if (!f.isFile()) return;
        try (RandomAccessFile r = new RandomAccessFile(f, "r")) {
            for (int i = 0; i < 1024 && r.length() >= 4096; i++) offsets[i] = r.readInt();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public synchronized boolean func_76709_c(int lx, int lz) { return offsets[lx + lz * 32] != 0; }

    public synchronized DataInputStream func_76704_a(int lx, int lz) {
        int o = offsets[lx + lz * 32];
        if (o == 0) return null;
        try (RandomAccessFile r = new RandomAccessFile(file, "r")) {
            r.seek((long) (o >> 8) * 4096);
            byte[] data = new byte[r.readInt()];
            r.readFully(data);
            return new DataInputStream(new ByteArrayInputStream(data));
        } catch (IOException e) {
            return null;
        }
    }

    /** A stream whose bytes become the chunk's entry when it is closed. */
    public DataOutputStream func_76710_b(int lx, int lz) {
        return new DataOutputStream(new ByteArrayOutputStream() {
            @Override
            public void close() throws IOException {
                writeChunkStandIn(lx, lz, toByteArray());
            }
        });
    }

    /** Writes in place when the old sectors are big enough, else at the end of the file. */
    protected synchronized void writeChunkStandIn(int lx, int lz, byte[] data) throws IOException {
        file.getParentFile().mkdirs();
        int i = lx + lz * 32, need = (data.length + 4 + 4095) / 4096;
        try (RandomAccessFile r = new RandomAccessFile(file, "rw")) {
            if (r.length() < 8192) r.setLength(8192);
            int o = offsets[i], at = o >> 8;
            if (o == 0 || (o & 255) < need) at = (int) ((r.length() + 4095) / 4096);
            r.seek((long) at * 4096);
            r.writeInt(data.length);
            r.write(data);
            offsets[i] = at << 8 | Math.min(255, need);
            r.seek(i * 4L);
            r.writeInt(offsets[i]);
        }
    }

    public void func_76708_c() {}
}
