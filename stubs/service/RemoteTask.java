/* Stand-in for Play Core's remote task (renamed in the tree as service.RemoteTask; not the real
   library): on a connector it runs the wrapped task once connected; on a client it sends the
   request and completes the task source with the answer or the failure. */
package service;

import com.google.android.gms.tasks.TaskCompletionSource;

import request.SignalsRequest;
import signals.SignalsClient;
import signals.SignalsException;

public final class RemoteTask implements Runnable {
    private final Object target;
    private final TaskCompletionSource source;
    private final TaskCompletionSource errorSource;
    private final Object argument;

    public RemoteTask(Object target, TaskCompletionSource source, TaskCompletionSource errorSource, Object argument) {
        this.target = target;
        this.source = source;
        this.errorSource = errorSource;
        this.argument = argument;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void run() {
        if (target instanceof ServiceConnector) {
            ((Runnable) argument).run();
            return;
        }
        try {
            source.setResult(((SignalsClient) target).check((SignalsRequest) argument));
        } catch (SignalsException e) {
            errorSource.setException(e);
        }
    }
}
