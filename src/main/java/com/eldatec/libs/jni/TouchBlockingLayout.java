/*
 * A FrameLayout that returns false from both touch hooks. Its children still receive touches, and
 * touches left unhandled are not consumed by this layout.
 */
package com.eldatec.libs.jni;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public final class TouchBlockingLayout extends FrameLayout {
	public TouchBlockingLayout(Context context) {
		super(context);
	}
	@Override
	public final boolean onInterceptTouchEvent(MotionEvent ev) {
		return false;
	}
	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		return false;
	}
}
