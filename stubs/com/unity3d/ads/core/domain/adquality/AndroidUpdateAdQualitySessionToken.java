// Stand-in for an R8-renamed class of the Unity Ads SDK internals; its static methods run R8-merged lambda bodies (not the real SDK).
package com.unity3d.ads.core.domain.adquality;

public class AndroidUpdateAdQualitySessionToken {
    public static Object a(String token) {
        return kotlin.Unit.INSTANCE;
    }
}
