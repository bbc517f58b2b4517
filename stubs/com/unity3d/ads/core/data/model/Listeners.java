// Stand-in for the Unity Ads show Listeners holder (not the real SDK).
package com.unity3d.ads.core.data.model;

public final class Listeners {
}
