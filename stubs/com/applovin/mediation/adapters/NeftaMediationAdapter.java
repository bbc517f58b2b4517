/* Stand-in for the Nefta adapter of AppLovin MAX (not the real adapter): records the bid floor of
   each external mediation request as the ad's "nefta_floor" extra parameter; starts the plugin and
   answers insight requests with the floor a test set (none while unset). */
package com.applovin.mediation.adapters;

import android.content.Context;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.nefta.sdk.AdInsight;
import com.nefta.sdk.Insights;
import com.nefta.sdk.NeftaPlugin;

import java.util.Locale;
import java.util.function.Consumer;

public final class NeftaMediationAdapter {
    /** Floor price the next insights carry; null gives insights without one. */
    public static volatile Double floorPrice;

    private NeftaMediationAdapter() {}

    public static NeftaPlugin InitWithAppId(Context context, String appId, NeftaPlugin.OptimizationType type,
                                            Consumer<Boolean> onReady) {
        NeftaPlugin plugin = NeftaPlugin.create(type);
        onReady.accept(appId != null && !appId.isEmpty());
        return plugin;
    }

    /** type: 4 interstitial, 8 rewarded (bits may be combined). */
    public static void GetInsights(int type, AdInsight previousInsight, Consumer<Insights> callback) {
        Double floor = floorPrice;
        Insights insights = new Insights();
        if (floor != null) {
            if ((type & 4) != 0) insights._interstitial = new AdInsight(floor);
            if ((type & 8) != 0) insights._rewarded = new AdInsight(floor);
        }
        callback.accept(insights);
    }

    /** The stand-in asks for no extra wait before a retry. */
    public static float GetRetryDelayInSeconds(AdInsight insight, String adUnitId) {
        return 0f;
    }

    public static void OnExternalMediationRequest(MaxInterstitialAd ad) {
        OnExternalMediationRequest(ad, -1);
    }

    public static void OnExternalMediationRequest(MaxInterstitialAd ad, AdInsight insight) {
        OnExternalMediationRequest(ad, insight._floorPrice);
    }

    /** A negative floor means none. MaxRewardedAd is a MaxInterstitialAd in the stand-in. */
    public static void OnExternalMediationRequest(MaxInterstitialAd ad, double floor) {
        ad.setExtraParameter("nefta_floor", floor >= 0 ? String.format(Locale.US, "%.6f", floor) : null);
    }

    public static void OnExternalMediationRequestLoaded(MaxInterstitialAd ad, MaxAd maxAd) {
        ad.setExtraParameter("nefta_result", "loaded");
    }

    public static void OnExternalMediationRequestFailed(MaxInterstitialAd ad, MaxError error) {
        ad.setExtraParameter("nefta_result", "failed");
    }

    public static void OnExternalMediationImpression(MaxAd ad) {}

    public static void OnExternalMediationClick(MaxAd ad) {}
}
