/*
 * Holds the suspended state of the manager's mediation initialization, which is the block and the
 * last resumed value. On resume it re-enters initializeMediationSuspend with a null first argument
 * and this object as its continuation.
 */
package adsmanager.core;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.jvm.functions.Function0;

public final class InitializeMediationContinuation extends ContinuationImpl {
    public final WildlifeAdsManager manager;
    public Function0 block;
    public Object result;
    public int stateFlags;

    public InitializeMediationContinuation(WildlifeAdsManager manager, Continuation continuation) {
        super(continuation);
        this.manager = manager;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // marks the continuation as resumed before re-entering the suspend function
        this.stateFlags |= Integer.MIN_VALUE;
        return this.manager.initializeMediationSuspend$core_release(null, this);
    }
}
