// Stand-in for an R8-renamed class of the AppLovin SDK internals; h() runs an R8-merged layout lambda body (not the real SDK).
package com.applovin.impl;

public class f1_2 {
    public static Object h(f1_2 target, android.view.View view, android.widget.FrameLayout container) {
        return kotlin.Unit.INSTANCE;
    }
}
