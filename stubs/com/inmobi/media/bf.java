// Stand-in for an R8-renamed class of the InMobi SDK internals; its static methods run R8-merged lambda bodies (not the real SDK).
package com.inmobi.media;

public class bf {
    public static Object a(bf target, android.view.View view) {
        return kotlin.Unit.INSTANCE;
    }
    public static Object b(bf target, android.view.View view) {
        return kotlin.Unit.INSTANCE;
    }
}
