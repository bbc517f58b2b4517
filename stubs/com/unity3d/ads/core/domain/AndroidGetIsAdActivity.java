// Stand-in for Unity Ads AndroidGetIsAdActivity (Unity Ads SDK internals; not the real SDK): a() returns Unit and does nothing.
package com.unity3d.ads.core.domain;

public class AndroidGetIsAdActivity {
    public static Object a(AndroidGetIsAdActivity useCase) {
        return kotlin.Unit.INSTANCE;
    }
}
