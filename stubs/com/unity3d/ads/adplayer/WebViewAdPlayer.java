// Stand-in for an R8-renamed class of the Unity Ads SDK internals (not the real SDK): i() returns Unit and does nothing.
package com.unity3d.ads.adplayer;

public class WebViewAdPlayer {
    public static Object i(String text) {
        return kotlin.Unit.INSTANCE;
    }
}
