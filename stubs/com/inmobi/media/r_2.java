// Stand-in for an R8-renamed class of the InMobi SDK internals; its static methods run R8-merged lambda bodies (not the real SDK).
package com.inmobi.media;

public class r_2 {
    public static Object a(android.content.Context context) {
        return kotlin.Unit.INSTANCE;
    }
}
