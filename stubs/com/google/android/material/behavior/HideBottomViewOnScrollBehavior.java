/* Stand-in for com.google.android.material.behavior.HideBottomViewOnScrollBehavior (Material AAR, not the real library). */
package com.google.android.material.behavior;

import android.view.ViewPropertyAnimator;

public class HideBottomViewOnScrollBehavior {
    /** The running slide animation, or null. */
    public ViewPropertyAnimator c;
}
