/*
 * Tears down the hosted banner for one placement id. create builds a fresh copy holding the
 * manager and the id, and invokeSuspend on that copy first asks the mediation controller to
 * destroy the banner, then drops the id from the manager's hostedBannerSlots.
 */
package adsmanager.core;

import Bb.h_2;

import Hc.g_2;

import Sc.C_2;

import sc.B_2;

import xc.d_2;

import yc.a_2;

import zc.i_2;

public final class DestroyHostedBannerCoroutine extends i_2 implements g_2 {
    public final WildlifeAdsManager manager;
    public final String placementId;
    public DestroyHostedBannerCoroutine(WildlifeAdsManager manager, String placementId,
                                 d_2 _0continuation) {
        super(2, _0continuation);
        this.manager = manager; this.placementId = placementId;
    }
    @Override public final d_2 create(Object value, d_2 completion) {
        return new DestroyHostedBannerCoroutine(manager,placementId,completion);
    }
    @Override public final Object invoke(Object p1, Object p2) {
        return ((DestroyHostedBannerCoroutine) this.create((C_2) p1, (d_2) p2)).invokeSuspend(B_2.a);
    }
    @Override public final Object invokeSuspend(Object $result) {
        Object _suspension = a_2.COROUTINE_SUSPENDED;
        h_2.M($result);
        this.manager.getMediation$core_release().destroyHostedBanner(this.placementId);
        // The removal comes after the destroy call, so the entry stays in hostedBannerSlots until
        // mediation has been told; if destroyHostedBanner throws, the entry is not removed.
        this.manager.hostedBannerSlots.remove(this.placementId);
        return B_2.a;
    }
}
