package app.dispatch2;

import com.inmobi.media.De;

/** Supplies one of two values computed from a {@link De}, selected by {@link #kind}. */
public final class ChoiceSupplier implements kotlin.jvm.functions.Function0 {

    public final De target;
    public final int kind;

    public ChoiceSupplier(De target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        int kind = this.kind;
        De target = this.target;
        // Kind 0 yields De.a and any other kind De.b. This class caches nothing, so each invoke
        // calls through again.
        switch (kind) {
            case 0:
                return De.a(target);
            default:
                return De.b(target);
        }
    }
}
