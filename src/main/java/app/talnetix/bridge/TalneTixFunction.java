/*
 * Callback that captures a manager, an ad unit id and a timeout. It forwards them, with its String
 * argument, to TalneTixManager.adUnitCallbackPrimary when mode is 0 and to adUnitCallbackSecondary
 * for any other mode.
 */
package app.talnetix.bridge;

import adsmanager.core.adqualitykit.TalneTixManager;

public final class TalneTixFunction implements functions.AdCallback {
    public final int mode;
    public final TalneTixManager manager;
    public final String adUnitId;
    public final long timeoutMillis;

    public TalneTixFunction(TalneTixManager manager, String adUnitId, long timeoutMillis, int mode) {
        this.mode = mode;
        this.manager = manager;
        this.adUnitId = adUnitId;
        this.timeoutMillis = timeoutMillis;
    }

    @Override // functions.AdCallback
    public final Object invoke(Object arg) {
        int i = this.mode;
        // The cast runs before the branch, so a non-String argument fails in both modes; null
        // passes the cast unchanged.
        String str = (String) arg;
        TalneTixManager manager = this.manager;
        String adUnitId = this.adUnitId;
        long j = this.timeoutMillis;
        switch (i) {
            case 0:
                return TalneTixManager.adUnitCallbackPrimary(manager, adUnitId, j, str);
            default:
                return TalneTixManager.adUnitCallbackSecondary(manager, adUnitId, j, str);
        }
    }
}
