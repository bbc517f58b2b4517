/*
 * Drops one placement id from the manager's hostedBannerSlots inside a coroutine body. invoke
 * copies the captured manager and id through create and runs invokeSuspend on the copy.
 */
package adsmanager.core;

import Bb.h_2;

import Hc.g_2;

import Sc.C_2;

import sc.B_2;

import xc.d_2;

import yc.a_2;

import zc.i_2;

public final class RemoveHostedBannerCoroutine extends i_2 implements g_2 {
    public final WildlifeAdsManager manager;
    public final String placementId;
    public RemoveHostedBannerCoroutine(WildlifeAdsManager manager, String placementId,
                                d_2 _0continuation) {
        super(2, _0continuation);
        this.manager = manager; this.placementId = placementId;
    }
    @Override public final d_2 create(Object value, d_2 completion) {
        return new RemoveHostedBannerCoroutine(manager,placementId,completion);
    }
    @Override public final Object invoke(Object p1, Object p2) {
        return ((RemoveHostedBannerCoroutine) this.create((C_2) p1, (d_2) p2)).invokeSuspend(B_2.a);
    }
    @Override public final Object invokeSuspend(Object $result) {
        Object _suspension = a_2.COROUTINE_SUSPENDED;
        h_2.M($result);
        // Unlike DestroyHostedBannerCoroutine, this makes no mediation call; only the entry in the
        // slot collection is removed.
        this.manager.hostedBannerSlots.remove(this.placementId);
        return B_2.a;
    }
}
