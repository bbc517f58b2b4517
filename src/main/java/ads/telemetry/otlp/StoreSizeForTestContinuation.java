/*
 * Keeps the suspended state of OtlpAdsTelemetry.storeSizeForTest$core_release across a suspension,
 * holding one bd.a_2 local in L$0.
 */
package ads.telemetry.otlp;

import adsmanager.core.telemetry.OtlpAdsTelemetry;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

@SuppressWarnings({"unchecked"})
public final class StoreSizeForTestContinuation extends ContinuationImpl {
    public bd.a_2 L$0;
    public Object result;
    public int label;
    public final OtlpAdsTelemetry this$0;

    public StoreSizeForTestContinuation(OtlpAdsTelemetry otlpAdsTelemetry, Continuation continuation) {
        super(continuation);
        this.this$0 = otlpAdsTelemetry;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sets the sign bit of label so the method, re-entered with this same object, resumes from
        // its saved step instead of starting a new call.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.storeSizeForTest$core_release(this);
    }
}
