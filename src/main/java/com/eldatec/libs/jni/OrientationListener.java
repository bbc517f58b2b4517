package com.eldatec.libs.jni;

import android.app.Activity;
import com.eldatec.libs.jni.logger.Logger;
import android.content.Context;
import android.view.OrientationEventListener;

/** Detects changes between the two landscape rotations. */
public final class OrientationListener extends OrientationEventListener {
    public OrientationListener(Context context) {
        super(context);
    }

    @Override
    public final void onOrientationChanged(int i) {
        Activity activity = CoreActivity.activity;
        // Orientation events that arrive before an activity is available are ignored.
        if (activity == null) {
            return;
        }
        int currentRotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        // 1 and 3 are Surface.ROTATION_90 and ROTATION_270, the two landscape rotations. Portrait
        // readings never trigger handling.
        if (currentRotation == 1 || currentRotation == 3) {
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
