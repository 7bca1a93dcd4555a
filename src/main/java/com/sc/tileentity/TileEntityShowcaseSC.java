/*
 * Runs the block entity behind the show case blocks, which keeps one horizontal facing and drives
 * timed effects. The facing is checked, saved with the block and sent to clients, and it is shared
 * by setFacing, the NBT and packet methods and the effect code. On a staggered schedule of once
 * per TICK world ticks, the tick method runs one of two things. The server washes players standing
 * on metadata 15 of BlockShowcaseSC, while clients spawn particles and sounds chosen by block
 * class and metadata. Particles are placed on the front face by front, or above the block by over.
 */
package com.sc.tileentity;

import com.sc.block.BlockShowcase2SC;
import com.sc.block.BlockShowcaseSC;
import com.sc.radiation.RadiationSC;

import java.util.Random;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.network.NetworkManager;
import net.minecraft.network.Packet;
import net.minecraft.network.play.server.S35PacketUpdateTileEntity;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.AxisAlignedBB;
import net.minecraftforge.common.util.ForgeDirection;

/**
 * Each show case stores the face its model looks at, as a Forge orientation int
 * (2=north, 3=south, 4=west, 5=east).
 * Also emits particle/sound effects per metadata, and the decontamination field on metadata 15
 * of {@link BlockShowcaseSC}.
 */
public class TileEntityShowcaseSC extends TileEntity {

    /**
     * Effects and washing run once per this many world ticks, with each block offset by its
     * position so that neighbouring cases do not all fire on the same tick.
     */
    public static final int TICK = 20;
    /** Time of day (0..24000) after which most effects stop. */
    public static final int WORK_END = 11500;
    /** Effect sounds play on one effect tick in this many. */
    public static final int SOUND_ONE_IN = 4;

    /** Turquoise particle colour. */

    private static final double TURQ_R = 0.28;
    private static final double TURQ_G = 0.94;
    private static final double TURQ_B = 0.86;

    /**
     * Only values 2 to 5 are ever stored, because setFacing, the NBT reader and the packet handler
     * all reject anything else.
     */
    private byte facing = 3; // Forge orientation; 3 = south

    public int getFacing() {
        return facing;
    }

    /**
     * Ignores sides that are not horizontal and an unchanged value, so nothing is flagged or sent
     * needlessly. Otherwise it stores the side and flags the tile as changed. Only when the world
     * is not on the client side does it also notify the world about this position, so clients can
     * receive the new facing.
     */
    public void setFacing(int side) {
        if (side < 2 || side > 5 || side == facing) {
            return;
        }
        facing = (byte) side;
        func_70296_d();
        if (field_145850_b != null && !field_145850_b.field_72995_K) {
            field_145850_b.func_147471_g(field_145851_c, field_145848_d, field_145849_e);
        }
    }

    // --- Ticking: server (hazard) + client only (effects) ----------------------------------------

    @Override
    public boolean canUpdate() {
        // Always ticks; the tick method throttles its own work instead.
        return true;
    }

    @Override
    public void func_145845_h() {
        // Adds a position hash from 0 to 15 to the world tick count and works only when the sum
        // divides by TICK. A block at x=1, y=2, z=0 gets (7+6+0)&15 = 13, so it runs at ticks 7,
        // 27, 47 and so on.
        if (field_145850_b == null || (field_145850_b.func_82737_E()
                + (field_145851_c * 7 + field_145848_d * 3 + field_145849_e * 13 & 15)) % TICK != 0) {
            return;
        }
        // The server runs only the decontamination field and returns before the effect code, which
        // is for the client alone.
        if (!field_145850_b.field_72995_K) {
            if (func_145838_q() instanceof BlockShowcaseSC && func_145832_p() == 15) {
                wash();
            }
            return;
        }
        int meta = func_145832_p();
        // Time of day is taken modulo a 24000-tick day, so a time of 35000 counts as 11000 and is
        // still before WORK_END.
        boolean sleeping = field_145850_b.func_72820_D() % 24000L >= WORK_END;
        // The second block class has its own effect table and its own rule for after hours, and it
        // returns before the rule for the first class is checked.
        if (func_145838_q() instanceof BlockShowcase2SC) {
            // metadata 2 and 7+ keep their effects after work hours
            if (sleeping && meta != 2 && meta < 7) {
                return;
            }
            effects2(meta, field_145850_b.field_73012_v);
            return;
        }
        // For BlockShowcaseSC, metadata 12 and higher keep their effects after hours, while lower
        // values stop.
        if (meta < 12 && sleeping) {
            return;
        }
        effects(meta, field_145850_b.field_73012_v);
    }

