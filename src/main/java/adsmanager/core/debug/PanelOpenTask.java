package adsmanager.core.debug;

import adsmanager.core.WildlifeAdsManager;

import android.app.Activity;

/**
 * Opens one of the debug panels for an activity, selected by kind.
 */
public final class PanelOpenTask implements Runnable {

    public final int kind;
    public final Activity activity;
    public final WildlifeAdsManager manager;

    public PanelOpenTask(Activity activity, WildlifeAdsManager manager, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.manager = manager;
    }

    @Override
    public final void run() {
        // Each branch passes the manager first and the activity second, matching the static
        // handler signatures.
        switch (kind) {
            case 0: {
                Activity activity = this.activity;
                AdBehaviorPanel.showPanelFor(manager, activity);
                return;
            }
            case 1: {
                Activity activity = this.activity;
                BannerMonitorPanel.onShowIfEnabled(manager, activity);
                return;
            }
            // Kinds outside 0 and 1, such as 2 or -5, all open the load monitor panel.
            default: {
                Activity activity = this.activity;
                LoadMonitorPanel.showFromActivity(manager, activity);
                return;
            }
        }
    }
}
