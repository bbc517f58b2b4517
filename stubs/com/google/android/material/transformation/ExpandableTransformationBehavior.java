/* Stand-in for com.google.android.material.transformation.ExpandableTransformationBehavior (Material AAR, not the real library). */
package com.google.android.material.transformation;

import android.animation.AnimatorSet;

public class ExpandableTransformationBehavior {
    /** The running expand/collapse animation, or null. */
    public AnimatorSet b;
}
