/*
 * Coroutine body that hides the hosted banner for one placement by handing the placement name to
 * the manager's mediation layer. Each launch goes through invoke, which uses create to build a
 * fresh instance carrying the same manager and name, then runs invokeSuspend once.
 */
package adsmanager.core;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class HideHostedBannerCoroutine extends SuspendLambda implements Function2 {
    public final WildlifeAdsManager manager;
    public final String placementName;

    public HideHostedBannerCoroutine(WildlifeAdsManager manager, String placementName, Continuation continuation) {
        super(2, continuation);
        this.manager = manager;
        this.placementName = placementName;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new HideHostedBannerCoroutine(this.manager, this.placementName, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        HideHostedBannerCoroutine coroutine = (HideHostedBannerCoroutine) create((CoroutineScope) scope, (Continuation) completion);
        Unit unit = Unit.INSTANCE;
        // The body never suspends, so invoke drops whatever invokeSuspend returns and always
        // reports Unit.
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows the carried exception if the coroutine was resumed with a failure, so the hide
        // never runs in that case.
        ResultKt.throwOnFailure(result);
        this.manager.getMediation$core_release().hideHostedBanner(this.placementName);
        return Unit.INSTANCE;
    }
}
