// Stand-in for a Kotlin lambda class of the InterstitialAd (Unity Ads SDK internals; not the real SDK): a() returns Unit and does nothing.
package com.unity3d.ads;

public final class InterstitialAd$1$1$2 {
    public static Object a(InterstitialAd ad) {
        return kotlin.Unit.INSTANCE;
    }
}
