/*
 * Coroutine body that posts a metrics payload. It captures the telemetry owner, a TelemetryConfig
 * and the payload string, and create rebuilds it with those same captures for a new continuation.
 * invoke runs the rebuilt instance with Unit. invokeSuspend passes the collector URL and the
 * payload to the owner's transport.postMetrics and returns whatever that call returns.
 */
package app.telemetry2;

import adsmanager.core.configuration.TelemetryConfig;
import adsmanager.core.telemetry.OtlpAdsTelemetry;

import app.continuation.SuspendLambda;
import app.coroutine.Continuation;
import app.function.Function2;
import app.intrinsics.CoroutineSingletons;
import app.lang.UnitValue;
import log.EnumEntriesFactory;
import app.scope.CoroutineScope;

public final class PostMetricsSuspend extends SuspendLambda implements Function2 {
    public final TelemetryConfig $config;
    public final String $payload;
    public final OtlpAdsTelemetry this$0;

    public PostMetricsSuspend(OtlpAdsTelemetry otlpAdsTelemetry, TelemetryConfig telemetryConfig, String str, Continuation continuation) {
        super(2, continuation);
        this.this$0 = otlpAdsTelemetry;
        this.$config = telemetryConfig;
        this.$payload = str;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        TelemetryConfig telemetryConfig = this.$config;
        String str = this.$payload;
        return new PostMetricsSuspend(this.this$0, telemetryConfig, str, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((PostMetricsSuspend) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(UnitValue.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed resumed value is passed to EnumEntriesFactory.throwOnFailure before anything is
        // sent.
        EnumEntriesFactory.throwOnFailure(obj);
        // The collector URL is read from the config when the body runs, not when the body is
        // built.
        return this.this$0.transport.postMetrics(this.$config.getCollectorUrl(), this.$payload);
    }
}
