// Stand-in for Unity Ads WebViewScreenCapture (Unity Ads SDK internals); a() runs a lambda body (not the real SDK).
package com.unity3d.ads.core.domain;

public class WebViewScreenCapture {
    public static Object a() {
        return kotlin.Unit.INSTANCE;
    }
}
