/* Stand-in for Moloco's R8-renamed ad-renderer UI constants (ui.utils.a_2; not the real SDK): padding/size in dp and colors packed as Compose sRGB colors (ARGB in the high 32 bits). */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ui.utils;

public final class a_2 {
    private a_2() {}

    public static final float a = 8f;
    public static final long b = 0xFFFFFFFFL << 32;
    public static final long c = 0x99000000L << 32;
    public static final long d = 0x66000000L << 32;
    public static final float e = 14f;
}
