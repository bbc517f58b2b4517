/* Stand-in for the Nefta adapter of AppLovin MAX (not the real adapter): records the bid floor of
   each external mediation request as the ad's "nefta_floor" extra parameter. */
package com.applovin.mediation.adapters;

import com.applovin.mediation.ads.MaxInterstitialAd;
import com.nefta.sdk.AdInsight;

import java.util.Locale;

public final class NeftaMediationAdapter {
    private NeftaMediationAdapter() {}

    public static void OnExternalMediationRequest(MaxInterstitialAd ad, AdInsight insight) {
        OnExternalMediationRequest(ad, insight._floorPrice);
    }

    /** A negative floor means none. MaxRewardedAd is a MaxInterstitialAd in the stand-in. */
    public static void OnExternalMediationRequest(MaxInterstitialAd ad, double floor) {
        ad.setExtraParameter("nefta_floor", floor >= 0 ? String.format(Locale.US, "%.6f", floor) : null);
    }
}
