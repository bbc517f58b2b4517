/*
 * Runs once the idle interstitial has closed. The manager's idle interstitial is first told that
 * the ad closed, and then the idle input hook is attached to whatever activity is current.
 */
package adsmanager.core;

import Bb.h_2;

import Hc.g_2;

import Sc.C_2;

import sc.B_2;

import xc.d_2;

import yc.a_2;

import zc.i_2;

/** Coroutine body run after the idle interstitial closes. */
public final class IdleAdClosedCoroutine extends i_2 implements g_2 {
    public final WildlifeAdsManager manager;
    public IdleAdClosedCoroutine(WildlifeAdsManager manager, d_2 _container) {
        super(2, _container);
        this.manager = manager;
    }
    @Override public final d_2 create(Object value, d_2 completion) {
        return new IdleAdClosedCoroutine(manager,completion);
    }
    @Override public final Object invoke(Object p1, Object p2) {
        return ((IdleAdClosedCoroutine) this.create((C_2) p1, (d_2) p2))
                .invokeSuspend(B_2.a);
    }
    @Override public final Object invokeSuspend(Object $result) {
        Object _suspension = a_2.COROUTINE_SUSPENDED;
        h_2.M($result);
        this.manager.getIdleInterstitial().onAdClosed();
        // This runs after onAdClosed, so the interstitial has already handled the close by the
        // time input is attached to the current activity.
        this.manager.attachIdleInputToCurrentActivity();
        return B_2.a;
    }
}
