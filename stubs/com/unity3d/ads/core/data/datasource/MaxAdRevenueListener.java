// Stand-in for Unity Ads MaxAdRevenueListener (Unity Ads SDK internals; not the real SDK): b() returns Unit and does nothing.
package com.unity3d.ads.core.data.datasource;

public class MaxAdRevenueListener {
    public static Object b(MaxAdRevenueListener listener, android.os.Bundle bundle) {
        return kotlin.Unit.INSTANCE;
    }
}
