/*
 * Listens for system UI visibility changes and, whatever the new visibility, sets the activity's
 * fixed fullscreen flags on its root view again.
 */
package app.display;

import android.view.View;

import com.cyrator.blockcraft.AppActivity;

public final class SystemUiListener implements View.OnSystemUiVisibilityChangeListener {
    public final AppActivity activity;

    public SystemUiListener(AppActivity appActivity) {
        this.activity = appActivity;
    }

    @Override
    public final void onSystemUiVisibilityChange(int visibility) {
        int i2 = AppActivity.uiState;
        // Re-apply the immersive fullscreen flags.
        this.activity.rootView.setSystemUiVisibility(5894);
    }
}
