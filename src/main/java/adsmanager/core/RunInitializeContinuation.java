/*
 * Carries runInitialize's locals across suspensions: both configs, the placement id, the
 * initialized and ready flags, the start time and the timeout in milliseconds.
 */
package adsmanager.core;

import adsmanager.core.configuration.WildAdsConfig;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class RunInitializeContinuation extends ContinuationImpl {
    public WildAdsConfig config;
    public WildAdsConfig defaultConfig;
    public boolean initialized;
    public final WildlifeAdsManager manager;
    public String placementId;
    public boolean ready;
    public Object result;
    public int stateFlags;
    public long startTimeMillis;
    public long timeoutMillis;

    public RunInitializeContinuation(WildlifeAdsManager manager, Continuation continuation) {
        super(continuation);
        this.manager = manager;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.stateFlags |= Integer.MIN_VALUE;
        // The null, false and 0 arguments are placeholders. The state carried between suspensions
        // travels in this object, passed as the continuation.
        return this.manager.runInitialize(null, null, null, null, null, null, null, false, 0L, false, this);
    }
}
