/*
 * Packs three parameterless callbacks into one Function0. The int set at construction picks which
 * static helper invoke calls, and the stored object is cast to the type that helper expects.
 */
package com.unity3d.ads;

public final class a_2 implements kotlin.jvm.functions.Function0 {
    public final int a;
    public final Object b;

    public a_2(Object obj, int i) {
        this.a = i;
        this.b = obj;
    }

    @Override
    public final Object invoke() {
        switch (this.a) {
            case 0:
                return BannerAd$1$1$2.a((BannerAd) this.b);
            case 1:
                return InterstitialAd$1$1$2.a((InterstitialAd) this.b);
            // Every selector other than 0 and 1 lands here, so b must then be a RewardedAd or the
            // cast throws.
            default:
                return RewardedAd$1$1$2.a((RewardedAd) this.b);
        }
    }
}
