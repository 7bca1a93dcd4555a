// Stand-in for net.minecraft.world.gen.structure.StructureBoundingBox (Minecraft 1.7.10 / Forge): an inclusive integer box.
package net.minecraft.world.gen.structure;

public class StructureBoundingBox {
    public int field_78897_a, field_78895_b, field_78896_c, field_78893_d, field_78894_e, field_78892_f;

    public StructureBoundingBox() {}

    public StructureBoundingBox(int[] a) {
        if (a.length == 6) {
            field_78897_a = a[0]; field_78895_b = a[1]; field_78896_c = a[2];
            field_78893_d = a[3]; field_78894_e = a[4]; field_78892_f = a[5];
        }
    }

    public StructureBoundingBox(StructureBoundingBox b) {
        this(b.field_78897_a, b.field_78895_b, b.field_78896_c, b.field_78893_d, b.field_78894_e, b.field_78892_f);
    }

    public StructureBoundingBox(int x0, int y0, int z0, int x1, int y1, int z1) {
        field_78897_a = x0; field_78895_b = y0; field_78896_c = z0; field_78893_d = x1; field_78894_e = y1; field_78892_f = z1;
    }

    public StructureBoundingBox(int x0, int z0, int x1, int z1) {
        this(x0, 1, z0, x1, 512, z1);
    }

    public static StructureBoundingBox func_78887_a() {
        return new StructureBoundingBox(Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE);
    }

    /** A piece's box from its offset and size turned by the coordinate base mode (0 south, 1 west, 2 north, 3 east). */
    public static StructureBoundingBox func_78889_a(int x, int y, int z, int ox, int oy, int oz, int sx, int sy, int sz, int mode) {
        return switch (mode) {
            case 2 -> new StructureBoundingBox(x + ox, y + oy, z - sz + 1 + oz, x + sx - 1 + ox, y + sy - 1 + oy, z + oz);
            case 1 -> new StructureBoundingBox(x - sz + 1 + oz, y + oy, z + ox, x + oz, y + sy - 1 + oy, z + sx - 1 + ox);
            case 3 -> new StructureBoundingBox(x + oz, y + oy, z + ox, x + sz - 1 + oz, y + sy - 1 + oy, z + sx - 1 + ox);
            default -> new StructureBoundingBox(x + ox, y + oy, z + oz, x + sx - 1 + ox, y + sy - 1 + oy, z + sz - 1 + oz);
        };
    }

    public boolean func_78884_a(StructureBoundingBox b) {
        return field_78893_d >= b.field_78897_a && field_78897_a <= b.field_78893_d && field_78892_f >= b.field_78896_c
                && field_78896_c <= b.field_78892_f && field_78894_e >= b.field_78895_b && field_78895_b <= b.field_78894_e;
    }

    public boolean func_78885_a(int x0, int z0, int x1, int z1) {
        return field_78893_d >= x0 && field_78897_a <= x1 && field_78892_f >= z0 && field_78896_c <= z1;
    }

    public void func_78888_b(StructureBoundingBox b) {
        field_78897_a = Math.min(field_78897_a, b.field_78897_a); field_78895_b = Math.min(field_78895_b, b.field_78895_b);
        field_78896_c = Math.min(field_78896_c, b.field_78896_c); field_78893_d = Math.max(field_78893_d, b.field_78893_d);
        field_78894_e = Math.max(field_78894_e, b.field_78894_e); field_78892_f = Math.max(field_78892_f, b.field_78892_f);
    }

    public void func_78886_a(int x, int y, int z) {
        field_78897_a += x; field_78895_b += y; field_78896_c += z; field_78893_d += x; field_78894_e += y; field_78892_f += z;
    }

    public boolean func_78890_b(int x, int y, int z) {
        return x >= field_78897_a && x <= field_78893_d && z >= field_78896_c && z <= field_78892_f && y >= field_78895_b && y <= field_78894_e;
    }

    public int func_78883_b() { return field_78893_d - field_78897_a + 1; }
    public int func_78882_c() { return field_78894_e - field_78895_b + 1; }
    public int func_78880_d() { return field_78892_f - field_78896_c + 1; }
    public int func_78881_e() { return field_78897_a + (field_78893_d - field_78897_a + 1) / 2; }
    public int func_78891_f() { return field_78895_b + (field_78894_e - field_78895_b + 1) / 2; }
    public int func_78892_e() { return field_78896_c + (field_78892_f - field_78896_c + 1) / 2; }

    /**
     * Absent from Minecraft's box; gives the six bounds as min x, y, z then max x, y, z, which
     * StructureStart saves under "BB" and the int[] constructor reads back.
     */
    public int[] toIntsStandIn() {
        return new int[] {field_78897_a, field_78895_b, field_78896_c, field_78893_d, field_78894_e, field_78892_f};
    }

    @Override
    public String toString() {
        return "(" + field_78897_a + ", " + field_78895_b + ", " + field_78896_c + "; " + field_78893_d + ", " + field_78894_e + ", " + field_78892_f + ")";
    }
}
