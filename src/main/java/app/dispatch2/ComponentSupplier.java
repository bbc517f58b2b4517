/*
 * Function0 that, each time it is invoked, returns a value computed from the stored owner by one
 * of four static methods, chosen by kind.
 */
package app.dispatch2;

import com.inmobi.media.Md_2;
import com.inmobi.media.Mk;
import com.inmobi.media.o6_2;
import com.inmobi.media.yd_2;
import com.inmobi.media.z3_2;

import kotlin.jvm.functions.Function0;

public final class ComponentSupplier implements Function0 {
    public final int kind;
    public final Md_2 target;
    public ComponentSupplier(Md_2 owner, int kind) {
        this.kind = kind;
        this.target = owner;
    }
    @Override 
    public final Object invoke() {
        // Each invoke calls the method again and caches nothing; kind 0 uses Mk, 1 uses o6_2, 2
        // uses yd_2, and any other value uses z3_2.
        switch (this.kind) {
            case 0:
                return Mk.a(this.target);
            case 1:
                return o6_2.a(this.target);
            case 2:
                return yd_2.a(this.target);
            default:
                return z3_2.a(this.target);
        }
    }
}
