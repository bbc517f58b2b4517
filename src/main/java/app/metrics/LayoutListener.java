/*
 * Reacts to global layout passes on an activity's window, in one of three modes chosen by kind.
 * Modes 0 and 1 run once, because they unregister themselves from the decor view's observer. Mode
 * 0 also detaches the tracker's ActivityHook from the shared registry and records layout timing
 * and memory growth through PerformanceTracker.recordMetrics. The default mode runs on every pass:
 * it measures the keyboard through KeyboardObserver, pushes a changed height to a bottom sheet and
 * notifies weak-referenced visibility listeners. owner must be an ActivityHook for modes 0 and 1
 * and a KeyboardObserver otherwise, or the casts throw.
 */
package app.metrics;

import android.app.Activity;
import android.view.ViewTreeObserver;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

import keyboard.KeyboardAwareSheet;
import keyboard.KeyboardHeightHandler;
import keyboard.KeyboardHeightListener;
import keyboard.KeyboardObserver;
import keyboard.KeyboardVisibilityListener;

public final class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public final Activity activity;
    public final Object owner;
    public final int kind;

    public LayoutListener(Object owner, Activity activity, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    public final void onGlobalLayout() {
        switch (kind) {
            case 0:
                // Unregistering first keeps this branch to the first layout pass only.
                this.activity.getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                PerformanceTracker performanceTracker = (PerformanceTracker) ((ActivityHook) owner).target;
                this.activity.getApplication();
                // The removal holds the hook list's monitor, matching other code that locks
                // registry.hooks. Nulling listener afterwards stops a second detach of the same
                // hook.
                if (performanceTracker.listener != null) {
                    ActivityHookRegistry registry = ActivityHookRegistry.getInstance();
                    ActivityHook lifecycleListener = performanceTracker.listener;
                    synchronized ((ArrayList) registry.hooks) {
                        ((ArrayList) registry.hooks).remove(lifecycleListener);
                    }
                    performanceTracker.listener = null;
                }
                // Values are measured from the tracker's startTime and memory baselines, so they
                // cover the span from that start to the first layout pass.
                PerformanceTracker.recordMetrics((PerformanceTracker) ((ActivityHook) owner).target, this.activity, "fl.layout.time", "fl.layout.runtime.memory", "fl.layout.system.memory");
                ((PerformanceTracker) ((ActivityHook) owner).target).getClass();
                ((PerformanceTracker) ((ActivityHook) owner).target).getClass();
                return;
            case 1:
                this.activity.getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                ((PresenterConfig) ((ActivityHook) owner).target).getClass();
                return;
            default:
                KeyboardObserver observer = (KeyboardObserver) owner;
                int height = KeyboardObserver.measureKeyboardHeight(observer, (AppCompatActivity) activity);
                // Only a positive height that differs from the stored one updates keyboardHeight
                // and the sheet. A result of 0 or less leaves the stored height unchanged.
                if (height > 0 && observer.keyboardHeight != height) {
                    observer.keyboardHeight = height;
                    KeyboardHeightListener heightListener = observer.heightListener;
                    if (heightListener != null) {
                        KeyboardAwareSheet sheet = (KeyboardAwareSheet) ((KeyboardHeightHandler) heightListener).owner;
                        BottomSheetBehavior behavior = sheet.behavior;
                        // The sheet is resized only when the measured height differs from the
                        // value picked from behavior's e and d fields. The new size is the
                        // keyboard layout's own height plus the content view's top padding, not
                        // the measured height.
                        if (height != (behavior.e ? -1 : behavior.d)) {
                            int topPadding = sheet.contentView.getPaddingTop();
                            behavior.i(sheet.keyboardLayout.getKeyboardHeight() + topPadding);
                        }
                    }
                }
                // Listeners hear dismissed on a height of 0 or less and visible otherwise, on
                // every layout pass rather than only on changes. A null list notifies nobody, and
                // cleared weak references are skipped but stay in the list.
                if (observer.visibilityListeners == null || height <= 0) {
                    if (observer.visibilityListeners != null) {
                        Iterator it = observer.visibilityListeners.iterator();
                        while (it.hasNext()) {
                            WeakReference reference = (WeakReference) it.next();
                            if (reference.get() != null) {
                                ((KeyboardVisibilityListener) reference.get()).onKeyboardDismissed();
                            }
                        }
                    }
                    return;
                }
                Iterator it2 = observer.visibilityListeners.iterator();
                while (it2.hasNext()) {
                    WeakReference reference = (WeakReference) it2.next();
                    if (reference.get() != null) {
                        ((KeyboardVisibilityListener) reference.get()).onKeyboardVisible();
                    }
                }
                return;
        }
    }

}
