/*
 * Pairs a target with an int kind; LayoutListener casts target to PerformanceTracker or
 * PresenterConfig, and ActivityHookRegistry lists hooks.
 */
package app.metrics;

import android.app.Activity;

public final class ActivityHook {

    public final Object target;
    public final int kind;

    public ActivityHook(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    private final void attach(Activity activity){}
    private final void reset(){}

}
