package com.sc.block;

import com.sc.tileentity.TileEntityEmbassyRingSC;

import java.util.Random;

import net.minecraft.block.material.Material;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.world.World;

/** The embassy's bridge ring segment; its tile runs the charge phases, the client shows their sparks. */
public class BlockEmbassyRingSC extends BlockMetaSC {

    public BlockEmbassyRingSC() {
        super(Material.field_151573_f, "embassyRing");
        func_149711_c(8.0F);
        func_149752_b(2000.0F);
        func_149715_a(0.5F);
    }

    @Override protected TileEntity tile(int meta) { return new TileEntityEmbassyRingSC(); }

    /** Client sparks along the ring's span while a phase runs: more of them the later the phase. */
    public static void sparks(World w, TileEntityEmbassyRingSC te, Random r) {
        if (w == null || te == null) return;
        for (int i = 0; i < te.phase(); i++) {
            double k = r.nextDouble();
            w.func_72869_a(te.phase() >= 3 ? "fireworksSpark" : "magicCrit",
                te.field_145851_c + 0.5 + te.ringDx() * k + (r.nextDouble() - 0.5),
                te.field_145848_d + 0.5 + te.ringDy() * k + (r.nextDouble() - 0.5),
                te.field_145849_e + 0.5 + te.ringDz() * k + (r.nextDouble() - 0.5), 0, 0.05, 0);
        }
    }
}
