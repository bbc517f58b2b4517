/*
 * Wraps a WildFullScreenAdCacheController and a kind code as an Action whose invoke returns one of
 * three static memory readings from that controller.
 */
package adsmanager.core.mediation;

import functions.Action;

/**
 * Dispatches to one of [WildFullScreenAdCacheController]'s memory readings; [kind] picks which.
 */
public final class WildCacheSupplier implements Action {

    public final int kind;
    public final WildFullScreenAdCacheController controller;

    public WildCacheSupplier(WildFullScreenAdCacheController controller, int kind) {
        this.kind = kind;
        this.controller = controller;
    }

    @Override
    public Object invoke() {
        switch (kind) {
            case 0: return WildFullScreenAdCacheController.readRoundedMemoryMb(controller);
            case 1: return WildFullScreenAdCacheController.readTotalMemoryMb(controller);
            // Kind 2 and any value other than 0 or 1 read the cache limit.
            default: return WildFullScreenAdCacheController.readCacheLimitMemoryMb(controller);
        }
    }
}
