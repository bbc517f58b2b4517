/*
 * Zero-argument action that defers a call into TalneTixManager with a captured manager and
 * Application. The constructor's argument order picks the target: (manager, application) sets mode
 * 0, which runs applicationTaskPrimary, and (application, manager) sets mode 1, which runs
 * applicationTaskSecondary.
 */
package app.talnetix.bridge;

import functions.Action;

import adsmanager.core.adqualitykit.TalneTixManager;

import android.app.Application;

public final class ApplicationTalneTixTask implements Action {
    public final int mode;
    public final TalneTixManager manager;
    public final Application application;

    public ApplicationTalneTixTask(TalneTixManager manager, Application application) {
        this.mode = 0;
        this.manager = manager;
        this.application = application;
    }

    @Override // functions.Action
    public final Object invoke() {
        int i = this.mode;
        TalneTixManager manager = this.manager;
        Application application = this.application;
        switch (i) {
            case 0:
                return TalneTixManager.applicationTaskPrimary(manager, application);
            // The constructors set mode only to 0 or 1, so this branch serves mode 1.
            default:
                return TalneTixManager.applicationTaskSecondary(manager, application);
        }
    }

    public ApplicationTalneTixTask(Application application, TalneTixManager manager) {
        this.mode = 1;
        this.application = application;
        this.manager = manager;
    }
}
