// Stand-in for an R8-renamed class of the Unity Ads SDK internals (not the real SDK): the static methods the project's code calls; each returns Unit and does nothing.
package com.unity3d.services.core.di;

public final class UnityAdsModule {
    public static Object a(android.content.Context context) {
        return kotlin.Unit.INSTANCE;
    }
    public static Object d(android.content.Context context) {
        return kotlin.Unit.INSTANCE;
    }
}
