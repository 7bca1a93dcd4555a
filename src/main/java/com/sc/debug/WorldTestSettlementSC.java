package com.sc.debug;

import com.sc.settle.NpcKindSC;
import com.sc.settle.RosterSC;
import com.sc.settle.SettlementRegistrySC;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.world.World;
import net.minecraft.world.chunk.Chunk;
import net.minecraftforge.event.world.ChunkEvent;

/** The settlement world test's helpers the later world tests use. */
final class WorldTestSettlementSC {

    private WorldTestSettlementSC() {}

    /** Takes the Dispatcher that Ф6 appended to the record (F6Disp) out of its kinds, leaving the Ф2 roster. */
    static void withoutF6Dispatcher(SettlementRegistrySC.Settlement rec, List<NpcKindSC> kinds) {
        // lastIndexOf takes the appended Dispatcher, which is the last one. An earlier one from
        // the Ф2 roster stays.
        int i = kinds.lastIndexOf(NpcKindSC.DISPATCHER);
        // The removal happens only when the record's extra flag marks the Dispatcher as appended.
        if (i >= 0 && rec.extra.func_74775_l(RosterSC.EXTRA_S).func_74767_n(RosterSC.F6_DISPATCHER)) kinds.remove(i);
    }

    /** Records the chunks one world loads while it is registered on Forge's bus, keyed cx << 32 | cz. */
    public static final class ChunkWatch {
        private World world;
        final Set<Long> loaded = new HashSet<Long>();

        /** Watches this world from now on, forgetting what was seen before. */
        void start(World w) {
            world = w;
            loaded.clear();
        }

        @SubscribeEvent
        public void onLoad(ChunkEvent.Load e) {
            // Chunks of other worlds on the same bus are ignored. Before start, no chunk matches.
            if (e.world != world) return;
            Chunk c = e.getChunk();
            // The mask stops a negative cz from filling the high half: (1, -1) gives 0x1_FFFFFFFF.
            loaded.add((long) c.field_76635_g << 32 | c.field_76647_h & 0xFFFFFFFFL);
        }
    }
}