    /** Lowers the radiation dose of players standing on top and puts out their fire. */

    private void wash() {
        // The box covers the top face, inset by 0.05 on each side, and reaches 0.6 above it, so it
        // catches players standing on the case.
        AxisAlignedBB box = AxisAlignedBB.func_72330_a(field_145851_c + 0.05, field_145848_d + 1, field_145849_e + 0.05,
                field_145851_c + 0.95, field_145848_d + 1.6, field_145849_e + 0.95);
        boolean cleaned = false;
        for (EntityPlayer player : field_145850_b.func_72872_a(EntityPlayer.class, box)) {
            // Only a player with a positive dose marks the run as cleaned and loses 2 from that
            // dose, but every player in the box is extinguished.
            if (RadiationSC.doseOf(player) > 0.0f) {
                RadiationSC.setDose(player, RadiationSC.doseOf(player) - 2f);
                cleaned = true;
            }
            player.func_70066_B();
        }
        // The water sound needs a cleaned player and an even run count, and because runs are TICK
        // ticks apart it can play at most every other run.
        if (cleaned && field_145850_b.func_82737_E() / TICK % 2 == 0) {
            field_145850_b.func_72908_a(field_145851_c + 0.5, field_145848_d + 1.5, field_145849_e + 0.5,
                    "liquid.water", 0.6f, 1.2f);
        }
    }

    /** Client effects of {@link BlockShowcase2SC}, by metadata. */

    private void effects2(int meta, Random rand) {
        // The front point px, pz lies 0.55 from the centre along the facing, just past the face.
        // For facing 3 (south, offsetZ 1) it sits at the centre x and z + 1.05.
        ForgeDirection face = ForgeDirection.getOrientation(facing);
        double cx = field_145851_c + 0.5;
        double cy = field_145848_d + 0.5;
        double cz = field_145849_e + 0.5;
        double px = cx + face.offsetX * 0.55;
        double pz = cz + face.offsetZ * 0.55;
        // Effects above the block need the block above to be loaded and air, so a case that is
        // covered shows nothing on top.
        boolean openAbove = field_145850_b.func_72899_e(field_145851_c, field_145848_d + 1, field_145849_e)
                && field_145850_b.func_147437_c(field_145851_c, field_145848_d + 1, field_145849_e);
        double top = field_145848_d + 1.05;

        // Only cases that set a sound get a chance to play it after the switch.
        String sound = null;
        float vol = 0.2f;
        float pitch = 1.0f;
        switch (meta) {
            case 0:
                if (rand.nextInt(2) == 0) {
                    front("magicCrit", 1, px, cy + 0.1, pz, face, rand, 0.03);
                }
                break;
            case 1:
                for (int i = 0; i < 2; i++) {
                    // The spread runs only across the face, because each axis spread is multiplied
                    // by the absolute offset of the other axis. A south-facing case therefore
                    // varies x and keeps z fixed.
                    field_145850_b.func_72869_a("reddust",
                            px + (rand.nextDouble() - 0.5) * Math.abs(face.offsetZ) * 0.7, cy + (rand.nextDouble() - 0.4) * 0.6,
                            pz + (rand.nextDouble() - 0.5) * Math.abs(face.offsetX) * 0.7, 0.3, 0.75, 1.0);
                }
                sound = "siliconage:machine.hum";
                vol = 0.06f;
                pitch = 0.7f;
                break;
            case 2:
                // Clouds drift up in a 0.8-wide square, 0.2 to 0.6 above the top, and only on half
                // of the runs.
                if (openAbove && rand.nextInt(2) == 0) {
                    field_145850_b.func_72869_a("cloud", cx + (rand.nextDouble() - 0.5) * 0.8,
                            top + 0.2 + rand.nextDouble() * 0.4, cz + (rand.nextDouble() - 0.5) * 0.8, 0.06, 0.0, 0.02);
                }
                break;
            case 5:
                if (openAbove) {
                    over("crit", 2, cx, top, cz, rand);
                }
                sound = "random.anvil_land";
                vol = 0.04f;
                pitch = 1.8f;
                break;
            case 7:
                if (rand.nextInt(3) == 0) {
                    field_145850_b.func_72869_a("reddust", cx + (rand.nextDouble() - 0.5) * 1.1,
                            cy + (rand.nextDouble() - 0.5) * 1.1, cz + (rand.nextDouble() - 0.5) * 1.1,
                            TURQ_R, TURQ_G, TURQ_B);
                }
                break;
            case 8:
                if (rand.nextInt(2) == 0) {
                    front("snowshovel", 1, px, cy - 0.2, pz, face, rand, 0.01);
                }
                if (openAbove && rand.nextInt(3) == 0) {
                    field_145850_b.func_72869_a("cloud", cx, top, cz, 0.0, 0.01, 0.0);
                }
                break;
            case 9:
                for (int i = 0; i < 2; i++) {
                    field_145850_b.func_72869_a("reddust", px + (rand.nextDouble() - 0.5) * Math.abs(face.offsetZ) * 0.7,
                            cy + 0.1 + rand.nextDouble() * 0.3, pz + (rand.nextDouble() - 0.5) * Math.abs(face.offsetX) * 0.7,
                            TURQ_R, TURQ_G, TURQ_B);
                }
                sound = "random.click";
                vol = 0.05f;
                pitch = 1.6f;
                break;
            default:
        }
        // One effect run in four plays the sound, with pitch varied by up to 10 percent either
        // way. For case 1, the base pitch of 0.7 lands between 0.63 and 0.77.
        if (sound != null && rand.nextInt(4) == 0) {
            field_145850_b.func_72980_b(cx, cy, cz, sound, vol, pitch * (0.9f + rand.nextFloat() * 0.2f), false);
        }
    }

