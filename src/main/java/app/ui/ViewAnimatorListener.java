package app.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;

import androidx.appcompat.widget.ActionBarOverlayLayout;

import com.google.android.material.behavior.HideBottomViewOnScrollBehavior;
import com.google.android.material.transformation.ExpandableTransformationBehavior;

import anim.AnimatorHolder;

import toggle.ToggleAnimator;

import transition.TransitionTarget;

/**
 * One listener type shared by several animation owners. kind picks both the type target is cast to
 * and the cleanup that runs when the animation ends.
 */
public final class ViewAnimatorListener extends AnimatorListenerAdapter {
    public final int kind;
    public final Object target;

    public ViewAnimatorListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override // android.animation.Animator.AnimatorListener
    public final void onAnimationEnd(Animator animator) {
        // Each case casts target to its own type, so a kind paired with the wrong target throws
        // ClassCastException here.
        switch (this.kind) {
            case 0:
                ((HideBottomViewOnScrollBehavior) this.target).c = null;
                return;
            case 1:
                ActionBarOverlayLayout actionBarOverlayLayout = (ActionBarOverlayLayout) this.target;
                actionBarOverlayLayout.w = null;
                actionBarOverlayLayout.k = false;
                return;
            case 2:
                AnimatorHolder animatorHolder = (AnimatorHolder) this.target;
                // The slot is cleared only while it still holds this animator, so an end event
                // from a replaced animator leaves the newer one in place.
                if (((ValueAnimator) animatorHolder.current) == animator) {
                    animatorHolder.current = null;
                    return;
                }
                return;
            case 3:
                ToggleAnimator toggleAnimator = (ToggleAnimator) this.target;
                toggleAnimator.checkable.setChecked(toggleAnimator.pendingChecked);
                toggleAnimator.followUpAnimator.start();
                return;
            case 4:
                ((ExpandableTransformationBehavior) this.target).b = null;
                return;
            default:
                ((TransitionTarget) this.target).onTransitionEnd();
                // The listener removes itself, so the end callback fires once even if the animator
                // is started again.
                animator.removeListener(this);
                return;
        }
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public void onAnimationCancel(Animator animator) {
        // Only kind 1 resets state on cancel. The other kinds rely on onAnimationEnd, which the
        // framework also calls after a cancel.
        switch (this.kind) {
            case 1:
                ActionBarOverlayLayout actionBarOverlayLayout = (ActionBarOverlayLayout) this.target;
                actionBarOverlayLayout.w = null;
                actionBarOverlayLayout.k = false;
                return;
            default:
                super.onAnimationCancel(animator);
                return;
        }
    }
}
