/*
 * Hands the manager to its lifecycle owner's lifecycle through a coroutine body. invoke builds a
 * fresh instance through create and runs invokeSuspend on it, which passes the manager itself to
 * getLifecycle().a.
 */
package adsmanager.core;

import Bb.h_2;

import Hc.g_2;

import Sc.C_2;

import sc.B_2;

import xc.d_2;

import yc.a_2;

import zc.i_2;

public final class LifecycleRegistrationCoroutine extends i_2 implements g_2 {
    public final WildlifeAdsManager manager;
    public LifecycleRegistrationCoroutine(WildlifeAdsManager manager, d_2 _container) {
        super(2, _container);
        this.manager = manager;
    }
    @Override public final d_2 create(Object value, d_2 completion) {
        return new LifecycleRegistrationCoroutine(manager,completion);
    }
    @Override public final Object invoke(Object p1, Object p2) {
        return ((LifecycleRegistrationCoroutine) this.create((C_2) p1, (d_2) p2))
                .invokeSuspend(B_2.a);
    }
    @Override public final Object invokeSuspend(Object $result) {
        Object _suspension = a_2.COROUTINE_SUSPENDED;
        h_2.M($result);
        // The manager supplies lifecycleOwner and is also the argument, so lifecycleOwner must
        // already be set when this body runs.
        this.manager.lifecycleOwner.getLifecycle().a(this.manager);
        return B_2.a;
    }
}
