/*
 * Applies a possibly null IdlePlacement to the manager. It records the placement id and configures
 * the idle interstitial with the placement. Then, depending on whether the interstitial reports
 * itself enabled, it either attaches idle input to the current activity or calls detachAll on the
 * idle input hook.
 */
package adsmanager.core;

import Bb.h_2;

import Hc.g_2;

import Sc.C_2;

import adsmanager.core.configuration.IdlePlacement;

import sc.B_2;

import xc.d_2;

import yc.a_2;

import zc.i_2;

/** Coroutine body that applies an idle placement and attaches or detaches the idle input hook. */
public final class IdlePlacementCoroutine extends i_2 implements g_2 {
    public final WildlifeAdsManager manager;
    public final IdlePlacement placement;
    public IdlePlacementCoroutine(WildlifeAdsManager manager, IdlePlacement placement,
                           d_2 _container) {
        super(2, _container);
        this.manager = manager; this.placement = placement;
    }
    @Override public final d_2 create(Object value, d_2 completion) {
        return new IdlePlacementCoroutine(manager,placement,completion);
    }
    @Override public final Object invoke(Object p1, Object p2) {
        return ((IdlePlacementCoroutine) this.create((C_2) p1, (d_2) p2))
                .invokeSuspend(B_2.a);
    }
    @Override public final Object invokeSuspend(Object $result) {
        Object _suspension = a_2.COROUTINE_SUSPENDED;
        h_2.M($result);
        IdlePlacement p = this.placement;
        // A null placement sets idlePlacementId to null, and configure still receives that null.
        this.manager.idlePlacementId = (p != null ? p.getPlacementId() : null);
        this.manager.getIdleInterstitial().configure(p);
        // isEnabled is read after configure, so the choice between attaching and detaching
        // reflects the placement that was just applied.
        if (this.manager.getIdleInterstitial().isEnabled()) {
            this.manager.attachIdleInputToCurrentActivity();
        } else {
            this.manager.idleInputHook.detachAll();
        }
        return B_2.a;
    }
}
