// Stand-in for mcp.mobius.waila.api.IWailaConfigHandler (WAILA API, optional mod): WAILA's option switches.
package mcp.mobius.waila.api;

public interface IWailaConfigHandler {
    boolean getConfig(String key);
    boolean getConfig(String key, boolean fallback);
}
