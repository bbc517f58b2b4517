/*
 * Runnable that stores a callback, source, params and request, and when run hands all four to one
 * of two static methods, chosen by kind.
 */
package app.dispatch2;

import com.inmobi.media.Ej;
import com.inmobi.media.Lj;
import com.inmobi.media.Mj;
import com.inmobi.media.fk;
import com.inmobi.media.yq;

public final class ParamsRunnable implements Runnable {

    public final int kind;

    public final fk source;

    public final yq callback;

    public final Ej request;

    public final Mj params;

    /**
     * The constructor order (callback, source, params, request) matches the argument order of both
     * calls in run.
     */
    public ParamsRunnable(yq callback, fk source, Mj params, Ej request, int kind) {
        this.kind = kind;
        this.callback = callback;
        this.source = source;
        this.params = params;
        this.request = request;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Kind 0 calls b; every other kind calls a.
        switch (this.kind) {
            case 0:
                Lj.b(this.callback, this.source, this.params, this.request);
                return;
            default:
                Lj.a(this.callback, this.source, this.params, this.request);
                return;
        }
    }
}
