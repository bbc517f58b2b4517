/*
 * Coroutine body that reads the platform's default WebView user agent and stores it on the
 * controller. Any exception is reported to telemetry as a WebView preload failure instead of
 * propagating, so userAgent keeps its earlier value when the read fails.
 */
package adsmanager.core.mediation;

import adsmanager.core.telemetry.AdsTelemetry;
import adsmanager.core.telemetry.TelemetryErrorCode;

import android.webkit.WebSettings;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class LoadUserAgentCoroutine extends SuspendLambda implements Function2 {
    public final MediationController controller;

    public LoadUserAgentCoroutine(MediationController controller, Continuation continuation) {
        super(2, continuation);
        this.controller = controller;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new LoadUserAgentCoroutine(this.controller, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        LoadUserAgentCoroutine coroutine = (LoadUserAgentCoroutine) create((CoroutineScope) scope, (Continuation) completion);
        Unit unit = Unit.INSTANCE;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        MediationController mediationController = this.controller;
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(result);
        try {
            // getDefaultUserAgent takes a Context, and the controller's activity serves as that
            // Context here.
            mediationController.userAgent = WebSettings.getDefaultUserAgent(mediationController.activity);
        } catch (Exception e) {
            AdsTelemetry telemetry = mediationController.telemetry;
            TelemetryErrorCode telemetryErrorCode = TelemetryErrorCode.WEBVIEW_PRELOAD_FAILED;
            String message = e.getMessage();
            // An exception's message can be null, and this fixed text makes sure the telemetry
            // report always has one.
            if (message == null) {
                message = "getDefaultUserAgent failed";
            }
            // The exception is passed along with the message, so the report keeps the cause as
            // well as the text.
            telemetry.reportError(telemetryErrorCode, message, e);
        }
        return Unit.INSTANCE;
    }
}
