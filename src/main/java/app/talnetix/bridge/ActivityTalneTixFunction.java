/*
 * Callback that captures a manager, an ad unit id, a timeout and an Activity. On invoke it casts
 * its argument to Activity and passes both activities, with the captured values, to
 * TalneTixManager.activityCallback.
 */
package app.talnetix.bridge;

import adsmanager.core.adqualitykit.TalneTixManager;

import android.app.Activity;

public final class ActivityTalneTixFunction implements functions.AdCallback {
    public final Activity activity;
    public final TalneTixManager manager;
    public final String adUnitId;
    public final long timeoutMillis;

    public ActivityTalneTixFunction(TalneTixManager manager, String adUnitId, long j, Activity activity) {
        this.activity = activity;
        this.manager = manager;
        this.adUnitId = adUnitId;
        this.timeoutMillis = j;
    }

    @Override // functions.AdCallback
    public final Object invoke(Object obj) {
        // An argument that is not an Activity throws ClassCastException here, before the manager
        // is reached.
        Activity activity = (Activity) obj;
        return TalneTixManager.activityCallback(this.activity, this.manager, this.adUnitId, this.timeoutMillis, activity);
    }
}
