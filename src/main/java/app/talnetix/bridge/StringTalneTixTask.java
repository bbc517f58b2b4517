/*
 * Action that holds a manager and an ad unit id. On invoke it calls
 * TalneTixManager.adUnitTaskPrimary when mode is 0 and adUnitTaskSecondary for any other value.
 */
package app.talnetix.bridge;

import functions.Action;

import adsmanager.core.adqualitykit.TalneTixManager;

public final class StringTalneTixTask implements Action {
    public final int mode;
    public final TalneTixManager manager;
    public final String adUnitId;

    public StringTalneTixTask(TalneTixManager manager, String adUnitId, int mode) {
        this.mode = mode;
        this.manager = manager;
        this.adUnitId = adUnitId;
    }

    @Override // functions.Action
    public final Object invoke() {
        int i = this.mode;
        TalneTixManager manager = this.manager;
        String adUnitId = this.adUnitId;
        switch (i) {
            case 0:
                return TalneTixManager.adUnitTaskPrimary(manager, adUnitId);
            // The mode comes straight from the caller, so any nonzero value, including a negative
            // one, takes this branch.
            default:
                return TalneTixManager.adUnitTaskSecondary(manager, adUnitId);
        }
    }
}
