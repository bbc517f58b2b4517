package app.dispatch2;

import com.inmobi.media.Ej;

/** Supplies one of two values computed from an {@link Ej}, selected by {@link #kind}. */
public final class EjChoiceSupplier implements kotlin.jvm.functions.Function0 {

    public final Ej target;
    public final int kind;

    /**
     * Kind comes before target here, unlike most suppliers in this package.
     */
    public EjChoiceSupplier(int kind, Ej target) {
        this.kind = kind;
        this.target = target;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        int kind = this.kind;
        Ej target = this.target;
        // Kind 0 yields Ej.c and any other kind Ej.b.
        switch (kind) {
            case 0:
                return Ej.c(target);
            default:
                return Ej.b(target);
        }
    }
}
