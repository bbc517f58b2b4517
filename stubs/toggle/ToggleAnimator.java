/* Stand-in for a renamed Material internal (toggle.ToggleAnimator, a check toggle run after an animation; not the real library). */
package toggle;

import android.animation.Animator;
import android.widget.Checkable;

public class ToggleAnimator {
    public final Checkable checkable;
    public final boolean pendingChecked;
    public final Animator followUpAnimator;

    public ToggleAnimator(Checkable checkable, boolean pendingChecked, Animator followUpAnimator) {
        this.checkable = checkable;
        this.pendingChecked = pendingChecked;
        this.followUpAnimator = followUpAnimator;
    }
}
