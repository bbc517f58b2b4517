// Stand-in for an R8-renamed class of the AppLovin SDK internals; c() is a touch handler that leaves the event unconsumed (not the real SDK).
package com.applovin.impl.adview;

public class b_2 {
    public static boolean c(android.view.MotionEvent event, android.view.View view) {
        return false;
    }
}
