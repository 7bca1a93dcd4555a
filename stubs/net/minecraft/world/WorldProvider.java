// Stand-in for net.minecraft.world.WorldProvider (Minecraft 1.7.10 / Forge): a dimension's kind: chunk generator, biomes, sky, time and spawn rules.
package net.minecraft.world;

import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.util.ChunkCoordinates;
import net.minecraft.util.MathHelper;
import net.minecraft.util.Vec3;
import net.minecraft.world.biome.BiomeGenBase;
import net.minecraft.world.biome.WorldChunkManager;
import net.minecraft.world.chunk.IChunkProvider;
import net.minecraft.world.gen.ChunkProviderGenerate;
import net.minecraftforge.client.IRenderHandler;
import net.minecraftforge.common.DimensionManager;

public abstract class WorldProvider {
    public World field_76579_a;
    public WorldType field_76577_b;
    public String field_82913_c = "";
    public WorldChunkManager field_76578_c;
    public boolean field_76575_d, field_76576_e;
    public float[] field_76573_f = new float[16];
    public int field_76574_g;
    private IRenderHandler skyRenderer, cloudRenderer, weatherRenderer;

    public static WorldProvider func_76570_a(int dim) { return DimensionManager.createProviderFor(dim); }

    public final void func_76558_a(World w) {
        field_76579_a = w;
        field_76577_b = w.func_72912_H() == null ? WorldType.field_77137_b : w.func_72912_H().func_76067_t();
        func_76572_b();
        func_76556_a();
    }

    protected void func_76556_a() {
        for (int i = 0; i <= 15; i++) {
            float f = 1F - i / 15F;
            field_76573_f[i] = (1F - f) / (f * 3F + 1F);
        }
    }

    /**
     * Ignores the world type's own biome source.
     */
    protected void func_76572_b() { field_76578_c = new WorldChunkManager(field_76579_a); }

    /**
     * Ignores world type, generator options and the structures setting, unlike Minecraft.
     */
    public IChunkProvider func_76555_c() { return new ChunkProviderGenerate(field_76579_a, field_76579_a.func_72905_C(), true); }

    public boolean func_76566_a(int x, int z) {
        return field_76579_a.func_147439_a(x, Math.max(0, field_76579_a.func_72825_h(x, z) - 1), z) == net.minecraft.init.Blocks.field_150349_c;
    }

    public float func_76563_a(long time, float partial) {
        int j = (int) (time % 24000L);
        float f = (j + partial) / 24000F - 0.25F;
        if (f < 0F) ++f;
        if (f > 1F) --f;
        float g = f;
        f = 1F - (float) ((Math.cos(f * Math.PI) + 1D) / 2D);
        return g + (f - g) / 3F;
    }

    public int func_76559_b(long time) { return (int) (time / 24000L % 8L + 8L) % 8; }
    public boolean func_76569_d() { return true; }
    /**
     * Never gives sunrise or sunset colours, unlike Minecraft.
     */
    public float[] func_76560_a(float angle, float partial) { return null; }
    /**
     * Fixed colour; Minecraft's fog darkens with the sun's angle.
     */
    public Vec3 func_76562_b(float angle, float partial) { return Vec3.func_72443_a(0.75, 0.85, 1.0); }
    public boolean func_76567_e() { return true; }
    public float func_76571_f() { return 128F; }
    public boolean func_76561_g() { return true; }
    public ChunkCoordinates func_76554_h() { return null; }
    public int func_76557_i() { return field_76577_b == WorldType.field_77138_c ? 4 : 64; }
    public boolean func_76564_j() { return field_76577_b != WorldType.field_77138_c && !field_76576_e; }
    public double func_76565_k() { return field_76577_b == WorldType.field_77138_c ? 1D : 0.03125D; }
    public boolean func_76568_b(int x, int z) { return false; }
    public abstract String func_80007_l();

