/*
 * Pairs a weak reference with a strongly held callback, so the referent can be collected while the
 * callback stays reachable.
 */
package adsmanager.core.mediation;

import android.view.ViewGroup;

import java.lang.ref.WeakReference;

import adsmanager.core.api.AdError;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class WeakCallbackHolder {
    public final Function1<? super AdError, Unit> callback;
    public final WeakReference<ViewGroup> ownerRef;

    public WeakCallbackHolder(WeakReference<ViewGroup> ownerRef, Function1<? super AdError, Unit> callback) {
        this.ownerRef = ownerRef;
        this.callback = callback;
    }
}