    // --- Per-object flavour effects (client only) ------------------------------------------------

    /**
     * Client effects of {@link BlockShowcaseSC}, by metadata.
     */
    private void effects(int meta, Random rand) {
        ForgeDirection face = ForgeDirection.getOrientation(facing);
        double cx = field_145851_c + 0.5;
        double cy = field_145848_d + 0.5;
        double cz = field_145849_e + 0.5;
        double px = cx + face.offsetX * 0.55;
        double pz = cz + face.offsetZ * 0.55;
        boolean openAbove = field_145850_b.func_72899_e(field_145851_c, field_145848_d + 1, field_145849_e)
                && field_145850_b.func_147437_c(field_145851_c, field_145848_d + 1, field_145849_e);
        double top = field_145848_d + 1.05;

        String sound = null;
        float vol = 0.2f;
        float pitch = 1.0f;
        // Metadata values without a case fall to default and show nothing.
        switch (meta) {
            case 0:
                front("witchMagic", 2, px, cy, pz, face, rand, 0.0);
                sound = "random.fizz";
                vol = 0.05f;
                pitch = 1.6f;
                break;
            case 1:
                front("flame", 1, px, cy + 0.2, pz, face, rand, 0.0);
                if (openAbove) {
                    field_145850_b.func_72869_a("smoke", cx, top, cz, 0.0, 0.03, 0.0);
                }
                break;
            case 2:
                for (int i = 0; i < 3; i++) {
                    field_145850_b.func_72869_a("reddust", px + (rand.nextDouble() - 0.5) * Math.abs(face.offsetZ) * 0.7,
                            cy + (rand.nextDouble() - 0.4) * 0.6, pz + (rand.nextDouble() - 0.5) * Math.abs(face.offsetX) * 0.7,
                            0.6, 0.2, 1.0);
                }
                break;
            case 3:
                if (openAbove) {
                    over("splash", 3, cx, top, cz, rand);
                }
                sound = "liquid.water";
                vol = 0.1f;
                break;
            case 4:
                front("magicCrit", 3, px, cy, pz, face, rand, 0.05);
                break;
            case 5:
                front("smoke", 2, px, cy - 0.2, pz, face, rand, 0.0);
                sound = "step.gravel";
                vol = 0.3f;
                pitch = 0.6f;
                break;
            case 6:
                front("splash", 4, px, cy, pz, face, rand, 0.0);
                sound = "liquid.water";
                vol = 0.15f;
                break;
            case 7:
                front("flame", 2, px, cy - 0.1, pz, face, rand, 0.0);
                if (openAbove) {
                    field_145850_b.func_72869_a("largesmoke", cx, top, cz, 0.0, 0.04, 0.0);
                }
                sound = "fire.fire";
                vol = 0.3f;
                pitch = 0.7f;
                break;
            case 8:
                front("cloud", 1, px, cy, pz, face, rand, 0.0);
                sound = "random.fizz";
                vol = 0.08f;
                pitch = 0.5f;
                break;
            case 9:
                front("crit", 2, px, cy, pz, face, rand, 0.1);
                break;
            case 10:
                if (openAbove && rand.nextInt(3) == 0) {
                    field_145850_b.func_72869_a("cloud", cx, top, cz, 0.0, 0.02, 0.0);
                }
                break;
            case 11:
                if (openAbove) {
                    over("witchMagic", 2, cx, top, cz, rand);
                    over("portal", 4, cx, top, cz, rand);
                }
                break;
            case 12:
                if (openAbove) {
                    over("cloud", 1, cx, top, cz, rand);
                }
                break;
            case 13:
                if (openAbove) {
                    over("magicCrit", 2, cx, top, cz, rand);
                }
                break;
            case 14:
                for (int i = 0; i < 2; i++) {
                    field_145850_b.func_72869_a("mobSpell", px, cy + (rand.nextDouble() - 0.5) * 0.6, pz,
                            0.24, 0.82, 0.78);
                }
                break;
            case 15: // the decontamination field
                if (openAbove) {
                    for (int i = 0; i < 6; i++) {
                        // Six splashes fill a column from the top face up to 1.6 above it, inset
                        // 0.1 on each side. This roughly matches the box that wash checks on the
                        // server.
                        field_145850_b.func_72869_a("splash", field_145851_c + 0.1 + rand.nextDouble() * 0.8,
                                top + rand.nextDouble() * 1.6, field_145849_e + 0.1 + rand.nextDouble() * 0.8,
                                0.0, 0.2, 0.0);
                    }
                }
                break;
            default:
        }
        if (sound != null && rand.nextInt(4) == 0) {
            field_145850_b.func_72980_b(cx, cy, cz, sound, vol, pitch * (0.9f + rand.nextFloat() * 0.2f), false);
        }
    }

