package com.sc.arena;

import com.sc.ruin.ComponentRuinSC;

import java.util.Random;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.World;
import net.minecraft.world.gen.structure.StructureBoundingBox;

/** Base of the arena structure pieces: remembers the arena's grid cell, its middle and
 *  its floor height, and places the arena blocks relative to the middle. */
public class ComponentArenaSC extends ComponentRuinSC
{
    /** Number of scar arms across the floor. */
    public static final int SCARS = 5;

    /** Inner and outer reach of the scars from the middle. */
    public static final int SCAR_FROM = 4;
    public static final int SCAR_TO = 25;

    /**
     * Mixed into the world seed in seedOf().
     */
    private static final long SALT = 0xB4EA7D0L;

    protected int i;
    protected int j;

    protected int mx;
    protected int mz;

    protected int floorY;

    public ComponentArenaSC()
    {
    }

    protected ComponentArenaSC(long siliconSeed, int i, int j, int floorY, StructureBoundingBox box)
    {
        super(siliconSeed, box);
        this.i = i;
        this.j = j;
        this.mx = ArenaLayoutSC.centre(i);
        this.mz = ArenaLayoutSC.centre(j);
        this.floorY = floorY;
    }

    @Override
    protected void func_143012_a(NBTTagCompound tag)
    {
        super.func_143012_a(tag);
        // Saves the grid cell, the middle and the floor height as five ints, in this order.
        tag.func_74783_a("Arena", new int[] { i, j, mx, mz, floorY });
    }

    @Override
    protected void func_143011_b(NBTTagCompound tag)
    {
        super.func_143011_b(tag);
        int[] a = tag.func_74759_k("Arena");
        // A missing or malformed tag leaves the fields unchanged.
        if (a.length == 5)
        {
            i = a[0];
            j = a[1];
            mx = a[2];
            mz = a[3];
            floorY = a[4];
        }
    }

    @Override
    public boolean func_74875_a(World w, Random rand, StructureBoundingBox clip)
    {
        // Without the arena block nothing is built, yet the piece reports success.
        if (ArenaBlocksSC.arena == null) return true;
        return super.func_74875_a(w, rand, clip);
    }

    public int ri()
    {
        return ArenaLayoutSC.regionOf(i);
    }

    public int rj()
    {
        return ArenaLayoutSC.regionOf(j);
    }

    public int floorY()
    {
        return floorY;
    }

    public int[] middle()
    {
        return new int[] { mx, floorY + 1, mz };
    }

    protected boolean plate(World w, StructureBoundingBox win, int dx, int y, int dz, int meta)
    {
        return set(w, win, mx + dx, y, mz + dz, ArenaBlocksSC.arena, meta);
    }

    /** The arena's own seed, from the world seed and its grid cell. */
    public static long seedOf(long siliconSeed, int i, int j)
    {
        return ArenaLayoutSC.mix(siliconSeed ^ SALT, i, j);
    }

    /** Is the floor blown away at this XZ offset from the middle? Pure. */
    public static boolean scar(long seed, int dx, int dz)
    {
        int d2 = dx * dx + dz * dz;
        // Outside the scar ring only a small inner circle is scarred: d2 from 5 to 10, e.g. (2, 1)
        // and (3, 1), not (2, 0).
        if (d2 < SCAR_FROM * SCAR_FROM || d2 > SCAR_TO * SCAR_TO) return d2 >= 5 && d2 <= 10;

        double radius = Math.sqrt(d2);
        // Angle 0 points to -Z and grows towards +X.
        double angle = Math.atan2(dx, -dz);

        for (int k = 0; k < SCARS; k++)
        {
            long h = ArenaLayoutSC.mix(seed, k, 23714L);
            // Each arm reaches between 18 and 25 blocks from the middle.
            long reach = SCAR_TO - ((h >>> 40) & 7L);
            if (radius > reach) continue;

            // Arm k points at k * 72 degrees, shifted by up to ±0.3 of a sector.
            double base = (k + (((h >>> 8) & 0x3FFL) / 1024.0 - 0.5D) * 0.6D) * (Math.PI * 2.0D / SCARS);
            // Dividing by the radius keeps the sideways sway about 1.6 blocks at any distance.
            double wobble = Math.sin(radius * 0.45D + ((h >>> 20) & 0xFFL) / 40.0D) * 1.6D / radius;

            double da = angle - base - wobble;
            // Wraps the difference into [-pi, pi) so arms near angle 0 match from both sides.
            da -= (Math.PI * 2.0D) * Math.floor((da + Math.PI) / (Math.PI * 2.0D));

            // Angle times radius is roughly the sideways distance: each arm is about 1.1 blocks
            // wide.
            if (Math.abs(da) * radius < 0.55D) return true;
        }
        return false;
    }
}
