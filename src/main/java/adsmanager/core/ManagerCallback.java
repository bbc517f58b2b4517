/*
 * Adapts single-argument ad callbacks for a placement: depending on kind, it forwards a closed
 * rewarded or interstitial ad to the manager, or handles a banner error. The first constructor
 * takes an explicit kind, while the second always builds the error form, kind 2.
 */
package adsmanager.core;

import adsmanager.core.api.AdError;
import adsmanager.core.api.AdOpportunityData;

import coroutines.CoroutineBuildersKt;
import coroutines.CoroutineScope;
import coroutines.Dispatchers;

import functions.AdCallback;

import internals.MainDispatchers;

import results.UnitValue;

import schedulers.CoroutineContext;

public final class ManagerCallback implements AdCallback {
    public final AdCallback callback;
    public final WildlifeAdsManager manager;
    public final String placement;
    /**
     * 0 is rewarded closed, 1 is interstitial closed, and every other value is the error path.
     */
    public final int kind;

    public ManagerCallback(AdCallback adCallback, WildlifeAdsManager wildlifeAdsManager, String str, int i) {
        this.kind = i;
        this.callback = adCallback;
        this.manager = wildlifeAdsManager;
        this.placement = str;
    }

    @Override
    public final Object invoke(Object obj) {
        WildlifeAdsManager wildlifeAdsManager = this.manager;
        AdCallback adCallback = this.callback;
        String str = this.placement;
        switch (this.kind) {
            case 0:
                return WildlifeAdsManager.notifyRewardedClosed(adCallback, wildlifeAdsManager, str, (AdOpportunityData) obj);
            case 1:
                return WildlifeAdsManager.notifyInterstitialClosed(adCallback, wildlifeAdsManager, str, (AdOpportunityData) obj);
            default:
                // The error path expects an AdError argument; any other type throws
                // ClassCastException here.
                AdError adError = (AdError) obj;
                CoroutineScope coroutineScope = wildlifeAdsManager.uiScope;
                CoroutineContext coroutineContext = Dispatchers.defaultDispatcher;
                // Starts hosted-banner removal for this placement on the main dispatcher's
                // immediate variant, so when already on the main thread the removal can begin
                // before the callback below runs. The dispatcher read above is not used.
                CoroutineBuildersKt.launch(coroutineScope, MainDispatchers.dispatcher.immediate, new RemoveHostedBannerCoroutine(wildlifeAdsManager, str, null), 2);
                // A null callback is allowed, and only the banner removal happens then.
                if (adCallback != null) {
                    adCallback.invoke(adError);
                }
                return UnitValue.INSTANCE;
        }
    }

    /**
     * Always creates the error form (kind 2); note that the first two parameters are in the
     * opposite order from the other constructor.
     */
    public ManagerCallback(WildlifeAdsManager wildlifeAdsManager, AdCallback adCallback, String str) {
        this.kind = 2;
        this.manager = wildlifeAdsManager;
        this.callback = adCallback;
        this.placement = str;
    }
}
