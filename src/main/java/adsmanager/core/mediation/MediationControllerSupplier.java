/*
 * Zero-argument supplier bound to one MediationController. The index set at construction fixes
 * which part of the controller invoke reads: its mediation state, banner callbacks, telemetry
 * tags, ads delegate, activity provider or initializer.
 */
package adsmanager.core.mediation;

import kotlin.jvm.functions.Function0;

public final class MediationControllerSupplier implements Function0 {
    public final MediationController controller;
    // selects which value invoke() produces
    public final int index;

    public MediationControllerSupplier(MediationController controller, int index) {
        this.index = index;
        this.controller = controller;
    }

    @Override
    public final Object invoke() {
        switch(this.index) {
            case 0:
                return MediationController.getMediationState(this.controller);
            case 1:
                return MediationController.getBannerCallbacks(this.controller);
            case 2:
                return MediationController.getTelemetryTags(this.controller);
            case 3:
                return MediationController.getAdsDelegate(this.controller);
            case 4:
                return MediationController.getActivityProvider(this.controller);
            // Every index outside 0 to 4 returns the controller's initializer. No index is
            // rejected.
            default:
                return MediationController.getInitializer$core_release(this.controller);
        }
    }
}
