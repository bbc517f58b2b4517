// Stand-in for Unity Ads AndroidGetLifecycleFlow (Unity Ads SDK internals; not the real SDK).
package com.unity3d.ads.core.domain;

public class AndroidGetLifecycleFlow {
}
