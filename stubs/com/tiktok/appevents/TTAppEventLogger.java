// Stand-in for TikTok TTAppEventLogger; its static methods run R8-merged lambda bodies (not the real SDK).
package com.tiktok.appevents;

public class TTAppEventLogger {
    public static Object a(TTAppEventLogger logger, int value) {
        return kotlin.Unit.INSTANCE;
    }
    public static Object k(TTAppEventLogger logger, java.util.List events, boolean flag) {
        return kotlin.Unit.INSTANCE;
    }
}
