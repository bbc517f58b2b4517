/*
 * Wraps one two-argument static WildlifeAdsManager helper as a function object, chosen by the
 * selector given at construction. Selectors 0 and 1 cast both arguments to String and report
 * either a connector read failure or an offline-bypass popup. Every other selector casts the
 * arguments to OfflineBypassStatus and OfflineBypassConfig and calls reportOfflineBypass.
 */
package adsmanager.core;

import Hc.g_2;

import adsmanager.core.api.OfflineBypassStatus;
import adsmanager.core.configuration.OfflineBypassConfig;

/**
 * [ManagerPairDispatchFunction] — sibling of
 * `ManagerDispatchFunction` for the cases where the manager
 * method takes two arguments.
 */
public final class ManagerPairDispatchFunction implements g_2 {
    
    // ── Selector values ──────────────────────────────────────────────
    // Each selector maps to exactly one WildlifeAdsManager method that
    // takes two args.
    public final WildlifeAdsManager manager;
    public final int selector;
   
    public ManagerPairDispatchFunction(WildlifeAdsManager manager, int selector) {
        this.manager = manager;
        this.selector = selector;
    }
    
    /**
     * Only 0 and 1 have names. The reportOfflineBypass path has no constant and is reached by any
     * other int, for example 2.
     */
    static final int SELECTOR_REPORT_CONNECTOR_READ_FAIL = 0;
    static final int SELECTOR_REPORT_OFFLINE_BYPASS_POPUP = 1;
    
    @Override
    public final Object invoke(Object arg1, Object arg2) {
        switch (this.selector) {
            // The default branch is written first, but Java still matches the explicit cases, so
            // selector 1 goes to the popup branch and selector 0 to the read-fail branch.
            default: {
                OfflineBypassStatus state = (OfflineBypassStatus) arg1;
                OfflineBypassConfig cfg = (OfflineBypassConfig) arg2;
                return WildlifeAdsManager.reportOfflineBypass(this.manager, state, cfg);
            }
            case SELECTOR_REPORT_OFFLINE_BYPASS_POPUP: {
                String sourceKey = (String) arg1;
                String popupLabel = (String) arg2;
                return WildlifeAdsManager.reportOfflineBypassPopup(this.manager, sourceKey, popupLabel);
            }
            case SELECTOR_REPORT_CONNECTOR_READ_FAIL: {
                String sourceKey = (String) arg1;
                String errorDescription = (String) arg2;
                return WildlifeAdsManager.reportConnectorReadFail(this.manager, sourceKey, errorDescription);
            }   
        }
    }

    
   
}
