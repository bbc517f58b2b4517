package com.eldatec.libs.jni.util;

import android.content.Context;
import android.os.Looper;
import android.webkit.WebView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class WebViewPreloadWrapper {
    public Context context;
    public Boolean preloaded = Boolean.FALSE;

    public WebViewPreloadWrapper(Context context) {
        this.context = context;
    }

    public final void preloadWebViewOnBackground() {
        // Unboxes preloaded, so it must be non-null before the first call; once true, later calls
        // submit nothing.
        if (!preloaded) {
            // the preload itself runs on a single background thread
            ExecutorService executor = Executors.newSingleThreadExecutor();
            executor.execute(() -> {
                // A WebView needs a Looper on the thread that creates it.
                if (Looper.myLooper() == null)
                    Looper.prepare();
                new WebView(context);
            });
            executor.shutdown();
            preloaded = Boolean.TRUE;
        }
    }
}
