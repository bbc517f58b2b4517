// Stand-in for an R8-renamed class of the InMobi SDK internals; a() applies window insets and hands them on unconsumed (not the real SDK).
package com.inmobi.media;

public class Hq {
    public static android.view.WindowInsets a(Hq target, android.view.View view, android.view.WindowInsets insets) {
        return insets;
    }
}
