/* Stand-in for com.google.android.gms.tasks.Tasks (Play services tasks, not the real library):
   tasks already completed with a result or an exception. */
package com.google.android.gms.tasks;

public final class Tasks {
    private Tasks() {
    }

    public static <TResult> Task<TResult> forResult(TResult result) {
        TaskCompletionSource<TResult> source = new TaskCompletionSource<>();
        source.setResult(result);
        return source.getTask();
    }

    /** Blocks until the task completes or the timeout passes. */
    public static <TResult> TResult await(Task<TResult> task, long timeout, java.util.concurrent.TimeUnit unit)
            throws java.util.concurrent.ExecutionException, InterruptedException, java.util.concurrent.TimeoutException {
        java.util.concurrent.CountDownLatch done = new java.util.concurrent.CountDownLatch(1);
        task.addOnCompleteListener(t -> done.countDown());
        if (!done.await(timeout, unit)) throw new java.util.concurrent.TimeoutException("Timed out waiting for Task");
        if (task.isSuccessful()) return task.getResult();
        throw new java.util.concurrent.ExecutionException(task.getException());
    }

    public static <TResult> Task<TResult> forException(Exception e) {
        TaskCompletionSource<TResult> source = new TaskCompletionSource<>();
        source.setException(e);
        return source.getTask();
    }
}
