// Stand-in for the Unity Ads AdObject (not the real SDK).
package com.unity3d.ads.core.data.model;

public final class AdObject {
}
