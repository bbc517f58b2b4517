/*
 * Continuation object for WildFullScreenAdAdapter.load$suspendImpl. On resumption it records the
 * resumed value and re-enters that method with itself as the continuation.
 */
package adsmanager.core.mediation.wildMediation;

import continuation.ContinuationBase;

import coroutine.Continuation2;

public final class WildFullScreenAdLoadContinuation extends ContinuationBase {

    public final WildFullScreenAdAdapter adapter;
    public WildFullScreenAdAdapter adapterRef;

    public WildFullScreenAdLoadContinuation(WildFullScreenAdAdapter adapter, Continuation2 completion) {
        super(completion);
        this.adapter = adapter;
    }

    public Object result;
    public int label;

    @Override // continuation.ContinuationBase
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Both result and the sign bit of label are updated before the call, and load$suspendImpl
        // receives this object, so it can see both.
        this.label |= 0x80000000;
        return WildFullScreenAdAdapter.load$suspendImpl(this.adapter, this);
    }
}
