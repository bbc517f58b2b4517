/*
 * Sends a log payload through the owning OtlpAdsTelemetry's transport inside a coroutine and
 * returns postLogs's result as Object without suspending.
 */
package ads.telemetry.otlp;

import adsmanager.core.telemetry.OtlpAdsTelemetry;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

@SuppressWarnings({"unchecked"})
public final class PostLogsLambda extends SuspendLambda implements Function2<CoroutineScope, Continuation<Object>, Object> {
    public final String payload;
    public final OtlpAdsTelemetry this$0;

    @Override
    public final Object invoke(CoroutineScope coroutineScope, Continuation<Object> continuation) {
        // A fresh instance per invocation keeps repeated runs of this lambda independent.
        return ((PostLogsLambda) create(coroutineScope, continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // Copies the owner and the payload string into the new instance. The scope argument is
        // ignored.
        return new PostLogsLambda(this.this$0, this.payload, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        // Unlike the metrics lambda, the collector URL is read from this$0.config when this runs,
        // not captured at construction, so it reflects the owner's config at that moment. The
        // payload is passed on unchanged.
        return this.this$0.transport.postLogs(this.this$0.config.getCollectorUrl(), this.payload);
    }

    public PostLogsLambda(OtlpAdsTelemetry otlpAdsTelemetry, String str, Continuation continuation) {
        super(2, continuation);
        this.this$0 = otlpAdsTelemetry;
        this.payload = str;
    }
}
