/*
 * Lets MaxMediationAdapter identifier lookups run as a plain Action: kind 0 calls
 * loadAdvertisingId, every other value calls loadAppSetId, and invoke returns whatever that static
 * method returns.
 */
package adsmanager.core.mediation.max;

import functions.Action;

public final class MediationAdapterCallback implements Action {

    public final int kind;
    public final MaxMediationAdapter adapter;

    public MediationAdapterCallback(MaxMediationAdapter maxMediationAdapter, int i) {
        this.kind = i;
        this.adapter = maxMediationAdapter;
    }

    @Override // functions.Action
    public final Object invoke() {
        MaxMediationAdapter maxMediationAdapter = this.adapter;
        switch (this.kind) {
            case 0:
                return MaxMediationAdapter.loadAdvertisingId(maxMediationAdapter);
            default:
                return MaxMediationAdapter.loadAppSetId(maxMediationAdapter);
        }
    }
}
