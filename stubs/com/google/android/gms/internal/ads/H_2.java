/* Stand-in for an R8-renamed internal of the Google Mobile Ads SDK (com.google.android.gms.internal.ads.H_2, an executor posting to a Handler; not the real SDK). */
package com.google.android.gms.internal.ads;

import android.os.Handler;
import java.util.concurrent.Executor;

public class H_2 implements Executor {
    private final Handler handler;
    private final int kind;

    public H_2(Handler handler, int kind) {
        this.handler = handler;
        this.kind = kind;
    }

    @Override
    public void execute(Runnable command) {
        handler.post(command);
    }
}
