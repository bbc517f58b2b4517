package adsmanager.core.debug;

import android.app.Activity;
import android.view.View;

import java.lang.ref.WeakReference;

/** Holds a view together with a weak reference. */
public final class WeakViewHolder {
    /**
     * view is a strong, final reference; only viewRef is weak and replaceable.
     */
    public final View view;
    public WeakReference<Activity> viewRef;

    public WeakViewHolder(View view, WeakReference<Activity> viewRef) {
        this.view = view;
        this.viewRef = viewRef;
    }
}
