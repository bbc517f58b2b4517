// Stand-in for an R8-renamed class of the InMobi SDK internals (not the real SDK): a() hands the window insets back unchanged.
package com.inmobi.media;

public class Hq {
    public static android.view.WindowInsets a(Hq target, android.view.View view, android.view.WindowInsets insets) {
        return insets;
    }
}
