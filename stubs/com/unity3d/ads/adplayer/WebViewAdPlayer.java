// Stand-in for an R8-renamed class of the Unity Ads SDK internals; its static methods run R8-merged lambda bodies (not the real SDK).
package com.unity3d.ads.adplayer;

public class WebViewAdPlayer {
    public static Object i(String text) {
        return kotlin.Unit.INSTANCE;
    }
}
