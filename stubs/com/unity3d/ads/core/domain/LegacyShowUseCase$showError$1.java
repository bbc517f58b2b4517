// Stand-in for a Kotlin lambda class of the Unity Ads SDK internals (not the real SDK): c() returns Unit and does nothing.
package com.unity3d.ads.core.domain;

public final class LegacyShowUseCase$showError$1 {
    public static Object c(com.unity3d.ads.core.data.model.Listeners listeners, String placementId, com.unity3d.ads.UnityAds.UnityAdsShowError error, String message) {
        return kotlin.Unit.INSTANCE;
    }
}
