// Stand-in for an R8-renamed class of the AppLovin SDK internals; I() is a touch handler that leaves the event unconsumed (not the real SDK).
package com.applovin.impl;

public class f2_2 {
    public static boolean I(android.view.MotionEvent event, android.view.View view) {
        return false;
    }
}
