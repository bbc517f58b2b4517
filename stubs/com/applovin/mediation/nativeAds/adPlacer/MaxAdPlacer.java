// Stand-in for AppLovin MaxAdPlacer; a() runs an R8-merged lambda body (not the real SDK).
package com.applovin.mediation.nativeAds.adPlacer;

public class MaxAdPlacer {
    public static Object a(MaxAdPlacer placer, int position) {
        return kotlin.Unit.INSTANCE;
    }
}
