/*
 * Runs as a coroutine block that passes the shared ImpressionSessionTracker.INSTANCE to the a
 * method of the Lifecycle of the MediationController's lifecycleOwner. invoke copies the action
 * through create for the given completion and runs the body right away, which returns
 * UnitValue.INSTANCE without suspending.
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
 * Registers [ImpressionSessionTracker] as an observer of the controller owner's lifecycle.
 */
public final class ImpressionTrackingAction extends ContinuationImpl implements Function2 {

    public final MediationController controller;

    public ImpressionTrackingAction(MediationController controller, Continuation2 completion) {
        super(2, completion);
        this.controller = controller;
    }

    @Override
    public Continuation2 create(Object value, Continuation2 completion) {
        return new ImpressionTrackingAction(controller, completion);
    }

    @Override
    public Object invoke(Object value, Object completion) {
        return ((ImpressionTrackingAction) create((CoroutineScope) value, (Continuation2) completion)).invokeSuspend(UnitValue.INSTANCE);
    }

    @Override
    public Object invokeSuspend(Object $result) {
        Object EO = CoroutineSingletons.COROUTINE_SUSPENDED;
        EnumEntriesFactory.checkResult($result);
        // Because the tracker is a single shared instance, running this for more than one
        // controller hands the same object to each lifecycle.
        controller.lifecycleOwner.getLifecycle().a(ImpressionSessionTracker.INSTANCE);
        return UnitValue.INSTANCE;
    }
}
