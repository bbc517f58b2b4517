package com.eldatec.libs.jni;

import android.app.Activity;
import com.eldatec.libs.jni.logger.Logger;
import android.content.Context;
import android.view.OrientationEventListener;
import android.view.Surface;

/** Detects changes between the two landscape rotations. */
public final class OrientationListener extends OrientationEventListener {
    public OrientationListener(Context context) {
        super(context);
    }

    @Override
    public final void onOrientationChanged(int orientation) {
        Activity activity = CoreActivity.activity;
        // Orientation events that arrive before an activity is available are ignored.
        if (activity == null) {
            return;
        }
        int currentRotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        // Only the two landscape rotations count. Portrait readings never trigger handling.
        if (currentRotation == Surface.ROTATION_90 || currentRotation == Surface.ROTATION_270) {
            int lastRotation = CoreActivity.lastKnownRotation;
            // Only a rotation that differs from CoreActivity.lastKnownRotation triggers handling.
            if (currentRotation != lastRotation) {
                Logger.debug(String.format(
                        "[OrientationEventListener] Detected orientation change: %d -> %d",
                        Integer.valueOf(lastRotation), Integer.valueOf(currentRotation)));
                CoreActivity.handleOrientationChange(true);
            }
        }
    }
}
