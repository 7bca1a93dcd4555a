// Stand-in for net.minecraft.client.resources.SimpleReloadableResourceManager (Minecraft 1.7.10): keeps the reload listeners and tells each one at once, as a first load would.
package net.minecraft.client.resources;

import java.util.ArrayList;
import java.util.List;

public class SimpleReloadableResourceManager implements IReloadableResourceManager {
    private final List<IResourceManagerReloadListener> listeners = new ArrayList<>();

    public void func_110542_a(IResourceManagerReloadListener listener) {
        listeners.add(listener);
        listener.func_110549_a(this);
    }

    /** A resource reload: every listener is told. */
    public void reloadStandIn() {
        for (IResourceManagerReloadListener l : listeners) l.func_110549_a(this);
    }
}
