/*
 * Wraps an AdUnderlayController and a kind code as an Action whose invoke returns the result of
 * one of four static controller methods.
 */
package adsmanager.core.mediation;

import functions.Action;

/**
 * Dispatches to one of [AdUnderlayController]'s callbacks; [kind] picks which.
 */
public final class AdUnderlaySupplier implements Action {

    public final int kind;
    public final AdUnderlayController controller;

    public AdUnderlaySupplier(AdUnderlayController controller, int kind) {
        this.kind = kind;
        this.controller = controller;
    }

    @Override
    public Object invoke() {
        switch (kind) {
            case 0: return AdUnderlayController.closeBoundActivity(controller);
            case 1: return AdUnderlayController.startCountdownOnActivity(controller);
            case 2: return AdUnderlayController.handleActivityClosed(controller);
            // Kinds 0 to 2 are matched exactly; 3 and any other value, negative ones too, clear
            // the bound activity.
            default: return AdUnderlayController.clearBoundActivity(controller);
        }
    }
}
