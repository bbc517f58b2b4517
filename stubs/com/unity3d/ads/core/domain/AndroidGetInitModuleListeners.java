// Stand-in for Unity Ads AndroidGetInitModuleListeners (Unity Ads SDK internals; not the real SDK): a() returns Unit and does nothing.
package com.unity3d.ads.core.domain;

public class AndroidGetInitModuleListeners {
    public static Object a(AndroidGetInitModuleListeners useCase) {
        return kotlin.Unit.INSTANCE;
    }
}