    /**
     * Spawns count particles around (px, py, pz) on the front face. Each particle gets one random
     * offset of up to 0.35 either way along the face's width, and its height varies by up to 0.3.
     * Rise pushes it outward along the facing, with a small fixed upward speed. For facing 5
     * (east), x stays fixed, z varies and the velocity is (rise, 0.01, 0).
     */
    private void front(String particle, int count, double px, double py, double pz, ForgeDirection face,
            Random rand, double rise) {
        for (int i = 0; i < count; i++) {
            double along = (rand.nextDouble() - 0.5) * 0.7;
            field_145850_b.func_72869_a(particle,
                    px + along * Math.abs(face.offsetZ), py + (rand.nextDouble() - 0.5) * 0.6,
                    pz + along * Math.abs(face.offsetX), face.offsetX * rise, 0.01, face.offsetZ * rise);
        }
    }

    /**
     * Scatters count particles across a 0.6-wide square centred on (px, pz) at height py, all
     * drifting upward at 0.03.
     */
    private void over(String particle, int count, double px, double py, double pz, Random rand) {
        for (int i = 0; i < count; i++) {
            field_145850_b.func_72869_a(particle, px + (rand.nextDouble() - 0.5) * 0.6, py,
                    pz + (rand.nextDouble() - 0.5) * 0.6, 0.0, 0.03, 0.0);
        }
    }

    // --- Persistence / sync ----------------------------------------------------------------------

    @Override
    public void func_145839_a(NBTTagCompound tag) {
        super.func_145839_a(tag);
        // A tag without Facing reads as 0, and any value outside 2 to 5 becomes 3, so loading
        // always yields a valid facing.
        int side = tag.func_74771_c("Facing");
        facing = (byte) (side >= 2 && side <= 5 ? side : 3);
    }

    @Override
    public void func_145841_b(NBTTagCompound tag) {
        super.func_145841_b(tag);
        // Uses the same key as the reader and the packet handler, so these three must stay in
        // step.
        tag.func_74774_a("Facing", facing);
    }

    @Override
    public Packet func_145844_m() {
        // The packet carries only the facing, not the full saved state, and it is addressed to
        // this position.
        NBTTagCompound tag = new NBTTagCompound();
        tag.func_74774_a("Facing", facing);
        return new S35PacketUpdateTileEntity(field_145851_c, field_145848_d, field_145849_e, 0, tag);
    }

    @Override
    public void onDataPacket(NetworkManager net, S35PacketUpdateTileEntity pkt) {
        int side = pkt.func_148857_g().func_74771_c("Facing");
        // Applies only a valid facing that has changed. It then passes this position to the world
        // as a one-block range so that the new facing is picked up.
        if (side >= 2 && side <= 5 && side != facing) {
            facing = (byte) side;
            if (field_145850_b != null) {
                field_145850_b.func_147458_c(field_145851_c, field_145848_d, field_145849_e,
                        field_145851_c, field_145848_d, field_145849_e);
            }
        }
    }
}
