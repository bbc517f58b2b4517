/*
 * Function1 that casts its argument to InMobiNative and passes it, with the stored target, to one
 * of eight static methods, returning that method's result.
 */
package app.dispatch2;

import com.inmobi.ads.InMobiNative;
import com.inmobi.media.Hd_2;

import kotlin.jvm.functions.Function1;

public final class NativeAdDispatcher implements Function1 {

    public final Hd_2 target;
    public final int kind;

    public NativeAdDispatcher(Hd_2 adManager, int kind) {
        this.kind = kind;
        this.target = adManager;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        // The mapping is not alphabetical: 0 goes to a, 1 to f, 2 to g, 3 to b, 4 to d, 5 to e, 6
        // to c, and anything else to h.
        switch (this.kind) {
            case 0:
                return Hd_2.a(this.target, (InMobiNative)obj);
            case 1:
                return Hd_2.f(this.target, (InMobiNative)obj);
            case 2:
                return Hd_2.g(this.target, (InMobiNative)obj);
            case 3:
                return Hd_2.b(this.target, (InMobiNative)obj);
            case 4:
                return Hd_2.d(this.target, (InMobiNative)obj);
            case 5:
                return Hd_2.e(this.target, (InMobiNative)obj);
            case 6:
                return Hd_2.c(this.target, (InMobiNative)obj);
            default:
                return Hd_2.h(this.target, (InMobiNative)obj);
        }
    }
}
