// Stand-in for Unity Ads AndroidGetIsAdActivity (Unity Ads SDK internals); a() runs a lambda body (not the real SDK).
package com.unity3d.ads.core.domain;

public class AndroidGetIsAdActivity {
    public static Object a(AndroidGetIsAdActivity useCase) {
        return kotlin.Unit.INSTANCE;
    }
}
