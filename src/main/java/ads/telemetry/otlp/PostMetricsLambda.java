/*
 * Sends a metrics request through the owning OtlpAdsTelemetry's transport inside a coroutine. It
 * never suspends and returns transport.postMetrics's result as Object. The config and string are
 * captured when the lambda is built, so later changes to the owner's config do not affect a lambda
 * already built.
 */
package ads.telemetry.otlp;

import adsmanager.core.configuration.TelemetryConfig;
import adsmanager.core.telemetry.OtlpAdsTelemetry;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

@SuppressWarnings({"unchecked"})
public final class PostMetricsLambda extends SuspendLambda implements Function2<CoroutineScope, Continuation<Object>, Object> {
    public final TelemetryConfig config;
    public final OtlpAdsTelemetry this$0;
    public final String url;

    @Override
    public final Object invoke(CoroutineScope coroutineScope, Continuation<Object> continuation) {
        // Builds a fresh instance per call through create, so one lambda object can be run more
        // than once.
        return ((PostMetricsLambda) create(coroutineScope, continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // Copies the owner, the captured config and the captured string into the new instance. The
        // scope argument is unused.
        return new PostMetricsLambda(this.this$0, this.config, this.url, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        // The first argument is the collector URL from the captured config, not from
        // this$0.config, and the second is the captured url string. Both are passed unchanged.
        return this.this$0.transport.postMetrics(this.config.getCollectorUrl(), this.url);
    }

    public PostMetricsLambda(OtlpAdsTelemetry otlpAdsTelemetry, TelemetryConfig telemetryConfig, String str, Continuation continuation) {
        super(2, continuation);
        this.this$0 = otlpAdsTelemetry;
        this.config = telemetryConfig;
        this.url = str;
    }
}
