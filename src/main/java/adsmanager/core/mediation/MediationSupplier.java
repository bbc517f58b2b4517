/*
 * Wraps a MediationController and a kind code as an Action, so each of six static controller
 * queries and notifications can be passed where an Action is taken; invoke returns the chosen
 * method's result.
 */
package adsmanager.core.mediation;

import functions.Action;

/**
 * Dispatches to one of [MediationController]'s callbacks; [kind] picks which.
 */
public final class MediationSupplier implements Action {

    public final int kind;
    public final MediationController controller;

    public MediationSupplier(MediationController controller, int kind) {
        this.kind = kind;
        this.controller = controller;
    }

    @Override
    public Object invoke() {
        switch (kind) {
            case 0: return MediationController.currentActivityOf(controller);
            case 1: return MediationController.invokeFullScreenAdCached(controller);
            case 2: return MediationController.notifyFullScreenAdCached(controller);
            case 3: return MediationController.globalBannerRefusal(controller);
            case 4: return MediationController.foregroundActivityOf(controller);
            // Kind 5 and any unmatched value go to isShowingFullScreen.
            default: return MediationController.isShowingFullScreen(controller);
        }
    }
}
