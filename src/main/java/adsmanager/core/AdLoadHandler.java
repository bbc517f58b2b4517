/*
 * Forwards the two values reported when a full-screen ad finishes, an AdError and
 * AdOpportunityParams, to WildlifeAdsManager.onFullScreenAdFinished, together with six references
 * captured at construction.
 */
package adsmanager.core;

import ads.dispatch.ActionInvoker;

import adsmanager.core.analytics.AdOpportunityParams;
import adsmanager.core.api.AdError;

import functions.Function2;

import java.util.concurrent.atomic.AtomicBoolean;

public final class AdLoadHandler implements Function2 {
    public final ActionInvoker adRequest;
    public final AtomicBoolean loaded;
    public final WildlifeAdsManager manager;
    public final Function2 onFailure;
    public final Function2 onSuccess;
    public final AtomicBoolean pending;

    /**
     * The second AtomicBoolean becomes pending, and the two Function2 arguments become onSuccess
     * and then onFailure, which is the order invoke passes them on.
     */
    public AdLoadHandler(ActionInvoker actionInvoker, AtomicBoolean atomicBoolean, WildlifeAdsManager wildlifeAdsManager, AtomicBoolean atomicBoolean2, Function2 function2, Function2 function22) {
        this.adRequest = actionInvoker;
        this.loaded = atomicBoolean;
        this.manager = wildlifeAdsManager;
        this.pending = atomicBoolean2;
        this.onSuccess = function2;
        this.onFailure = function22;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The casts fix the argument order: the first argument must be an AdError and the second
        // AdOpportunityParams, or a ClassCastException is thrown, while null passes either cast
        // unchanged.
        return WildlifeAdsManager.onFullScreenAdFinished(this.adRequest, this.loaded, this.manager, this.pending, this.onSuccess, this.onFailure, (AdError) obj, (AdOpportunityParams) obj2);
    }
}
