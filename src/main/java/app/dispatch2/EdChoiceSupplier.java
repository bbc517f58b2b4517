package app.dispatch2;

import com.inmobi.media.Ed;

/** Supplies one of two values computed from an {@link Ed}, selected by {@link #kind}. */
public final class EdChoiceSupplier implements kotlin.jvm.functions.Function0 {

    public final Ed target;
    public final int kind;

    public EdChoiceSupplier(Ed target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        int kind = this.kind;
        Ed target = this.target;
        // Kind 0 yields Ed.b and any other kind Ed.a. This class caches nothing, so each invoke
        // calls through again.
        switch (kind) {
            case 0:
                return Ed.b(target);
            default:
                return Ed.a(target);
        }
    }
}
