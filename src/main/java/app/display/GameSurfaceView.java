/*
 * A GL surface view that holds back redraw requests while the activity's splash view is visible
 * and passes them to the base view otherwise.
 */
package app.display;

import android.view.SurfaceHolder;
import android.view.View;

import com.cyrator.blockcraft.AppActivity;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public final class GameSurfaceView extends Cocos2dxGLSurfaceView {
    public final AppActivity activity;

    public GameSurfaceView(AppActivity appActivity, AppActivity appActivity2) {
        super(appActivity2);
        this.activity = appActivity;
    }

    // Redraws are skipped while the splash view is visible.
    @Override
    public final void surfaceRedrawNeeded(SurfaceHolder surfaceHolder) {
        View view = this.activity.splashView;
        // A missing splash view counts as hidden.
        if (view == null || view.getVisibility() != View.VISIBLE) {
            super.surfaceRedrawNeeded(surfaceHolder);
        }
    }

    @Override
    public final void surfaceRedrawNeededAsync(SurfaceHolder surfaceHolder, Runnable runnable) {
        View view = this.activity.splashView;
        // 0 is View.VISIBLE, the same test as the synchronous method.
        if (view == null || view.getVisibility() != 0) {
            super.surfaceRedrawNeededAsync(surfaceHolder, runnable);
        } else {
            runnable.run();
        }
    }
}
