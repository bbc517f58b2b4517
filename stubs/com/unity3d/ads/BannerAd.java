// Stand-in for the Unity Ads BannerAd (not the real SDK).
package com.unity3d.ads;

public class BannerAd {
}
