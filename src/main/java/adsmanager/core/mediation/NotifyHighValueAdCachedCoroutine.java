/*
 * Coroutine body that tells the cache controller's ads delegate that a high-value ad, described by
 * the captured WildAdInfo, was cached. invoke builds a fresh instance with the same controller and
 * ad info through create and runs it once.
 */
package adsmanager.core.mediation;

import adsmanager.core.api.IAdsDelegate;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class NotifyHighValueAdCachedCoroutine extends SuspendLambda implements Function2 {
    public final WildFullScreenAdCacheController controller;
    public final WildAdInfo info;

    public NotifyHighValueAdCachedCoroutine(WildFullScreenAdCacheController controller, WildAdInfo wildAdInfo, Continuation continuation) {
        super(2, continuation);
        this.controller = controller;
        this.info = wildAdInfo;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new NotifyHighValueAdCachedCoroutine(this.controller, this.info, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        NotifyHighValueAdCachedCoroutine coroutine = (NotifyHighValueAdCachedCoroutine) create((CoroutineScope) scope, (Continuation) completion);
        Unit unit = Unit.INSTANCE;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(result);
        // Reading the delegate once into a local means the null check and the call below use the
        // same reference, even if the field changes in between.
        IAdsDelegate delegate = this.controller.adsDelegate;
        // With no delegate set, the notification is dropped: there is no log and no retry.
        if (delegate != null) {
            delegate.highValueAdCached(this.info);
        }
        return Unit.INSTANCE;
    }
}
