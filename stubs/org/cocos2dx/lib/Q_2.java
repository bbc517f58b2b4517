/* Stand-in for cocos2d-x's Cocos2dxWebView, obfuscated as org.cocos2dx.lib.Q_2 (not the real
   engine): a WebView with the JavaScript interface scheme the game sets. */
package org.cocos2dx.lib;

import android.content.Context;
import android.webkit.WebView;

public class Q_2 extends WebView {
    private String jsScheme;

    public Q_2(Context context) {
        super(context);
    }

    public void setJavascriptInterfaceScheme(String scheme) {
        jsScheme = scheme != null ? scheme : "";
    }
}
