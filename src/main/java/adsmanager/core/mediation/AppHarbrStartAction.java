/*
 * Runs as a coroutine block that hands an AppHarbrConfig and the mediation read from a
 * WildAdsConfig to AppHarbrController.start. invoke builds a fresh copy through create, bound to
 * the given completion, and runs its body at once; the body never suspends and returns
 * UnitValue.INSTANCE.
 */
package adsmanager.core.mediation;

import functions.Function2;

import scope.CoroutineScope;

import adsmanager.core.configuration.AppHarbrConfig;
import adsmanager.core.configuration.MediationId;
import adsmanager.core.configuration.WildAdsConfig;
import adsmanager.core.mediation.appharbr.AppHarbrController;

import log.EnumEntriesFactory;

import unit.UnitValue;

import continuation.Continuation2;

import suspension.CoroutineSingletons;

import coroutine.ContinuationImpl;

/**
 * Starts [AppHarbrController] with [appHarbrConfig] and the mediation of [config].
 */
public final class AppHarbrStartAction extends ContinuationImpl implements Function2 {

    public final AppHarbrController controller;
    public final AppHarbrConfig appHarbrConfig;
    public final WildAdsConfig config;

    public AppHarbrStartAction(AppHarbrController controller, AppHarbrConfig appHarbrConfig, WildAdsConfig config, Continuation2 completion) {
        super(2, completion);
        this.controller = controller;
        this.appHarbrConfig = appHarbrConfig;
        this.config = config;
    }

    @Override
    public Continuation2 create(Object value, Continuation2 completion) {
        // The incoming value is ignored; each copy shares the same controller and configs.
        return new AppHarbrStartAction(controller, appHarbrConfig, config, completion);
    }

    @Override
    public Object invoke(Object value, Object completion) {
        return ((AppHarbrStartAction) create((CoroutineScope) value, (Continuation2) completion)).invokeSuspend(UnitValue.INSTANCE);
    }

    @Override
    public Object invokeSuspend(Object $result) {
        Object EO = CoroutineSingletons.COROUTINE_SUSPENDED;
        EnumEntriesFactory.checkResult($result);
        // Mediation is read when the body runs, not when the action is built, so a change to
        // config before then is picked up.
        MediationId mediation = config.getMediation();
        controller.start(appHarbrConfig, mediation);
        return UnitValue.INSTANCE;
    }
}
