/*
 * Keeps the state of AdUnitLoader.runLoad between suspensions, including the callback, gate,
 * attempt and retry counters, timeout and forced flag, and calls runLoad again with itself when
 * resumed; lastResult holds the value it was resumed with.
 */
package adsmanager.core.mediation;

import functions.AdCallback;

import continuation.Continuation2;
import coroutine.ContinuationBase;
import loading.LoadGate;

/**
 * Suspension state for [AdUnitLoader.runLoad]; [invokeSuspend] re-enters it.
 */
public final class AdUnitLoadContinuation extends ContinuationBase {

    public int stateBits;
    public AdCallback callback;
    public LoadGate gate;
    public int attempt;
    public int maxRetries;
    public int step;
    public int retryCount;
    public long timeout;
    public boolean forced;
    public Object lastResult;
    public final AdUnitLoader loader;

    public AdUnitLoadContinuation(AdUnitLoader loader, Continuation2 completion) {
        super(completion);
        this.loader = loader;
    }

    @Override
    public Object invokeSuspend(Object result) {
        this.lastResult = result;
        // Sets the top bit, so stateBits is negative on re-entry.
        this.stateBits |= 0x80000000;
        return loader.runLoad(null, 0, 0, 0, 0L, false, this);
    }
}
