/*
 * Zero-argument supplier bound to one WildFullScreenAdCacheController. Index 0 gives its
 * cached-ads limit in MB, 1 a debug snapshot of the cache limit in MB, and any other index its
 * total memory in MB.
 */
package adsmanager.core.mediation;

import kotlin.jvm.functions.Function0;

public final class FullScreenCacheSupplier implements Function0 {
    public final WildFullScreenAdCacheController controller;
    // selects which value invoke() produces
    public final int index;

    public FullScreenCacheSupplier(WildFullScreenAdCacheController controller, int index) {
        this.index = index;
        this.controller = controller;
    }

    @Override
    public final Object invoke() {
        switch(this.index) {
            case 0:
                // Every invoke call goes back to the controller's accessor. Nothing is cached in
                // this object.
                return WildFullScreenAdCacheController.getCachedAdsLimitMb$core_release(this.controller);
            case 1:
                return WildFullScreenAdCacheController.getCacheLimitDebugSnapshotMb$core_release(this.controller);
            default:
                return WildFullScreenAdCacheController.getTotalMemoryMbValue$core_release(this.controller);
        }
    }
}
