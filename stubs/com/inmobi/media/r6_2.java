// Stand-in for an R8-renamed class of the InMobi SDK internals; its static touch handlers leave each event unconsumed (not the real SDK).
package com.inmobi.media;

public class r6_2 {
    public static boolean a(r6_2 target, android.view.View view, android.view.MotionEvent event) {
        return false;
    }
    public static boolean b(r6_2 target, android.view.View view, android.view.MotionEvent event) {
        return false;
    }
    public static boolean c(r6_2 target, android.view.View view, android.view.MotionEvent event) {
        return false;
    }
    public static boolean d(r6_2 target, android.view.View view, android.view.MotionEvent event) {
        return false;
    }
}
