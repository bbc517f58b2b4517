// Stand-in for Unity Ads LegacyShowUseCase (Unity Ads SDK internals; not the real SDK): the static methods the project's code calls; each returns Unit and does nothing.
package com.unity3d.ads.core.domain;

public class LegacyShowUseCase {
    public static Object a(com.unity3d.ads.core.data.model.Listeners listeners, String placementId) {
        return kotlin.Unit.INSTANCE;
    }
    public static Object b(com.unity3d.ads.core.data.model.Listeners listeners, String placementId) {
        return kotlin.Unit.INSTANCE;
    }
    public static Object c(com.unity3d.ads.core.data.model.Listeners listeners, String placementId) {
        return kotlin.Unit.INSTANCE;
    }
    public static Object d(com.unity3d.ads.core.data.model.Listeners listeners, String placementId) {
        return kotlin.Unit.INSTANCE;
    }
    public static Object e(com.unity3d.ads.core.data.model.Listeners listeners, String placementId, com.unity3d.ads.adplayer.model.ShowStatus status, LegacyShowUseCase useCase) {
        return kotlin.Unit.INSTANCE;
    }
}
