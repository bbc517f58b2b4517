/* Stand-in for com.google.android.gms.tasks.TaskCompletionSource (Play services tasks, not the real
   library): completes its task once, with a result or an exception, and runs the task's listeners. */
package com.google.android.gms.tasks;

import java.util.ArrayList;
import java.util.List;

public class TaskCompletionSource<TResult> {
    private final SourceTask<TResult> task = new SourceTask<>();

    public Task<TResult> getTask() {
        return task;
    }

    public void setResult(TResult result) {
        task.complete(result, null);
    }

    public void setException(Exception e) {
        task.complete(null, e);
    }

    public boolean trySetResult(TResult result) {
        synchronized (task) {
            if (task.complete) {
                return false;
            }
            task.complete(result, null);
            return true;
        }
    }

    private static final class SourceTask<TResult> extends Task<TResult> {
        private final List<Runnable> pending = new ArrayList<>();
        private boolean complete;
        private TResult result;
        private Exception exception;

        void complete(TResult result, Exception exception) {
            List<Runnable> listeners;
            synchronized (this) {
                if (complete) throw new IllegalStateException("Task is already complete");
                this.complete = true;
                this.result = result;
                this.exception = exception;
                listeners = new ArrayList<>(pending);
                pending.clear();
            }
            for (Runnable listener : listeners) listener.run();
        }

        /**
         * Listeners run right away on the calling thread, or on the thread that completes the task
         * if they were added earlier. Play services instead runs listeners added without an
         * executor on the main thread.
         */
        private Task<TResult> whenComplete(Runnable listener) {
            synchronized (this) {
                if (!complete) {
                    pending.add(listener);
                    return this;
                }
            }
            listener.run();
            return this;
        }

        @Override
        public synchronized boolean isSuccessful() {
            return complete && exception == null;
        }

        @Override
        public synchronized TResult getResult() {
            if (!complete) throw new IllegalStateException("Task is not yet complete");
            if (exception != null) throw new RuntimeExecutionException(exception);
            return result;
        }

        @Override
        public synchronized Exception getException() {
            return exception;
        }

        @Override
        public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
            return whenComplete(() -> listener.onComplete(this));
        }

        @Override
        public Task<TResult> addOnSuccessListener(OnSuccessListener<? super TResult> listener) {
            return whenComplete(() -> {
                if (isSuccessful()) listener.onSuccess(result);
            });
        }

        @Override
        public Task<TResult> addOnFailureListener(OnFailureListener listener) {
            return whenComplete(() -> {
                if (!isSuccessful()) listener.onFailure(exception);
            });
        }
    }
}
