// Stand-in for a Kotlin lambda class of the RewardedAd (Unity Ads SDK internals); a() runs its body (not the real SDK).
package com.unity3d.ads;

public final class RewardedAd$1$1$2 {
    public static Object a(RewardedAd ad) {
        return kotlin.Unit.INSTANCE;
    }
}
