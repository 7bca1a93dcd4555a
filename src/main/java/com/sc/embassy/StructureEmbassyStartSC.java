package com.sc.embassy;

import java.util.List;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.gen.structure.StructureBoundingBox;
import net.minecraft.world.gen.structure.StructureComponent;
import net.minecraft.world.gen.structure.StructureStart;

/**
 * The start of an embassy build, carrying the id of its registry record. A start without an id or
 * without pieces is not valid: it stands for a refused site.
 */
public class StructureEmbassyStartSC extends StructureStart {

    protected int settlementId = -1;

    public StructureEmbassyStartSC() {
        // read from disk: the id comes from its tag right after
        this.field_75074_b = new StructureBoundingBox(0, 0, 0, 0, 0, 0);
    }

    /** An empty start: a zero-sized box at the chunk's corner. */
    public StructureEmbassyStartSC(int chunkX, int chunkZ) {
        super(chunkX, chunkZ);
        this.field_75074_b = new StructureBoundingBox(chunkX << 4, 0, chunkZ << 4, chunkX << 4, 0, chunkZ << 4);
    }

    public StructureEmbassyStartSC(int chunkX, int chunkZ, int settlementId, List<StructureComponent> pieces) {
        super(chunkX, chunkZ);
        this.settlementId = settlementId;
        this.field_75075_a.addAll(pieces);
        this.func_75072_c();
    }

    public int settlementId() {
        return settlementId;
    }

    @Override
    public boolean func_75069_d() {
        return settlementId >= 0 && !this.field_75075_a.isEmpty();
    }

    @Override
    public void func_143022_a(NBTTagCompound tag) {
        super.func_143022_a(tag);
        tag.func_74768_a("SettlementId", this.settlementId);
    }

    @Override
    public void func_143017_b(NBTTagCompound tag) {
        super.func_143017_b(tag);
        this.settlementId = tag.func_74764_b("SettlementId") ? tag.func_74762_e("SettlementId") : -1;
    }
}
