// Stand-in for org.lwjgl.opengl.GL11 (LWJGL 2 / Minecraft 1.7.10): the constants the mod uses; every GL call does nothing.
package org.lwjgl.opengl;

public final class GL11 {
    public static final int GL_LINES = 1, GL_LINE_STRIP = 3, GL_TRIANGLES = 4;
    public static final int GL_CURRENT_BIT = 0x1, GL_LINE_BIT = 0x4, GL_LIGHTING_BIT = 0x40, GL_FOG_BIT = 0x80,
            GL_DEPTH_BUFFER_BIT = 0x100, GL_ENABLE_BIT = 0x2000, GL_COLOR_BUFFER_BIT = 0x4000;
    public static final int GL_ONE = 1, GL_SRC_ALPHA = 0x302, GL_ONE_MINUS_SRC_ALPHA = 0x303;
    public static final int GL_LEQUAL = 0x203, GL_GREATER = 0x204;
    public static final int GL_CULL_FACE = 0xB44, GL_LIGHTING = 0xB50, GL_COLOR_MATERIAL = 0xB57, GL_FOG = 0xB60,
            GL_DEPTH_TEST = 0xB71, GL_ALPHA_TEST = 0xBC0, GL_BLEND = 0xBE2, GL_TEXTURE_2D = 0xDE1;
    public static final int GL_FLAT = 0x1D00, GL_SMOOTH = 0x1D01, GL_COMPILE = 0x1300;
    public static final int GL_LINEAR = 0x2601, GL_TEXTURE_MAG_FILTER = 0x2800, GL_TEXTURE_MIN_FILTER = 0x2801,
            GL_TEXTURE_WRAP_S = 0x2802, GL_TEXTURE_WRAP_T = 0x2803, GL_REPEAT = 0x2901;

    private GL11() {}

    public static void glEnable(int cap) {}
    public static void glDisable(int cap) {}
    /**
     * No matrix or attribute stack is kept, so unbalanced push and pop calls pass silently,
     * whereas real OpenGL raises GL_STACK_OVERFLOW or GL_STACK_UNDERFLOW.
     */
    public static void glPushMatrix() {}
    public static void glPopMatrix() {}
    public static void glPushAttrib(int mask) {}
    public static void glPopAttrib() {}
    public static void glColor3f(float r, float g, float b) {}
    public static void glColor4f(float r, float g, float b, float a) {}
    public static void glTranslatef(float x, float y, float z) {}
    public static void glTranslated(double x, double y, double z) {}
    public static void glRotatef(float angle, float x, float y, float z) {}
    public static void glScalef(float x, float y, float z) {}
    public static void glNormal3f(float x, float y, float z) {}
    public static void glBlendFunc(int src, int dst) {}
    public static void glAlphaFunc(int func, float ref) {}
    public static void glDepthFunc(int func) {}
    public static void glDepthMask(boolean flag) {}
    public static void glShadeModel(int mode) {}
    public static void glLineWidth(float width) {}
    public static void glBindTexture(int target, int texture) {}
    public static void glTexParameteri(int target, int name, int param) {}
    /**
     * No display list is recorded, so glCallList replays nothing, and a glNewList inside another,
     * or a glEndList with no open list, raises no GL_INVALID_OPERATION as in real OpenGL.
     */
    public static void glNewList(int list, int mode) {}
    public static void glEndList() {}
    public static void glCallList(int list) {}
}
