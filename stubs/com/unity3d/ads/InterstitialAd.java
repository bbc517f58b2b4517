// Stand-in for the Unity Ads InterstitialAd (not the real SDK).
package com.unity3d.ads;

public class InterstitialAd {
}
