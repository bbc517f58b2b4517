package adsmanager.core.debug;

import adsmanager.core.WildlifeAdsManager;

import android.view.View;

/**
 * Click listener that toggles one of the debug panels, selected by kind.
 */
public final class PanelClickListener implements View.OnClickListener {

    public final int kind;
    public final WildlifeAdsManager manager;

    public PanelClickListener(WildlifeAdsManager manager, int kind) {
        this.kind = kind;
        this.manager = manager;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                AdBehaviorPanel.toggleFromClose(manager, view);
                return;
            case 1:
                BannerMonitorPanel.onToggleClick(manager, view);
                return;
            // Every kind other than 0 and 1, such as 2 or -1, reaches the load monitor panel.
            default:
                LoadMonitorPanel.toggleFromView(manager, view);
                return;
        }
    }
}
