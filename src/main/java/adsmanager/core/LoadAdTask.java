/*
 * Packages every argument that WildlifeAdsManager.showFullScreenAdWhenReady needs into a
 * no-argument action, so the show step can be handed to code that only runs Action objects. The
 * two AtomicBooleans and the AdLoadHandler are held as references, so this task and any other
 * holder of them see the same flag values.
 */
package adsmanager.core;

import ads.dispatch.ActionInvoker;

import adsmanager.core.analytics.AdOpportunityParams;

import consent.GuardedCall;

import functions.Action;
import functions.AdCallback;
import functions.Function2;

import java.util.concurrent.atomic.AtomicBoolean;

public final class LoadAdTask implements Action {
    public final ActionInvoker adRequest;
    public final GuardedCall config;
    public final AtomicBoolean loaded;
    public final WildlifeAdsManager manager;
    public final AdCallback onError;
    public final Function2 onComplete;
    public final AdLoadHandler handler;
    public final AdCallback onShown;
    public final AdOpportunityParams params;
    public final AtomicBoolean ready;

    /**
     * Parameter order differs from field order: the first AtomicBoolean becomes loaded, the second
     * ready, the first AdCallback onError and the second onShown.
     */
    public LoadAdTask(WildlifeAdsManager wildlifeAdsManager, GuardedCall guardedCall, AtomicBoolean atomicBoolean, AdOpportunityParams adOpportunityParams, AdCallback adCallback, AdLoadHandler adLoadHandler, ActionInvoker actionInvoker, AtomicBoolean atomicBoolean2, AdCallback adCallback2, Function2 function2) {
        this.manager = wildlifeAdsManager;
        this.config = guardedCall;
        this.loaded = atomicBoolean;
        this.params = adOpportunityParams;
        this.onError = adCallback;
        this.handler = adLoadHandler;
        this.adRequest = actionInvoker;
        this.ready = atomicBoolean2;
        this.onShown = adCallback2;
        this.onComplete = function2;
    }

    @Override
    public final Object invoke() {
        // Passes the fields in a fixed positional order; swapping loaded and ready, or onError and
        // onShown, would not be caught by the types.
        return WildlifeAdsManager.showFullScreenAdWhenReady(this.manager, this.config, this.loaded, this.params, this.onError, this.handler, this.adRequest, this.ready, this.onShown, this.onComplete);
    }
}
