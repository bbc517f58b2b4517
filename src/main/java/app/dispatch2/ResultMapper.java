/*
 * Wraps an n1_2 as a one-argument function and returns the handler's result. Kinds 0 and 1 cast
 * the input to X and pass it to j1_2.a or l1_2.a. Any other kind casts the input to B6 and passes
 * it to n1_2.a.
 */
package app.dispatch2;

import com.inmobi.media.B6;
import com.inmobi.media.j1_2;
import com.inmobi.media.l1_2;
import com.inmobi.media.n1_2;

/** Maps a result through one of several {@link n1_2} functions, selected by {@link #kind}. */
public final class ResultMapper implements kotlin.jvm.functions.Function1 {

    public final n1_2 target;
    public final int kind;

    public ResultMapper(n1_2 target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object value) {
        int kind = this.kind;
        n1_2 target = this.target;
        switch (kind) {
            case 0:
                return j1_2.a(target, (com.inmobi.media.X) value);
            case 1:
                return l1_2.a(target, (com.inmobi.media.X) value);
            default:
                // An input of the wrong type for the kind throws ClassCastException before the
                // handler runs.
                return n1_2.a(target, (B6) value);
        }
    }
}
