// Stand-in for net.minecraft.world.WorldProviderEnd (Minecraft 1.7.10 / Forge): the End (dimension 1); a plain surface generator here.
package net.minecraft.world;

public class WorldProviderEnd extends WorldProvider {
    @Override
    protected void func_76572_b() {
        super.func_76572_b();
        field_76576_e = true;
    }

    @Override
    public boolean func_76569_d() { return false; }

    @Override
    public boolean func_76567_e() { return false; }

    @Override
    public String func_80007_l() { return "The End"; }
}
