package app.dispatch2;

import com.inmobi.media.Ff;

/** Passes a boolean to one of two {@link Ff} functions, selected by {@link #kind}. */
public final class BooleanMapper implements kotlin.jvm.functions.Function1 {

    public final Ff target;
    public final int kind;

    public BooleanMapper(Ff target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object value) {
        int kind = this.kind;
        Ff target = this.target;
        // Unboxing throws NullPointerException on a null value and ClassCastException on anything
        // that is not a Boolean.
        switch (kind) {
            case 0:
                return Ff.a(target, ((Boolean) value).booleanValue());
            default:
                return Ff.b(target, ((Boolean) value).booleanValue());
        }
    }
}
