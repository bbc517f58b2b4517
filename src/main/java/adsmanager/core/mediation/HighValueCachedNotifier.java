/*
 * Runs as a coroutine block that passes one WildAdInfo to the highValueAdCached method of the
 * controller's adsDelegate. create makes a new instance bound to a completion, carrying the same
 * controller and info, and invoke runs its body directly; the body has no suspension point and
 * returns UnitValue.INSTANCE.
 */
package adsmanager.core.mediation;

import functions.Function2;

import scope.CoroutineScope;

import adsmanager.core.api.IAdsDelegate;

import log.EnumEntriesFactory;

import unit.UnitValue;

import continuation.Continuation2;

import suspension.CoroutineSingletons;

import coroutine.ContinuationImpl;

/**
 * Forwards a cached high-value [info] to the controller's [IAdsDelegate], if one is set.
 */
public final class HighValueCachedNotifier extends ContinuationImpl implements Function2 {

    public final WildFullScreenAdCacheController controller;
    public final WildAdInfo info;

    public HighValueCachedNotifier(WildFullScreenAdCacheController controller, WildAdInfo info, Continuation2 completion) {
        super(2, completion);
        this.controller = controller;
        this.info = info;
    }

    @Override
    public Continuation2 create(Object value, Continuation2 completion) {
        return new HighValueCachedNotifier(controller, info, completion);
    }

    @Override
    public Object invoke(Object value, Object completion) {
        return ((HighValueCachedNotifier) create((CoroutineScope) value, (Continuation2) completion)).invokeSuspend(UnitValue.INSTANCE);
    }

    @Override
    public Object invokeSuspend(Object $result) {
        Object EO = CoroutineSingletons.COROUTINE_SUSPENDED;
        EnumEntriesFactory.checkResult($result);

        // The delegate is read once into a local, so the null check and the call see the same
        // reference even if adsDelegate is reassigned meanwhile.
        IAdsDelegate delegate = controller.adsDelegate;
        if (delegate != null) {
            delegate.highValueAdCached(info);
        }
        return UnitValue.INSTANCE;
    }
}
