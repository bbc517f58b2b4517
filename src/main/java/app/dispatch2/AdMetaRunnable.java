package app.dispatch2;

import com.inmobi.ads.AdMetaInfo;
import com.inmobi.media.kb;

/** Delivers ad meta info to one of two {@link kb} callbacks, selected by {@link #kind}. */
public final class AdMetaRunnable implements Runnable {

    public final int kind;
    public final kb target;
    public final AdMetaInfo metaInfo;

    public AdMetaRunnable(kb target, AdMetaInfo metaInfo, int kind) {
        this.kind = kind;
        this.target = target;
        this.metaInfo = metaInfo;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int kind = this.kind;
        kb target = this.target;
        AdMetaInfo metaInfo = this.metaInfo;
        // Kind 0 calls kb.b and every other kind kb.a. Both receive the meta info captured at
        // construction.
        switch (kind) {
            case 0:
                kb.b(target, metaInfo);
                break;
            default:
                kb.a(target, metaInfo);
                break;
        }
    }
}
