package adsmanager.core.mediation;

import functions.Function2;

import scope.CoroutineScope;

import log.EnumEntriesFactory;

import unit.UnitValue;

import continuation.Continuation2;

import suspension.CoroutineSingletons;

import coroutine.ContinuationImpl;

/**
 * Applies the banner layout, pushes the adaptive width and loads under the bid ceiling; unless
 * stopped meanwhile, marks the banner loaded and, if it is visible, attaches reporting and
 * auto-refresh and re-applies the layout.
 */
public final class BannerShowAction extends ContinuationImpl implements Function2 {

    public final BannerController controller;

    public BannerShowAction(BannerController controller, Continuation2 completion) {
        super(2, completion);
        this.controller = controller;
    }

    @Override
    public Continuation2 create(Object value, Continuation2 completion) {
        return new BannerShowAction(controller, completion);
    }

    @Override
    public Object invoke(Object value, Object completion) {
        return ((BannerShowAction) create((CoroutineScope) value, (Continuation2) completion)).invokeSuspend(UnitValue.INSTANCE);
    }

    @Override
    public Object invokeSuspend(Object $result) {
        Object EO = CoroutineSingletons.COROUTINE_SUSPENDED;
        EnumEntriesFactory.checkResult($result);
        BannerController c = controller;
        // Skips all work if the banner was stopped before this ran.
        if (c.isStopped.get()) {
            return UnitValue.INSTANCE;
        }
        // Layout is applied with the visibility at this moment, before any loading.
        c.applyLayout(c.isBannerVisible$core_release().get());
        c.pushAdaptiveWidth();
        c.setBannerLoaded$core_release(true);
        c.loadWithBidCeiling();
        // Stopping can happen during the calls above.
        if (c.isStopped.get()) {
            return UnitValue.INSTANCE;
        }
        // Reporting and auto-refresh attach only while the banner is visible. The layout is then
        // re-applied as visible.
        if (c.isBannerVisible$core_release().get()) {
            c.attachBannerReportingAutoRefresh();
            c.applyLayout(true);
        }
        return UnitValue.INSTANCE;
    }
}
