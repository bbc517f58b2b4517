// Stand-in for an R8-renamed class of the Unity Ads SDK internals (not the real SDK): a() returns Unit and does nothing.
package com.unity3d.ads.core.domain.adquality;

public class AndroidUpdateAdQualitySessionToken {
    public static Object a(String token) {
        return kotlin.Unit.INSTANCE;
    }
}
