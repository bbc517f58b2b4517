/*
 * Holds the resume state for WildlifeAdsManager.startMediationNow and passes itself back into that
 * method each time it is resumed.
 */
package adsmanager.core;

import continuation.Continuation;

import mediation.MediationRequest;

import suspension.ContinuationBase;

public final class StartMediationCoroutine extends ContinuationBase {
    public final WildlifeAdsManager manager;
    public MediationRequest request;
    public Object result;
    public int state;
    public int label;

    public StartMediationCoroutine(WildlifeAdsManager wildlifeAdsManager, Continuation continuation) {
        super(continuation);
        this.manager = wildlifeAdsManager;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sets only the sign bit, so the lower bits of label stay readable after masking that bit
        // off.
        this.label |= Integer.MIN_VALUE;
        return this.manager.startMediationNow(this);
    }
}
