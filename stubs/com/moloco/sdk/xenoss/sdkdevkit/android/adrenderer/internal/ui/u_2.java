/* Stand-in for Moloco's R8-renamed skip button state (ui.u_2; not the real SDK): icon, label, colors and size. */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ui;

public class u_2 extends w_2 {
    public final t0.c_2 icon;
    public final String text;
    public final long color;
    public final float size;
    public final long backgroundColor;

    public u_2(t0.c_2 icon, String text, long color, float size, long backgroundColor) {
        this.icon = icon;
        this.text = text;
        this.color = color;
        this.size = size;
        this.backgroundColor = backgroundColor;
    }
}
