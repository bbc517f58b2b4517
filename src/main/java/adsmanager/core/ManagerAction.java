/*
 * Turns one of thirteen WildlifeAdsManager static helpers into a no-argument action, picked by an
 * integer kind fixed at construction, so a single class can serve as many different deferred
 * calls.
 */
package adsmanager.core;

import functions.Action;

public final class ManagerAction implements Action {
    public final WildlifeAdsManager manager;
    /**
     * Selects the helper that invoke calls; values 0 to 11 each map to one helper.
     */
    public final int kind;

    public ManagerAction(WildlifeAdsManager wildlifeAdsManager, int i) {
        this.kind = i;
        this.manager = wildlifeAdsManager;
    }

    @Override
    public final Object invoke() {
        WildlifeAdsManager wildlifeAdsManager = this.manager;
        // The result of the chosen helper is returned as is, so callers receive whatever type that
        // helper produces.
        switch (this.kind) {
            case 0:
                return WildlifeAdsManager.onPayingUserMetadataChanged(wildlifeAdsManager);
            case 1:
                return WildlifeAdsManager.recordBackgroundIfInitialized(wildlifeAdsManager);
            case 2:
                return WildlifeAdsManager.foregroundActivityOf(wildlifeAdsManager);
            case 3:
                return WildlifeAdsManager.createCurrentActivityTracker(wildlifeAdsManager);
            case 4:
                return WildlifeAdsManager.onIdleUserInput(wildlifeAdsManager);
            case 5:
                return WildlifeAdsManager.createConnectorReader(wildlifeAdsManager);
            case 6:
                return WildlifeAdsManager.createBlockingPopup(wildlifeAdsManager);
            case 7:
                return WildlifeAdsManager.createConnectivitySignals(wildlifeAdsManager);
            case 8:
                return WildlifeAdsManager.createIdleInterstitial(wildlifeAdsManager);
            case 9:
                return WildlifeAdsManager.shouldSuppressIdle(wildlifeAdsManager);
            case 10:
                return WildlifeAdsManager.launchMediationStartJob(wildlifeAdsManager);
            case 11:
                return WildlifeAdsManager.readConnector(wildlifeAdsManager);
            // Kind 12 and any value outside 0 to 11 fall through here and call isPayingUser.
            default:
                return WildlifeAdsManager.isPayingUser(wildlifeAdsManager);
        }
    }
}
