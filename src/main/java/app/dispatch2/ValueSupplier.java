/*
 * Function0 that returns a value from the stored target through one of three static methods: kind
 * 0 uses d, kind 1 uses e, and any other kind uses a. Each invoke calls the method again.
 */
package app.dispatch2;

import com.inmobi.media.n1_2;

import kotlin.jvm.functions.Function0;

public final class ValueSupplier implements Function0 {

    public final n1_2 target;
    public final int kind;

    public ValueSupplier(n1_2 adapter, int kind) {
        this.kind = kind;
        this.target = adapter;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return n1_2.d(this.target);
            case 1:
                return n1_2.e(this.target);
            default:
                return n1_2.a(this.target);
        }
    }
}
