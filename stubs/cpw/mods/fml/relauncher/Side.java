// Stand-in for cpw.mods.fml.relauncher.Side (Minecraft 1.7.10 / Forge): the logical side.
package cpw.mods.fml.relauncher;

public enum Side {
    CLIENT, SERVER;

    public boolean isServer() {
        return this == SERVER;
    }

    public boolean isClient() {
        return this == CLIENT;
    }
}
