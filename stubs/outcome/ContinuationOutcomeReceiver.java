/* Stand-in for a renamed androidx.core class (outcome.ContinuationOutcomeReceiver, androidx.core.os's continuation outcome receiver; AAR, not the real library): resumes the coroutine with the result or the error. */
package outcome;

import android.os.OutcomeReceiver;
import kotlin.ResultKt;
import kotlin.coroutines.Continuation;

public final class ContinuationOutcomeReceiver<R, E extends Throwable> implements OutcomeReceiver<R, E> {
    private final Continuation<? super R> continuation;

    public ContinuationOutcomeReceiver(Continuation<? super R> continuation) {
        this.continuation = continuation;
    }

    @Override
    public void onResult(R result) {
        continuation.resumeWith(result);
    }

    @Override
    public void onError(E error) {
        continuation.resumeWith(ResultKt.createFailure(error));
    }
}
