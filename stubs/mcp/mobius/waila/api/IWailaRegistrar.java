// Stand-in for mcp.mobius.waila.api.IWailaRegistrar (WAILA API, optional mod): where providers register for entity classes.
package mcp.mobius.waila.api;

public interface IWailaRegistrar {
    void registerHeadProvider(IWailaEntityProvider provider, Class entity);
    void registerBodyProvider(IWailaEntityProvider provider, Class entity);
    void registerTailProvider(IWailaEntityProvider provider, Class entity);
    void registerNBTProvider(IWailaEntityProvider provider, Class entity);
}
