// Stand-in for an R8-renamed class of the Unity Ads SDK internals; its static methods run R8-merged lambda bodies (not the real SDK).
package com.unity3d.services.core.di;

public final class UnityAdsModule {
    public static Object a(android.content.Context context) {
        return kotlin.Unit.INSTANCE;
    }
    public static Object d(android.content.Context context) {
        return kotlin.Unit.INSTANCE;
    }
}
