/*
 * Function0 that, on each invoke, returns a value from one of five static methods applied to the
 * stored provider; nothing is cached between calls.
 */
package app.dispatch2;

import com.inmobi.media.Ld_2;

import kotlin.jvm.functions.Function0;

public final class ProviderSupplier implements Function0 {

    public final Ld_2 target;
    public final int kind;

    public ProviderSupplier(Ld_2 adProvider, int kind) {
        this.kind = kind;
        this.target = adProvider;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // The mapping is 0 to c, 1 to e, 2 to b, 3 to a, and any other kind to d, so a new kind
        // added without its own case lands on d.
        switch (this.kind) {
            case 0:
                return Ld_2.c(this.target);
            case 1:
                return Ld_2.e(this.target);
            case 2:
                return Ld_2.b(this.target);
            case 3:
                return Ld_2.a(this.target);
            default:
                return Ld_2.d(this.target);
        }
    }
}
