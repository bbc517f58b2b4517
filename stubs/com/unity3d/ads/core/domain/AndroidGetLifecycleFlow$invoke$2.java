// Stand-in for a Kotlin lambda class of the Unity Ads SDK internals (not the real SDK): c() returns Unit and does nothing.
package com.unity3d.ads.core.domain;

public final class AndroidGetLifecycleFlow$invoke$2 {
    public static Object c(AndroidGetLifecycleFlow flow, AndroidGetLifecycleFlow$invoke$2$listener$1 listener) {
        return kotlin.Unit.INSTANCE;
    }
}
