// Stand-in for an R8-renamed class of the Vungle SDK internals; a() runs an R8-merged video-size lambda body (not the real SDK).
package com.vungle.ads.internal.ui.view;

public class d_2 {
    public static Object a(d_2 target, android.media.MediaPlayer player, int width, int height) {
        return kotlin.Unit.INSTANCE;
    }
}
