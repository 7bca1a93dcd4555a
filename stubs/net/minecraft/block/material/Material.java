// Stand-in for net.minecraft.block.material.Material (Minecraft 1.7.10 / Forge): block materials with their solid/liquid/replaceable/tool rules.
package net.minecraft.block.material;

public class Material {
    public static final Material field_151579_a = new MaterialTransparent(MapColor.field_151660_b);
    public static final Material field_151577_b = new Material(MapColor.field_151661_c);
    public static final Material field_151578_c = new Material(MapColor.field_151664_l);
    public static final Material field_151575_d = new Material(MapColor.field_151663_o).func_76226_g();
    public static final Material field_151576_e = new Material(MapColor.field_151665_m).func_76221_f();
    public static final Material field_151573_f = new Material(MapColor.field_151668_h).func_76221_f();
    public static final Material field_151574_g = new Material(MapColor.field_151668_h).func_76221_f().func_76225_o();
    public static final Material field_151586_h = new MaterialLiquid(MapColor.field_151662_n).func_76219_n();
    public static final Material field_151587_i = new MaterialLiquid(MapColor.field_151656_f).func_76219_n();
    public static final Material field_151584_j = new Material(MapColor.field_151669_i).func_76226_g().func_76223_p().func_76219_n();
    public static final Material field_151585_k = new Material(MapColor.field_151669_i).nonSolid().func_76219_n();
    public static final Material field_151582_l = new Material(MapColor.field_151669_i).nonSolid().func_76226_g().func_76219_n().func_76231_i();
    /**
     * This material, the next one and carpet use the iron colour, index 6, here; Minecraft gives
     * them the cloth colour, index 3, which MapColor here does not define.
     */
    public static final Material field_151583_m = new Material(MapColor.field_151668_h);
    public static final Material field_151580_n = new Material(MapColor.field_151668_h).func_76226_g();
    public static final Material field_151581_o = new MaterialTransparent(MapColor.field_151660_b).func_76219_n();
    public static final Material field_151595_p = new Material(MapColor.field_151658_d);
    public static final Material field_151594_q = new Material(MapColor.field_151660_b).nonSolid().func_76219_n();
    public static final Material field_151593_r = new Material(MapColor.field_151668_h).nonSolid().func_76226_g();
    public static final Material field_151592_s = new Material(MapColor.field_151660_b).func_76223_p();
    public static final Material field_151591_t = new Material(MapColor.field_151656_f).func_76226_g().func_76223_p();
    public static final Material field_151590_u = new Material(MapColor.field_151656_f).func_76226_g();
    public static final Material field_151589_v = new Material(MapColor.field_151669_i).func_76219_n();
    public static final Material field_151588_w = new Material(MapColor.field_151657_g).func_76223_p();
    public static final Material field_151598_x = new Material(MapColor.field_151657_g);
    public static final Material field_151597_y = new Material(MapColor.field_151666_j).nonSolid().func_76231_i().func_76223_p().func_76221_f().func_76219_n();
    public static final Material field_151596_z = new Material(MapColor.field_151666_j).func_76221_f();
    public static final Material field_151570_A = new Material(MapColor.field_151669_i).func_76223_p().func_76219_n();
    public static final Material field_151571_B = new Material(MapColor.field_151657_g);
    public static final Material field_151572_C = new Material(MapColor.field_151669_i).func_76219_n();
    public static final Material field_151567_E = new Material(MapColor.field_151660_b).nonSolid().func_76225_o();
    public static final Material field_151566_D = new Material(MapColor.field_151669_i).func_76219_n();

    public final MapColor field_76235_G;
    private boolean burn, replaceable, translucent, toolNeeded, solid = true, movement = true, opaqueCube = true;
    private int mobility;
    private boolean adventure;

    public Material(MapColor c) {
        field_76235_G = c;
    }

    protected Material nonSolid() { solid = false; movement = false; opaqueCube = false; return this; }
    protected Material func_76223_p() { translucent = true; return this; }
    protected Material func_76221_f() { toolNeeded = true; return this; }
    protected Material func_76226_g() { burn = true; return this; }
    public Material func_76231_i() { replaceable = true; return this; }
    protected Material func_76219_n() { mobility = 1; return this; }
    protected Material func_76225_o() { mobility = 2; return this; }
    protected Material func_85158_p() { adventure = true; return this; }

    public boolean func_76224_d() { return false; }
    public boolean func_76220_a() { return solid; }
    public boolean func_76228_b() { return solid; }
    public boolean func_76230_c() { return movement; }
    public boolean func_76217_h() { return burn; }
    public boolean func_76222_j() { return replaceable; }
    public boolean func_76218_k() { return !translucent && opaqueCube && movement; }
    public boolean func_76229_l() { return !toolNeeded; }
    public int func_76227_m() { return mobility; }
    /**
     * Nothing here calls func_85158_p, so this is false for every material; Minecraft sets it on
     * the glass and ice materials.
     */
    public boolean func_85157_q() { return adventure; }
    public MapColor func_151565_r() { return field_76235_G; }
}
