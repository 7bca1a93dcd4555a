// Stand-in for net.minecraft.nbt.NBTBase (Minecraft 1.7.10 / Forge): a tag with its type id, binary read/write and copy.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public abstract class NBTBase {
    public static final String[] field_82578_b = {"END", "BYTE", "SHORT", "INT", "LONG", "FLOAT", "DOUBLE", "BYTE[]", "STRING", "LIST", "COMPOUND", "INT[]"};

    abstract void func_74734_a(DataOutput out) throws IOException;

    /**
     * Takes no size tracker, unlike Minecraft's reader, so nothing limits how much a read
     * allocates.
     */
    abstract void func_152446_a(DataInput in, int depth) throws IOException;

    public abstract byte func_74732_a();

    public abstract NBTBase func_74737_b();

    protected static NBTBase func_150283_a(byte id) {
        return switch (id) {
            case 0 -> new NBTTagEnd();
            case 1 -> new NBTTagByte((byte) 0);
            case 2 -> new NBTTagShort((short) 0);
            case 3 -> new NBTTagInt(0);
            case 4 -> new NBTTagLong(0);
            case 5 -> new NBTTagFloat(0);
            case 6 -> new NBTTagDouble(0);
            case 7 -> new NBTTagByteArray(new byte[0]);
            case 8 -> new NBTTagString("");
            case 9 -> new NBTTagList();
            case 10 -> new NBTTagCompound();
            case 11 -> new NBTTagIntArray(new int[0]);
            default -> null;
        };
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof NBTBase b && b.func_74732_a() == func_74732_a();
    }

    @Override
    public int hashCode() {
        return func_74732_a();
    }

    /** Numeric tags, read as any number type. */
    public abstract static class NBTPrimitive extends NBTBase {
        /** The tag's value, boxed: every read below converts it as a Java cast does. */
        abstract Number numberStandIn();

        public long func_150291_c() {
            return numberStandIn().longValue();
        }

        public int func_150287_d() {
            return numberStandIn().intValue();
        }

        public short func_150289_e() {
            return numberStandIn().shortValue();
        }

        public byte func_150290_f() {
            return numberStandIn().byteValue();
        }

        public double func_150286_g() {
            return numberStandIn().doubleValue();
        }

        public float func_150288_h() {
            return numberStandIn().floatValue();
        }

        @Override
        public boolean equals(Object o) {
            // Because this compares boxed values, NaN tags match each other and 0.0 and -0.0 tags
            // differ, unlike Minecraft's == on the raw values.
            return o != null && o.getClass() == getClass() && ((NBTPrimitive) o).numberStandIn().equals(numberStandIn());
        }

        @Override
        public int hashCode() {
            return Double.hashCode(func_150286_g());
        }
    }
}
