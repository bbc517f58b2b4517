/* Stand-in for androidx.core.view.ViewCompat (androidx core AAR, not the real library). */
package androidx.core.view;

import android.view.View;
import android.view.WindowInsets;

public class ViewCompat {
    private ViewCompat() {
    }

    /** The insets the view's window was given, or null while the view is not attached. */
    public static WindowInsetsCompat getRootWindowInsets(View view) {
        WindowInsets insets = view.getRootWindowInsets();
        return insets == null ? null : WindowInsetsCompat.toWindowInsetsCompat(insets);
    }
}
