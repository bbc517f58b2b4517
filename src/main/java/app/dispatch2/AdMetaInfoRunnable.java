/*
 * Runnable that carries a target together with an AdMetaInfo and, when run, hands both to one of
 * two static methods, chosen by kind.
 */
package app.dispatch2;

import com.inmobi.ads.AdMetaInfo;
import com.inmobi.media.p2_2;

public final class AdMetaInfoRunnable implements Runnable {

    public final p2_2 target;

    public final AdMetaInfo info;

    public final int kind;

    public AdMetaInfoRunnable(p2_2 controller, AdMetaInfo metaInfo, int kind) {
        this.kind = kind;
        this.target = controller;
        this.info = metaInfo;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Only kind 0 reaches b; any other kind runs a, so an unexpected kind never throws here
        // and simply takes the a path.
        switch (this.kind) {
            case 0:
                p2_2.b(this.target, this.info);
                return;
            default:
                p2_2.a(this.target, this.info);
                return;
        }
    }
}
