/* Stand-in for androidx ViewCompat.requestApplyInsets (not the real library). */
package viewsupport;

import android.view.View;

public final class InsetsHelper {
    private InsetsHelper() {
    }

    public static void requestApplyInsets(View view) {
        if (view != null) {
            view.requestApplyInsets();
        }
    }
}
