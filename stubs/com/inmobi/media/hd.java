// Stand-in for an R8-renamed class of the InMobi SDK internals (not the real SDK): a() returns Unit and does nothing.
package com.inmobi.media;

public class hd {
    public static Object a(hd target, android.media.MediaPlayer player, int width, int height) {
        return kotlin.Unit.INSTANCE;
    }
}
