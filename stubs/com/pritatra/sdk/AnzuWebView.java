/* Stand-in for the Anzu SDK's AnzuWebView (com.pritatra.sdk in this tree; not the real SDK): a WebView that keeps its persistent wrapper. */
package com.pritatra.sdk;

import android.content.Context;
import android.webkit.WebView;

public class AnzuWebView extends WebView {
    private PersistentAnzuWebView wrapper;

    public AnzuWebView(Context context) {
        super(context);
    }

    public void setWrapper(PersistentAnzuWebView wrapper) {
        this.wrapper = wrapper;
    }
}
