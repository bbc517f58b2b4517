/*
 * Holds the resume state for Selector.select and passes itself back into it each time it is
 * resumed.
 */
package app.coroutine;

import suspension.ContinuationBase;

public final class ResumingContinuation extends ContinuationBase {
    public Object result;
    public final Selector machine;
    public Selector parent;
    public int label;

    public ResumingContinuation(Selector selector, ContinuationBase continuationBase) {
        super(continuationBase);
        this.machine = selector;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Sets only the sign bit, so the lower bits of label still hold the step after masking.
        this.label |= Integer.MIN_VALUE;
        return this.machine.select(this);
    }
}
