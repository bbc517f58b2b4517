/* Stand-in for Unity LevelPlay's ad delivery (not the real SDK): every load fills on the main
   looper with LevelPlay's own demand; a full-screen show puts a dialog over the activity and
   reports display, click and close. */
package com.unity3d.mediation.internal;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.unity3d.mediation.LevelPlayAdInfo;

import java.util.UUID;

public final class StandInDemand {
    public static final String NETWORK = "ironSource";

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** The show events of one full-screen ad, in the order they happen. */
    public interface ShowCallbacks {
        void onDisplayed();

        void onClicked();

        /** Runs while the ad is on screen, after the click. */
        void onShown();

        void onClosed();
    }

    private StandInDemand() {}

    public static void post(Runnable action) {
        MAIN.post(action);
    }

    public static LevelPlayAdInfo fill(String adUnitId, String adFormat) {
        return new LevelPlayAdInfo(UUID.randomUUID().toString(), adUnitId, adFormat,
                UUID.randomUUID().toString(), NETWORK, 0.01);
    }

    public static void showFullScreen(Activity activity, ShowCallbacks callbacks) {
        post(() -> {
            Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            View content = new View(activity);
            content.setOnClickListener(v -> callbacks.onClicked());
            dialog.setContentView(content);
            dialog.setOnDismissListener(d -> callbacks.onClosed());
            dialog.show();
            callbacks.onDisplayed();
            post(() -> {
                content.performClick();
                callbacks.onShown();
                dialog.dismiss();
            });
        });
    }
}
