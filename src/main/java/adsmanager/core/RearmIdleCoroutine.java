package adsmanager.core;

import continuation.Continuation;

import coroutines.CoroutineScope;

import functions.Function2;

import intrinsics.CoroutineSingletons;

import log.EnumEntriesFactory;

import results.UnitValue;

import suspension.ContinuationImpl;

/**
 * Coroutine body with no suspension point. It makes one rearm call and returns Unit.
 */
public final class RearmIdleCoroutine extends ContinuationImpl implements Function2 {
    public final WildlifeAdsManager manager;

    public RearmIdleCoroutine(WildlifeAdsManager manager, Continuation continuation) {
        super(2, continuation);
        this.manager = manager;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new RearmIdleCoroutine(this.manager, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Each invoke builds a fresh instance, so repeated starts share no state.
        return ((RearmIdleCoroutine) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(UnitValue.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSuspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        EnumEntriesFactory.checkResult(obj);
        this.manager.getIdleInterstitial().rearm();
        return UnitValue.INSTANCE;
    }
}
