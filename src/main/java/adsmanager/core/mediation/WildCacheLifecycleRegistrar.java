/*
 * Runs as a coroutine block that passes the WildFullScreenAdCacheController itself to the a method
 * of the Lifecycle of that controller's own lifecycleOwner. create gives a new copy bound to a
 * completion, and invoke runs its body at once; it does not suspend and returns
 * UnitValue.INSTANCE.
 */
package adsmanager.core.mediation;

import functions.Function2;

import scope.CoroutineScope;

import log.EnumEntriesFactory;

import unit.UnitValue;

import continuation.Continuation2;

import suspension.CoroutineSingletons;

import coroutine.ContinuationImpl;

/**
 * Registers [WildFullScreenAdCacheController] as an observer of its owner's lifecycle.
 */
public final class WildCacheLifecycleRegistrar extends ContinuationImpl implements Function2 {

    public final WildFullScreenAdCacheController controller;

    public WildCacheLifecycleRegistrar(WildFullScreenAdCacheController controller, Continuation2 completion) {
        super(2, completion);
        this.controller = controller;
    }

    @Override
    public Continuation2 create(Object value, Continuation2 completion) {
        return new WildCacheLifecycleRegistrar(controller, completion);
    }

    @Override
    public Object invoke(Object value, Object completion) {
        return ((WildCacheLifecycleRegistrar) create((CoroutineScope) value, (Continuation2) completion)).invokeSuspend(UnitValue.INSTANCE);
    }

    @Override
    public Object invokeSuspend(Object $result) {
        Object EO = CoroutineSingletons.COROUTINE_SUSPENDED;
        EnumEntriesFactory.checkResult($result);

        WildFullScreenAdCacheController c = controller;
        // Owner and argument are the same controller, so running this twice for one controller
        // passes it to the same lifecycle twice.
        c.lifecycleOwner.getLifecycle().a(c);
        return UnitValue.INSTANCE;
    }
}
