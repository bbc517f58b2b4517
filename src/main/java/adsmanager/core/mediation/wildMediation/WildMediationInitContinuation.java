/*
 * Continuation object for WildMediationAdapter.internalInitialize. Resuming stores the value in
 * result, sets the sign bit of label and calls internalInitialize again with this object;
 * timestamp is not touched here.
 */
package adsmanager.core.mediation.wildMediation;

import continuation.ContinuationBase;

import coroutine.Continuation2;

public final class WildMediationInitContinuation extends ContinuationBase {

    public final WildMediationAdapter adapter;

    public WildMediationInitContinuation(WildMediationAdapter adapter, Continuation2 completion) {
        super(completion);
        this.adapter = adapter;
    }

    public long timestamp;
    public Object result;
    public int label;

    @Override // continuation.ContinuationBase
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= 0x80000000;
        return this.adapter.internalInitialize(this);
    }
}
