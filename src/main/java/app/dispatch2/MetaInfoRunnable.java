/*
 * Holds a target and an AdMetaInfo until run, then passes both to A2_2.b when kind is 0 or to
 * A2_2.a for any other kind. The choice of callback is fixed at construction.
 */
package app.dispatch2;

import com.inmobi.ads.AdMetaInfo;
import com.inmobi.media.A2_2;

/** Delivers ad meta info to one of two {@link A2_2} callbacks, selected by {@link #kind}. */
public final class MetaInfoRunnable implements Runnable {

    public final int kind;
    public final A2_2 target;
    /**
     * Passed on as it is; nothing here checks it for null.
     */
    public final AdMetaInfo metaInfo;

    public MetaInfoRunnable(A2_2 target, AdMetaInfo metaInfo, int kind) {
        this.kind = kind;
        this.target = target;
        this.metaInfo = metaInfo;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int kind = this.kind;
        A2_2 target = this.target;
        AdMetaInfo metaInfo = this.metaInfo;
        switch (kind) {
            case 0:
                A2_2.b(target, metaInfo);
                break;
            default:
                A2_2.a(target, metaInfo);
                break;
        }
    }
}
