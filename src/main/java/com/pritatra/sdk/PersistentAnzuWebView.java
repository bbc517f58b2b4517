package com.pritatra.sdk;

public class PersistentAnzuWebView {
    private AnzuWebView mAnzuWebView;

    // This function is used to keep AnzuWebView UI reference after onRenderProcessGone.
    public void UpdateAnzuWebViewOnRenderProcessGone(AnzuWebView anzuWebView)
    {
        mAnzuWebView = anzuWebView;
    }

    public PersistentAnzuWebView(AnzuWebView anzuWebView) {
        mAnzuWebView = anzuWebView;
        // Links the view back to this wrapper; a null view throws here.
        mAnzuWebView.setWrapper(this);
    }

    public AnzuWebView get() {
        return mAnzuWebView;
    }

    /**
     * After this, get() returns null until a new view is set.
     */
    public void clean(){
        mAnzuWebView = null;
    }
}
