/* Stand-in for a renamed Media3 field (app.common.Platform, Util.SDK_INT; not the real library). */
package app.common;

import android.os.Build;

public final class Platform {
    public static final int version = Build.VERSION.SDK_INT;

    private Platform() {
    }
}
