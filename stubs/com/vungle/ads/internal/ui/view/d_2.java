// Stand-in for an R8-renamed class of the Vungle SDK internals (not the real SDK): a() returns Unit and does nothing.
package com.vungle.ads.internal.ui.view;

public class d_2 {
    public static Object a(d_2 target, android.media.MediaPlayer player, int width, int height) {
        return kotlin.Unit.INSTANCE;
    }
}
