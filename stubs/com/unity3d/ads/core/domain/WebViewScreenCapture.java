// Stand-in for Unity Ads WebViewScreenCapture (Unity Ads SDK internals; not the real SDK): a() returns Unit and does nothing.
package com.unity3d.ads.core.domain;

public class WebViewScreenCapture {
    public static Object a() {
        return kotlin.Unit.INSTANCE;
    }
}
