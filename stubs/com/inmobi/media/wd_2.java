// Stand-in for an R8-renamed class of the InMobi SDK internals; a() is a touch handler that leaves the event unconsumed (not the real SDK).
package com.inmobi.media;

public class wd_2 {
    public static boolean a(android.view.View view, android.view.MotionEvent event) {
        return false;
    }
}
