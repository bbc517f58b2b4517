/* Stand-in for appcompat's AppCompatDelegateImpl (the action-mode fields MultiplexHandler reads) (not the real library). */
package windows;

import actions.ModeSession;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.Window;
import android.widget.PopupWindow;

public class WindowDelegate {
    public Window window;
    public ViewGroup subDecor;
    public Object appCallback;
    public ModeSession actionMode;
    public View actionModeView;
    public PopupWindow actionModePopup;
    public Runnable showActionModePopup;
    public ViewPropertyAnimator fadeAnimator;

    /** Re-applies the window state once the action mode is gone. */
    public void updateState() {
        if (subDecor != null) {
            subDecor.requestLayout();
        }
    }
}
