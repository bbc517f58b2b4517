/*
 * Packs an AdUnderlayController and a kind code into one Runnable, so either countdown starter can
 * be handed to anything that takes a Runnable.
 */
package adsmanager.core.mediation;

/**
 * [Runnable] that dispatches to one of [AdUnderlayController]'s fallback countdowns; [kind] picks which.
 */
public final class AdUnderlayRunnable implements Runnable {

    public final int kind;
    public final AdUnderlayController controller;

    public AdUnderlayRunnable(AdUnderlayController controller, int kind) {
        this.kind = kind;
        this.controller = controller;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0: AdUnderlayController.startCountdownFromFirstFallback(controller); break;
            // Any kind but 0 starts the countdown from the second fallback.
            default: AdUnderlayController.startCountdownFromSecondFallback(controller); break;
        }
    }
}
