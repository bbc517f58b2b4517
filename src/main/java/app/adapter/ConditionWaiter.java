/*
 * Wraps a Condition so that at most one thread waits on it at a time, with an interrupted flag
 * checked both before and after the wait.
 */
package app.adapter;

import java.util.Date;
import java.util.concurrent.locks.Condition;

public final class ConditionWaiter {

    public final Condition condition;

    public Thread waiter;
    public boolean interrupted;

    public ConditionWaiter(final Condition condition) {
        super();
        org.apache.http.util.Args.notNull(condition, "Condition");
        this.condition = condition;
    }

    /**
     * Condition.await requires the caller to hold the condition's lock. Returns false only when
     * awaitUntil reaches the deadline; a null deadline waits without limit.
     */
    public final boolean await(final Date deadline) throws InterruptedException {
        if (this.waiter != null) {
            throw new IllegalStateException("A thread is already waiting on this object." +
                    "\ncaller: " + Thread.currentThread() +
                    "\nwaiter: " + this.waiter);
        }
        if (this.interrupted) {
            throw new InterruptedException("Operation interrupted");
        }
        this.waiter = Thread.currentThread();
        
        boolean success;
        try {
            if (deadline != null) {
                success = this.condition.awaitUntil(deadline);
            } else {
                this.condition.await();
                success = true;
            }
            if (this.interrupted) {
                throw new InterruptedException("Operation interrupted");
            }
        } finally {
            // Clearing the waiter in finally lets a later await proceed even after an exception.
            this.waiter = null;
        }
        
        return success;
    }

}
