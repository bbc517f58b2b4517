package app.dispatch2;

import com.inmobi.media.Ai;
import com.inmobi.media.Fi;
import com.inmobi.media.qi;

/** Passes a value to one of two {@link Fi} overloads, selected by {@link #kind}. */
public final class FiMapper implements kotlin.jvm.functions.Function1 {

    public final Fi target;
    public final int kind;

    public FiMapper(Fi target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object value) {
        int kind = this.kind;
        Fi target = this.target;
        // Both branches call Fi.a, and the cast picks the overload: qi for kind 0, Ai otherwise. A
        // value of the other type throws.
        switch (kind) {
            case 0:
                return Fi.a(target, (qi) value);
            default:
                return Fi.a(target, (Ai) value);
        }
    }
}
