/*
 * Holds the locals of ReliableExecutor.Companion.execute across suspensions, such as the attempt
 * counters, the delay values and the last error, and re-enters execute with itself when resumed.
 */
package adsmanager.core.internal;

import functions.AdCallback;
import functions.Function2;

import continuation.Continuation2;
import coroutine.ContinuationBase;

/**
 * Suspension state for [ReliableExecutor.Companion.execute]; [invokeSuspend] re-enters it.
 */
public final class ReliableExecuteContinuation extends ContinuationBase {

    public long startedAt;
    public double backoffFactor;
    public Object result;
    public int stateBits;
    public String tag;
    public AdCallback onFailure;
    public Function2 block;
    public Throwable lastError;
    public int attempt;
    public int maxAttempts;
    public long initialDelayMillis;
    public long maxDelayMillis;
    public long delayMillis;
    public final ReliableExecutor.Companion companion;

    public ReliableExecuteContinuation(ReliableExecutor.Companion companion, Continuation2 completion) {
        super(completion);
        this.companion = companion;
    }

    @Override
    public Object invokeSuspend(Object result) {
        this.result = result;
        // Sets the top bit, the int sign bit, so stateBits is negative whenever execute is
        // re-entered from here.
        this.stateBits |= 0x80000000;
        // Every other argument is a null or zero placeholder.
        return companion.execute(null, 0, 0L, 0L, null, null, this);
    }
}
