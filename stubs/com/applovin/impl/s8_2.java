// Stand-in for an R8-renamed class of the AppLovin SDK internals; its static methods run R8-merged lambda bodies (not the real SDK).
package com.applovin.impl;

public class s8_2 {
    public static Object d(android.webkit.WebView webView, boolean flag) {
        return kotlin.Unit.INSTANCE;
    }
}
