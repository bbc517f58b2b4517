/* Stand-in for Play services ads' obfuscated asynchronous MediaCodec adapter (not the real library). */
package com.google.android.gms.internal.ads;

import android.media.MediaCodec;
import android.media.MediaCrypto;
import android.media.MediaFormat;
import android.os.HandlerThread;
import android.view.Surface;

public class ls {
    private final MediaCodec codec;
    private final HandlerThread callbackThread;
    private final HandlerThread queueingThread;

    public ls(MediaCodec codec, HandlerThread callbackThread, HandlerThread queueingThread) {
        this.codec = codec;
        this.callbackThread = callbackThread;
        this.queueingThread = queueingThread;
    }

    /** Starts the threads, then configures and starts the codec. */
    public static void c(ls adapter, MediaFormat format, Surface surface, MediaCrypto crypto) {
        adapter.callbackThread.start();
        adapter.queueingThread.start();
        adapter.codec.configure(format, surface, crypto, 0);
        adapter.codec.start();
    }

    public void release() {
        codec.release();
        callbackThread.quit();
        queueingThread.quit();
    }
}
