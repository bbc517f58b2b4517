/*
 * Ties a Selector to a Deferred and a two-argument block, and keeps a registration result that
 * dispatchResult later releases: by cancelling a segment slot or by disposing a Disposable.
 */
package app.coroutine;

import coroutines.DefaultProcessing;
import coroutines.DefaultRegistration;
import coroutines.Deferred;
import coroutines.Disposable;

import functions.Function2;

import internals.IndexedSegment;

public final class StateMachine {
    public final Function2 block;
    public final Deferred outcome;
    public final Selector owner;
    public Object result;
    /**
     * -1 until an index is assigned; only the segment path passes it on, to onSlotCancelled.
     */
    public int index = -1;

    public StateMachine(Selector selector, Deferred deferred, Function2 function2) {
        DefaultRegistration registration = DefaultRegistration.INSTANCE;
        // Both singletons are read but not stored.
        DefaultProcessing processing = DefaultProcessing.INSTANCE;
        this.owner = selector;
        this.outcome = deferred;
        this.block = function2;
    }

    public final void dispatchResult() {
        Object obj = this.result;
        boolean isSegment = obj instanceof IndexedSegment;
        Selector selector = this.owner;
        // A segment result cancels slot index in the owner's context and stops there, without any
        // disposal.
        if (isSegment) {
            ((IndexedSegment) obj).onSlotCancelled(this.index, selector.context);
            return;
        }
        // Any result that is neither a segment nor Disposable, null included, leads to no action.
        if (!(obj instanceof Disposable)) {
            obj = null;
        }
        Disposable disposable = (Disposable) obj;
        if (disposable != null) {
            disposable.dispose();
        }
    }
}
