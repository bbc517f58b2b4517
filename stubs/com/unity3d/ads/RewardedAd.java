// Stand-in for the Unity Ads RewardedAd (not the real SDK).
package com.unity3d.ads;

public class RewardedAd {
}
