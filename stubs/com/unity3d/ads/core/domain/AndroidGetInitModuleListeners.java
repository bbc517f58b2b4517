// Stand-in for Unity Ads AndroidGetInitModuleListeners (Unity Ads SDK internals); a() runs a lambda body (not the real SDK).
package com.unity3d.ads.core.domain;

public class AndroidGetInitModuleListeners {
    public static Object a(AndroidGetInitModuleListeners useCase) {
        return kotlin.Unit.INSTANCE;
    }
}
