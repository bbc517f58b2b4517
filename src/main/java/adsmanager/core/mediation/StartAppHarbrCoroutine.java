/*
 * Coroutine body that starts the AppHarbr controller with its own config and the mediation named
 * in the wider ads config. invoke copies the controller and both configs into a fresh instance
 * through create, runs the body once and returns Unit.
 */
package adsmanager.core.mediation;

import adsmanager.core.configuration.AppHarbrConfig;
import adsmanager.core.configuration.MediationId;
import adsmanager.core.configuration.WildAdsConfig;
import adsmanager.core.mediation.appharbr.AppHarbrController;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class StartAppHarbrCoroutine extends SuspendLambda implements Function2 {
    public final AppHarbrConfig appHarbrConfig;
    public final AppHarbrController controller;
    public final WildAdsConfig wildConfig;

    public StartAppHarbrCoroutine(AppHarbrController controller, AppHarbrConfig appHarbrConfig, WildAdsConfig config, Continuation continuation) {
        super(2, continuation);
        this.controller = controller;
        this.appHarbrConfig = appHarbrConfig;
        this.wildConfig = config;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        StartAppHarbrCoroutine coroutine = new StartAppHarbrCoroutine(this.controller, this.appHarbrConfig, this.wildConfig, continuation);
        return coroutine;
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        StartAppHarbrCoroutine coroutine = (StartAppHarbrCoroutine) create((CoroutineScope) scope, (Continuation) completion);
        Unit unit = Unit.INSTANCE;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed resume result is rethrown here, before the controller is touched.
        ResultKt.throwOnFailure(result);
        // The mediation is read when the body runs, not when the coroutine is built, so it
        // reflects the config object as it is at that moment.
        MediationId mediation = this.wildConfig.getMediation();
        this.controller.start(this.appHarbrConfig, mediation);
        return Unit.INSTANCE;
    }
}
