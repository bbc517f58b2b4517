/* Stand-in for com.ironsource.mediationsdk.ads.nativead.LevelPlayNativeAd (LevelPlay SDK, not the real SDK): a native ad that
   keeps the info of its load and of its last click, delivered by the two R8-merged callback runners d and f. */
package com.ironsource.mediationsdk.ads.nativead;

import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;

public class LevelPlayNativeAd {
    public volatile AdInfo loadedInfo;
    public volatile AdInfo clickedInfo;

    /** The ad loaded. */
    public static void d(LevelPlayNativeAd ad, AdInfo info) {
        ad.loadedInfo = info;
    }

    /** The ad was clicked. */
    public static void f(LevelPlayNativeAd ad, AdInfo info) {
        ad.clickedInfo = info;
    }
}
