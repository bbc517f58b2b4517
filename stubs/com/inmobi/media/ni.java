// Stand-in for an R8-renamed class of the InMobi SDK internals (not the real SDK): a() returns Unit and does nothing.
package com.inmobi.media;

public class ni {
    public static Object a(android.content.Context context, boolean flag) {
        return kotlin.Unit.INSTANCE;
    }
}
