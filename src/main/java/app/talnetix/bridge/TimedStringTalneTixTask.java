/*
 * Action that captures a manager, an ad unit id, a timeout and an extra string. On invoke it hands
 * all four to TalneTixManager.timedAdUnitTaskPrimary when mode is 0 and to
 * timedAdUnitTaskSecondary for any other value. The mode is the last constructor argument, so
 * callers pick the branch directly.
 */
package app.talnetix.bridge;

import functions.Action;

import adsmanager.core.adqualitykit.TalneTixManager;

public final class TimedStringTalneTixTask implements Action {
    public final int mode;
    public final TalneTixManager manager;
    public final String adUnitId;
    public final long timeoutMillis;
    public final String extra;

    public TimedStringTalneTixTask(TalneTixManager manager, String adUnitId, long j, String str, int i) {
        this.mode = i;
        this.manager = manager;
        this.adUnitId = adUnitId;
        this.timeoutMillis = j;
        this.extra = str;
    }

    @Override // functions.Action
    public final Object invoke() {
        TalneTixManager manager = this.manager;
        String adUnitId = this.adUnitId;
        long j = this.timeoutMillis;
        String str = this.extra;
        switch (this.mode) {
            case 0:
                return TalneTixManager.timedAdUnitTaskPrimary(manager, adUnitId, j, str);
            default:
                return TalneTixManager.timedAdUnitTaskSecondary(manager, adUnitId, j, str);
        }
    }
}
