// Stand-in for an R8-renamed class of the InMobi SDK internals; its static methods run R8-merged lambda bodies (not the real SDK).
package com.inmobi.media;

public class hd {
    public static Object a(hd target, android.media.MediaPlayer player, int width, int height) {
        return kotlin.Unit.INSTANCE;
    }
}