    // ---- Forge
    public void setDimension(int dim) { field_76574_g = dim; }
    public String getSaveFolder() { return field_76574_g == 0 ? null : "DIM" + field_76574_g; }
    /**
     * Minecraft gives these only for the End and Nether, else null.
     */
    public String getWelcomeMessage() { return "Entering the " + func_80007_l(); }
    public String getDepartMessage() { return "Leaving the " + func_80007_l(); }
    /**
     * Minecraft returns 8 in the Nether.
     */
    public double getMovementFactor() { return 1D; }
    public IRenderHandler getSkyRenderer() { return skyRenderer; }
    public void setSkyRenderer(IRenderHandler r) { skyRenderer = r; }
    public IRenderHandler getCloudRenderer() { return cloudRenderer; }
    public void setCloudRenderer(IRenderHandler r) { cloudRenderer = r; }
    public IRenderHandler getWeatherRenderer() { return weatherRenderer; }
    public void setWeatherRenderer(IRenderHandler r) { weatherRenderer = r; }
    public ChunkCoordinates getRandomizedSpawnPoint() { return getSpawnPoint(); }
    /**
     * Minecraft spins maps in negative dimensions.
     */
    public boolean shouldMapSpin(String entity, double x, double y, double z) { return false; }
    public int getRespawnDimension(EntityPlayerMP player) { return 0; }
    public BiomeGenBase getBiomeGenForCoords(int x, int z) { return field_76579_a.getBiomeGenForCoordsBody(x, z); }
    /**
     * Minecraft decides by sky light dimming, not the angle.
     */
    public boolean isDaytime() { return func_76563_a(getWorldTime(), 1F) < 0.25F || func_76563_a(getWorldTime(), 1F) > 0.75F; }
    /**
     * Minecraft weighs rain and thunder here and below.
     */
    public float getSunBrightnessFactor(float partial) { return 1F; }
    public float getSunBrightness(float partial) {
        float f = 1F - (MathHelper.func_76134_b(field_76579_a.func_72929_e(partial)) * 2F + 0.2F);
        return (1F - MathHelper.func_76131_a(f, 0F, 1F)) * 0.8F + 0.2F;
    }
    public float getStarBrightness(float partial) { return field_76579_a.getStarBrightnessBody(partial); }
    public Vec3 getSkyColor(Entity e, float partial) { return field_76579_a.getSkyColorBody(e, partial); }
    public void setAllowedSpawnTypes(boolean hostile, boolean peaceful) { field_76579_a.field_72985_G = hostile; field_76579_a.field_72992_H = peaceful; }
    /**
     * Minecraft's hooks drive rain and thunder; these do nothing.
     */
    public void calculateInitialWeather() {}
    public void updateWeather() {}
    /**
     * Minecraft checks biome temperature here; these always refuse.
     */
    public boolean canBlockFreeze(int x, int y, int z, boolean byWater) { return false; }
    public boolean canSnowAt(int x, int y, int z, boolean light) { return false; }
    public void setWorldTime(long time) { field_76579_a.field_72986_A.func_76068_b(time); }
    public long getSeed() { return field_76579_a.field_72986_A.func_76063_b(); }
    public long getWorldTime() { return field_76579_a.field_72986_A.func_76073_f(); }
    public ChunkCoordinates getSpawnPoint() {
        net.minecraft.world.storage.WorldInfo i = field_76579_a.func_72912_H();
        return new ChunkCoordinates(i.func_76079_c(), i.func_76075_d(), i.func_76074_e());
    }
    public void setSpawnPoint(int x, int y, int z) { field_76579_a.field_72986_A.func_76081_a(x, y, z); }
    /**
     * Minecraft's server world refuses players inside spawn protection.
     */
    public boolean canMineBlock(EntityPlayer player, int x, int y, int z) { return true; }
    public boolean isBlockHighHumidity(int x, int y, int z) { return false; }
    public int getHeight() { return 256; }
    public int getActualHeight() { return field_76576_e ? 128 : 256; }
    public double getHorizon() { return field_76577_b == WorldType.field_77138_c ? 0D : 63D; }
    public boolean canDoLightning(net.minecraft.world.chunk.Chunk chunk) { return true; }
    public boolean canDoRainSnow(net.minecraft.world.chunk.Chunk chunk) { return true; }
    public boolean canRespawnHere() { return func_76567_e(); }
    public String getDimensionName() { return func_80007_l(); }
}
