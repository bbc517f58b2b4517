/* Stand-in for appcompat's fade-out listener of the action-mode view (not the real library). */
package windows;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public class AnimationEndListener extends AnimatorListenerAdapter {
    private final Object owner;
    private final int kind;

    public AnimationEndListener(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Appcompat also dismisses the popup and clears the mode view; this stub only hides it.
        if (kind == 2 && owner instanceof com.eldatec.libs.jni.MultiplexHandler) {
            Object target = ((com.eldatec.libs.jni.MultiplexHandler) owner).target;
            if (target instanceof WindowDelegate) {
                WindowDelegate bridge = (WindowDelegate) target;
                if (bridge.actionModeView != null) {
                    bridge.actionModeView.setVisibility(android.view.View.GONE);
                }
                bridge.fadeAnimator = null;
            }
        }
    }
}
