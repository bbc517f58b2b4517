package adsmanager.core.configuration;

import adsmanager.core.mediation.nefta.BeldeLiaCoordinator;

/**
 * Deferred callback that dispatches to AdsConfigController or BeldeLiaCoordinator,
 * depending on its kind.
 */
public final class DeferredConfigTask implements Hc.a_2 {

    /**
     * Kind 0 needs an AdsConfigController target; any other kind needs a BeldeLiaCoordinator.
     */
    public final int kind;
    public final Object target;
    public final long argument;

    /**
     * The parameter order (target, argument, kind) differs from the field order.
     */
    public DeferredConfigTask(Object target, long argument, int kind) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                return AdsConfigController.runDeferredTask((AdsConfigController) target, argument);
            // Every kind except 0, including negatives, lands here, so the cast throws
            // ClassCastException if the target is of the other type.
            default:
                return BeldeLiaCoordinator.onFirstResponseTimedOut((BeldeLiaCoordinator) target, argument);
        }
    }
}
