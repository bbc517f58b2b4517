// Stand-in for an R8-renamed class of the AppLovin SDK internals; its static methods run R8-merged lambda bodies (not the real SDK).
package com.applovin.impl;

public class x2 {
    public static Object r(boolean flag, com.applovin.mediation.MaxAdRevenueListener listener, com.applovin.mediation.MaxAd ad) {
        return kotlin.Unit.INSTANCE;
    }
    public static Object l(boolean flag, com.applovin.mediation.MaxAdRequestListener listener, String adUnitId) {
        return kotlin.Unit.INSTANCE;
    }
}
