// Stand-in for TikTok TTAppEventLogger (not the real SDK): the static methods the project's code calls; each returns Unit and does nothing.
package com.tiktok.appevents;

public class TTAppEventLogger {
    public static Object a(TTAppEventLogger logger, int value) {
        return kotlin.Unit.INSTANCE;
    }
    public static Object k(TTAppEventLogger logger, java.util.List events, boolean flag) {
        return kotlin.Unit.INSTANCE;
    }
}
