// Stand-in for a Kotlin lambda class of the InterstitialAd (Unity Ads SDK internals); a() runs its body (not the real SDK).
package com.unity3d.ads;

public final class InterstitialAd$1$1$2 {
    public static Object a(InterstitialAd ad) {
        return kotlin.Unit.INSTANCE;
    }
}
