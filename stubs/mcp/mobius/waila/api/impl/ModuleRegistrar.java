// Stand-in for mcp.mobius.waila.api.impl.ModuleRegistrar (WAILA, optional mod): keeps the registered entity providers and builds an entity's tooltip from them, as WAILA would.
package mcp.mobius.waila.api.impl;

import cpw.mods.fml.common.event.FMLInterModComms;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import mcp.mobius.waila.api.IWailaEntityProvider;
import mcp.mobius.waila.api.IWailaRegistrar;
import net.minecraft.entity.Entity;

public class ModuleRegistrar implements IWailaRegistrar {
    private static final ModuleRegistrar INSTANCE = new ModuleRegistrar();
    public final Map<Class, List<IWailaEntityProvider>> head = new LinkedHashMap<>(), body = new LinkedHashMap<>(),
            tail = new LinkedHashMap<>(), nbt = new LinkedHashMap<>();

    public static ModuleRegistrar instance() { return INSTANCE; }

    /** WAILA's IMC: "register" names a static method (pkg.Class.method) that takes the registrar. Hand it to
     *  FMLInterModComms.receiversStandIn.put("Waila", ModuleRegistrar::receiveStandIn). */
    public static void receiveStandIn(FMLInterModComms.IMCMessage msg) {
        if (!"register".equals(msg.key) || !msg.isStringMessage()) return;
        String name = msg.getStringValue();
        int dot = name.lastIndexOf('.');
        try {
            Class.forName(name.substring(0, dot)).getMethod(name.substring(dot + 1), IWailaRegistrar.class).invoke(null, INSTANCE);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("WAILA callback " + name, e);
        }
    }

    public void registerHeadProvider(IWailaEntityProvider p, Class c) { head.computeIfAbsent(c, k -> new ArrayList<>()).add(p); }
    public void registerBodyProvider(IWailaEntityProvider p, Class c) { body.computeIfAbsent(c, k -> new ArrayList<>()).add(p); }
    public void registerTailProvider(IWailaEntityProvider p, Class c) { tail.computeIfAbsent(c, k -> new ArrayList<>()).add(p); }
    public void registerNBTProvider(IWailaEntityProvider p, Class c) { nbt.computeIfAbsent(c, k -> new ArrayList<>()).add(p); }

    /** The tooltip for an entity: its name row through the head providers, then body and tail rows (no accessor, no config). */
    public List<String> tooltipStandIn(Entity e, String name) {
        List<String> headTip = new ArrayList<>();
        headTip.add(name);
        headTip = run(head, 0, e, headTip);
        List<String> out = new ArrayList<>(headTip);
        out.addAll(run(body, 1, e, new ArrayList<>()));
        out.addAll(run(tail, 2, e, new ArrayList<>()));
        return out;
    }

    private static List<String> run(Map<Class, List<IWailaEntityProvider>> map, int part, Entity e, List<String> tip) {
        for (Map.Entry<Class, List<IWailaEntityProvider>> en : map.entrySet()) {
            if (!en.getKey().isInstance(e)) continue;
            for (IWailaEntityProvider p : en.getValue()) {
                // Providers get a null accessor and config here. WAILA hands them real ones.
                tip = part == 0 ? p.getWailaHead(e, tip, null, null)
                        : part == 1 ? p.getWailaBody(e, tip, null, null) : p.getWailaTail(e, tip, null, null);
            }
        }
        return tip;
    }
}
