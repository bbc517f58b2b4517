/*
 * Action that captures a manager, a View and an ad unit id. It calls
 * TalneTixManager.viewTaskPrimary for mode 0 or viewTaskSecondary for mode 1. Both calls receive
 * the three values in the same order whichever constructor built the object, so swapping arguments
 * at a call site changes only which method runs.
 */
package app.talnetix.bridge;

import functions.Action;

import adsmanager.core.adqualitykit.TalneTixManager;

import android.view.View;

/**
 * Argument order picks the mode, as in ApplicationTalneTixTask: (manager, view, adUnitId) gives 0
 * and (manager, adUnitId, view) gives 1.
 */
public final class ViewTalneTixTask implements Action {
    public final int mode;
    public final TalneTixManager manager;
    public final View view;
    public final String adUnitId;

    public ViewTalneTixTask(TalneTixManager manager, View view, String adUnitId) {
        this.mode = 0;
        this.manager = manager;
        this.view = view;
        this.adUnitId = adUnitId;
    }

    @Override // functions.Action
    public final Object invoke() {
        switch (this.mode) {
            case 0:
                return TalneTixManager.viewTaskPrimary(this.manager, this.view, this.adUnitId);
            default:
                return TalneTixManager.viewTaskSecondary(this.manager, this.view, this.adUnitId);
        }
    }

    public ViewTalneTixTask(TalneTixManager manager, String adUnitId, View view) {
        this.mode = 1;
        this.manager = manager;
        this.adUnitId = adUnitId;
        this.view = view;
    }
}
