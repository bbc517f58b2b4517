// Stand-in for Unity Ads LegacyLoadUseCase (Unity Ads SDK internals; not the real SDK): the static methods the project's code calls; each returns Unit and does nothing.
package com.unity3d.ads.core.domain;

public class LegacyLoadUseCase {
    public static Object a(LegacyLoadUseCase useCase, com.unity3d.ads.core.data.model.LoadResult.Failure failure) {
        return kotlin.Unit.INSTANCE;
    }
    public static Object b(LegacyLoadUseCase useCase, com.unity3d.ads.core.data.model.AdObject adObject) {
        return kotlin.Unit.INSTANCE;
    }
}
