package com.eldatec.libs.jni.util;

import android.content.Context;

import com.google.android.gms.common.api.internal.E_2;

import java.util.concurrent.Executors;

public final class WebViewPreloadWrapper {
    public Context context;
    public Boolean preloaded;

    public final void preloadWebViewOnBackground() {
        // Unboxes preloaded, so it must be non-null before the first call; once true, later calls
        // submit nothing.
        if (!preloaded) {
            // the preload itself runs on a single background thread
            Executors.newSingleThreadExecutor().execute(new E_2(this, 19));
            preloaded = Boolean.TRUE;
        }
    }
}
