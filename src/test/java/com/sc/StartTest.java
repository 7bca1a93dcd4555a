/*
 * Boots the mod once through TestHostSC, then checks that the instance and proxy exist, that the
 * config file holds its dimension section, that the EMP gun is registered by name, and that
 * dimension -1414 loads.
 */
package com.sc;

import static org.junit.jupiter.api.Assertions.*;

import com.sc.init.ModItems;
import java.io.File;
import java.nio.file.Files;
import net.minecraft.item.Item;
import org.junit.jupiter.api.Test;

/** SCMod loads on the host, writes and reads its config, and registers everything. */
class StartTest {
    @Test
    void modLoadsAndRegisters() throws Exception {
        cpw.mods.fml.standin.Launcher l = TestHostSC.host();
        assertNotNull(SCMod.instance);
        assertNotNull(SCMod.proxy);
        String cfg = Files.readString(new File(l.gameDir, "config/SiliconAge.cfg").toPath());
        assertTrue(cfg.contains("dimension {"), cfg);
        assertNotNull(ModItems.empGun);
        // The same object must come back from the registry, not merely an equal one.
        assertSame(ModItems.empGun, Item.field_150901_e.func_82594_a("SiliconAge:empGun"));
        assertNotNull(TestHostSC.world(-1414), "the Substrate is registered and loads");
    }
}
