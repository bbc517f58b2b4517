/*
 * Pairs a weak reference with a strongly held callback, so the referent can be collected while the
 * callback stays reachable.
 */
package adsmanager.core.mediation;

import java.lang.ref.WeakReference;

import kotlin.jvm.functions.Function1;

public final class WeakCallbackHolder {
    public final Function1 callback;
    public final WeakReference ref;

    public WeakCallbackHolder(WeakReference ref, Function1 callback) {
        this.ref = ref;
        this.callback = callback;
    }
}
