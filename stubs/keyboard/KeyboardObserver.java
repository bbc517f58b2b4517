/* Stand-in for a renamed soft-keyboard observer (keyboard.KeyboardObserver; not the real library). */
package keyboard;

import android.graphics.Rect;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import java.util.List;

public class KeyboardObserver {
    public int keyboardHeight;
    public KeyboardHeightListener heightListener;
    /** WeakReferences to KeyboardVisibilityListener. */
    public List visibilityListeners;

    /** The part of the root view hidden below the window's visible frame. */
    public static int measureKeyboardHeight(KeyboardObserver observer, AppCompatActivity activity) {
        View root = activity.getWindow().getDecorView().getRootView();
        Rect visible = new Rect();
        root.getWindowVisibleDisplayFrame(visible);
        return root.getHeight() - visible.bottom;
    }

    public int getKeyboardHeight() {
        return keyboardHeight;
    }
}
