/*
 * Wraps an IdleInterstitialController and a kind code as an Action, so one class can stand for
 * either of two controller checks; invoke returns whatever that check returns.
 */
package adsmanager.core.internal;

import functions.Action;

/**
 * Dispatches to one of [IdleInterstitialController]'s checks; [kind] picks which.
 */
public final class IdleInterstitialSupplier implements Action {

    public final int kind;
    public final IdleInterstitialController controller;

    public IdleInterstitialSupplier(IdleInterstitialController controller, int kind) {
        this.kind = kind;
        this.controller = controller;
    }

    @Override
    public Object invoke() {
        switch (kind) {
            case 0: return IdleInterstitialController.checkOnAdReady(controller);
            // Any kind other than 0, negative values included, runs the schedule check.
            default: return IdleInterstitialController.checkOnSchedule(controller);
        }
    }
}
