// Stand-in for org.lwjgl.opengl.GL12 (LWJGL 2 / Minecraft 1.7.10): constants only.
package org.lwjgl.opengl;

public final class GL12 {
    public static final int GL_RESCALE_NORMAL = 0x803A, GL_CLAMP_TO_EDGE = 0x812F;

    private GL12() {}
}
