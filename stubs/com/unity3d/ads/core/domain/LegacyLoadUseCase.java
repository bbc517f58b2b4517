// Stand-in for Unity Ads LegacyLoadUseCase (Unity Ads SDK internals); a(), b() run lambda bodies (not the real SDK).
package com.unity3d.ads.core.domain;

public class LegacyLoadUseCase {
    public static Object a(LegacyLoadUseCase useCase, com.unity3d.ads.core.data.model.LoadResult.Failure failure) {
        return kotlin.Unit.INSTANCE;
    }
    public static Object b(LegacyLoadUseCase useCase, com.unity3d.ads.core.data.model.AdObject adObject) {
        return kotlin.Unit.INSTANCE;
    }
}
