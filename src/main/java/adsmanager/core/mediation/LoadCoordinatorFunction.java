/*
 * Wraps an IWildFullScreenAd and a kind code as a one-argument AdCallback; invoke casts its
 * argument to the type the chosen coordinator expects and returns that coordinator's match result.
 */
package adsmanager.core.mediation;

import functions.AdCallback;

import adsmanager.core.mediation.nefta.BeldeLiaCoordinator;

import beldelia.AdSlot;

/**
 * Matches a loaded value against [ad] for [HybridLoadCoordinator] (kind 0) or
 * [BeldeLiaCoordinator] (any other kind).
 */
public final class LoadCoordinatorFunction implements AdCallback {

    public final int kind;
    public final IWildFullScreenAd ad;

    public LoadCoordinatorFunction(IWildFullScreenAd ad, int kind) {
        this.kind = kind;
        this.ad = ad;
    }

    @Override
    public Object invoke(Object value) {
        switch (kind) {
            case 0: return HybridLoadCoordinator.matchesAdUnit(ad, (AdUnitLoader) value);
            // A value of the wrong type for the kind throws ClassCastException at the cast.
            default: return BeldeLiaCoordinator.matchesAdUnitId(ad, (AdSlot) value);
        }
    }
}
