// Stand-in for a Kotlin lambda class of the BannerAd (Unity Ads SDK internals); a() runs its body (not the real SDK).
package com.unity3d.ads;

public final class BannerAd$1$1$2 {
    public static Object a(BannerAd ad) {
        return kotlin.Unit.INSTANCE;
    }
}
