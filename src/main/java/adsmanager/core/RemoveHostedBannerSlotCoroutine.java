/*
 * Coroutine body that drops the hosted-banner slot recorded for one placement from the manager's
 * hostedBannerSlots. invoke copies the manager and placement name into a fresh instance through
 * create and runs the body once. The body never suspends, so the Unit that invoke returns is
 * final.
 */
package adsmanager.core;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class RemoveHostedBannerSlotCoroutine extends SuspendLambda implements Function2 {
    public final WildlifeAdsManager manager;
    public final String placementName;

    public RemoveHostedBannerSlotCoroutine(WildlifeAdsManager manager, String placementName, Continuation continuation) {
        super(2,continuation);
        this.manager = manager;
        this.placementName = placementName;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new RemoveHostedBannerSlotCoroutine(this.manager, this.placementName, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        RemoveHostedBannerSlotCoroutine coroutine = (RemoveHostedBannerSlotCoroutine) create((CoroutineScope) scope, (Continuation) completion);
        Unit unit = Unit.INSTANCE;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(result);
        // Works on the manager's own slot registry, keyed only by placementName, rather than on
        // the mediation layer that the hide coroutine calls into.
        this.manager.hostedBannerSlots.remove(this.placementName);
        return Unit.INSTANCE;
    }
}
