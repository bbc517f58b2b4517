/* Stand-in for androidx.core.view.WindowInsetsControllerCompat (androidx core AAR, not the real
   library): the platform WindowInsetsController of the window under it. */
package androidx.core.view;

import android.view.View;
import android.view.Window;
import android.view.WindowInsetsController;

public class WindowInsetsControllerCompat {
    public static final int BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE =
            WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE;

    private final Window window;

    /**
     * The view argument is ignored in this stub, and every call goes only to the window's insets
     * controller.
     */
    public WindowInsetsControllerCompat(Window window, View view) {
        this.window = window;
    }

    public void hide(int types) {
        WindowInsetsController controller = window.getInsetsController();
        if (controller != null) controller.hide(types);
    }

    public int getSystemBarsBehavior() {
        WindowInsetsController controller = window.getInsetsController();
        return controller != null ? controller.getSystemBarsBehavior() : 0;
    }

    public void setSystemBarsBehavior(int behavior) {
        WindowInsetsController controller = window.getInsetsController();
        if (controller != null) controller.setSystemBarsBehavior(behavior);
    }
}
