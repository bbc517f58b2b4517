/* Stand-in for an R8-renamed internal of Google Play services measurement (N7.X, a preferences owner; not the real SDK). */
package N7;

import android.content.Context;
import android.content.SharedPreferences;

public class X {
    public Object a;
    private final Context context;

    public X(Context context, Object service) {
        this.context = context;
        this.a = service;
    }

    /** Checks that the owner is initialized. */
    public void U() {
        if (a == null) {
            throw new IllegalStateException("Not initialized");
        }
    }

    public SharedPreferences b0() {
        return context.getSharedPreferences("com.google.android.gms.measurement.prefs", Context.MODE_PRIVATE);
    }
}
