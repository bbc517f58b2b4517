// Stand-in for a Kotlin lambda class of the Unity Ads SDK internals; c() runs its body (not the real SDK).
package com.unity3d.ads.core.domain;

public final class AndroidGetLifecycleFlow$invoke$2 {
    public static Object c(AndroidGetLifecycleFlow flow, AndroidGetLifecycleFlow$invoke$2$listener$1 listener) {
        return kotlin.Unit.INSTANCE;
    }
}
