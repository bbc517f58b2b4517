// Stand-in for a Kotlin anonymous listener of the Unity Ads SDK internals (not the real SDK).
package com.unity3d.ads.core.domain;

public final class AndroidGetLifecycleFlow$invoke$2$listener$1 {
}
