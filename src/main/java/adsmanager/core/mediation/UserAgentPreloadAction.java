/*
 * Runs as a coroutine block that fetches the platform's default WebView user agent for the
 * controller's activity and stores it in userAgent. Any Exception from that call is caught and
 * sent to the controller's telemetry with a message. invoke runs a fresh copy from create at once;
 * the body never suspends.
 */
package adsmanager.core.mediation;

import scope.CoroutineScope;

import functions.Function2;

import adsmanager.core.telemetry.AdsTelemetry;
import adsmanager.core.telemetry.TelemetryErrorCode;

import android.webkit.WebSettings;

import log.EnumEntriesFactory;

import unit.UnitValue;

import continuation.Continuation2;

import suspension.CoroutineSingletons;

import coroutine.ContinuationImpl;

/**
 * Reads the default WebView user agent into [MediationController.userAgent]; a failure is
 * reported to telemetry as [TelemetryErrorCode.WEBVIEW_PRELOAD_FAILED].
 */
public final class UserAgentPreloadAction extends ContinuationImpl implements Function2 {

    public final MediationController controller;

    public UserAgentPreloadAction(MediationController controller, Continuation2 completion) {
        super(2, completion);
        this.controller = controller;
    }

    @Override
    public Continuation2 create(Object value, Continuation2 completion) {
        return new UserAgentPreloadAction(controller, completion);
    }

    @Override
    public Object invoke(Object value, Object completion) {
        return ((UserAgentPreloadAction) create((CoroutineScope) value, (Continuation2) completion)).invokeSuspend(UnitValue.INSTANCE);
    }

    @Override
    public Object invokeSuspend(Object $result) {
        MediationController c = controller;
        Object EO = CoroutineSingletons.COROUTINE_SUSPENDED;
        EnumEntriesFactory.checkResult($result);
        try {
            // On failure userAgent keeps whatever value it already had.
            c.userAgent = WebSettings.getDefaultUserAgent(c.activity);
        } catch (Exception e) {
            AdsTelemetry telemetry = c.telemetry;
            TelemetryErrorCode errorCode = TelemetryErrorCode.WEBVIEW_PRELOAD_FAILED;
            String message = e.getMessage();
            // getMessage can return null, so a fixed text keeps the report from carrying a null
            // message.
            if (message == null) {
                message = "getDefaultUserAgent failed";
            }
            // The exception itself is passed too and is not rethrown, so the block still completes
            // with UnitValue.INSTANCE.
            telemetry.reportError(errorCode, message, e);
        }
        return UnitValue.INSTANCE;
    }
}
