/*
 * Function1 that passes a stored Set and its argument to one of two static methods. It casts the
 * argument to vl for kind 0 and to N4_2 for any other kind.
 */
package app.dispatch2;

import com.inmobi.media.Ll;
import com.inmobi.media.N4_2;
import com.inmobi.media.Zi;
import com.inmobi.media.vl;

import kotlin.jvm.functions.Function1;

import java.util.Set;

public final class SetFilterFunction implements Function1 {
    public final int kind;
    public final Set set;
    /**
     * The Set reference is kept as given, so later changes to that set are seen by every invoke.
     */
    public SetFilterFunction(int kind, Set set) {
        this.kind = kind;
        this.set = set;
    }
    @Override 
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                return Ll.a(this.set, (vl)obj);
            default:
                return Zi.a(this.set, (N4_2)obj);
        }
    }
}
