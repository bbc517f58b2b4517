/*
 * Resumable frame for MediationController.initialize that keeps the config, ads delegate and cache
 * config across suspensions. On resume it re-enters initialize with null arguments and this frame.
 * An AdError.MediationNotAvailable raised there passes straight out of invokeSuspend.
 */
package adsmanager.core.mediation;

import adsmanager.core.api.AdError;
import adsmanager.core.api.IAdsDelegate;
import adsmanager.core.configuration.CacheConfig;
import adsmanager.core.configuration.WildAdsConfig;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class MediationInitializeContinuation extends ContinuationImpl {
    public WildAdsConfig config;
    public final MediationController controller;
    public IAdsDelegate delegate;
    public Object result;
    public Object result2;
    public int stateFlags;
    public CacheConfig cacheConfig;

    public MediationInitializeContinuation(MediationController controller, Continuation continuation) {
        super(continuation);
        this.controller = controller;
    }

    @Override
    public final Object invokeSuspend(Object result) throws AdError.MediationNotAvailable {
        // The resumed value goes into result2, not result.
        this.result2 = result;
        this.stateFlags |= Integer.MIN_VALUE;
        return this.controller.initialize(null, null, this);
    }
}
