/*
 * Keeps the config, delegate, input and cache config of MediationController.initialize across
 * suspensions. When resumed it records the value in result, sets the top bit of stateBits and
 * calls initialize again with null arguments and itself.
 */
package adsmanager.core.mediation;

import adsmanager.core.api.AdError;
import adsmanager.core.api.IAdsDelegate;
import adsmanager.core.configuration.CacheConfig;
import adsmanager.core.configuration.WildAdsConfig;

import continuation.Continuation2;
import coroutine.ContinuationBase;

/**
 * Suspension state for [MediationController.initialize]; [invokeSuspend] re-enters it.
 */
public final class MediationInitContinuation extends ContinuationBase {

    public WildAdsConfig config;
    public IAdsDelegate delegate;
    public Object input;
    public CacheConfig cacheConfig;
    public Object result;
    public int stateBits;
    public final MediationController controller;

    public MediationInitContinuation(MediationController controller, Continuation2 completion) {
        super(completion);
        this.controller = controller;
    }

    /**
     * An AdError.MediationNotAvailable thrown by initialize propagates out of this resume, since
     * nothing here catches it.
     */
    @Override
    public Object invokeSuspend(Object result) throws AdError.MediationNotAvailable {
        this.result = result;
        this.stateBits |= 0x80000000;
        return controller.initialize(null, null, this);
    }
}
