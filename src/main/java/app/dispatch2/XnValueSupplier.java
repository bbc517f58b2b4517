/*
 * Lets one class stand in for fifteen no-argument functions over the same Xn: invoke passes the
 * target to the static method chosen by kind and returns that method's result unchanged. The
 * mapping from kind to method is not in letter order; kind 0 calls e, kind 10 calls a and the
 * default calls h.
 */
package app.dispatch2;

import com.inmobi.media.Xn;

/** Supplies one of several values computed from an {@link Xn}, selected by {@link #kind}. */
public final class XnValueSupplier implements kotlin.jvm.functions.Function0 {

    public final Xn target;
    /**
     * Values 0 to 13 each map to their own method; 14 and every other value, negatives included,
     * call h.
     */
    public final int kind;

    public XnValueSupplier(Xn target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return Xn.e(this.target);
            case 1:
                return Xn.b(this.target);
            case 2:
                return Xn.j(this.target);
            case 3:
                return Xn.n(this.target);
            case 4:
                return Xn.c(this.target);
            case 5:
                return Xn.k(this.target);
            case 6:
                return Xn.o(this.target);
            case 7:
                return Xn.l(this.target);
            case 8:
                return Xn.m(this.target);
            case 9:
                return Xn.i(this.target);
            case 10:
                return Xn.a(this.target);
            case 11:
                return Xn.f(this.target);
            case 12:
                return Xn.d(this.target);
            case 13:
                return Xn.g(this.target);
            default:
                return Xn.h(this.target);
        }
    }
}
