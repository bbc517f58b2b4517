/*
 * Creates one full-screen ad and starts its load: a rewarded ad when adKind is 0, an interstitial
 * for any other value. Both branches follow the same steps. Each wires a listener that also
 * receives revenue events, stores the ad in the manager's map under its ad unit id, and sets extra
 * parameters from the bid price and the manager's consent flag. When Nefta is initialized, each
 * reports the request to the Nefta adapter. The MAX load then starts at once, or only after an APS
 * bid request for the matching slot has returned.
 */
package com.eldatec.libs.jni;

import com.eldatec.libs.jni.logger.Logger;

import com.amazon.aps.ads.model.ApsAdNetwork;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.DTBAdCallback;
import com.amazon.device.ads.DTBAdNetworkInfo;
import com.amazon.device.ads.DTBAdRequest;
import com.amazon.device.ads.DTBAdResponse;
import com.amazon.device.ads.DTBAdSize;
import com.applovin.mediation.adapters.NeftaMediationAdapter;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.nefta.sdk.AdInsight;

import java.util.Locale;

public final class AdLoadTask implements Runnable {
	public final AdsManagerWrapper manager;
	public final String adUnitId;
	public final int adKind; // 0 for rewarded, otherwise interstitial
	/**
	 * Only a price above zero is passed on; zero or a negative value becomes null in the extra
	 * parameter and -1.0 in the Nefta call.
	 */
	public final double bidPrice;
	public final boolean hasInsight;

	public AdLoadTask(final AdsManagerWrapper manager, final String adUnitId, final double bidPrice, final boolean hasInsight, final int adKind) {
		this.manager = manager;
		this.adUnitId = adUnitId;
		this.bidPrice = bidPrice;
		this.hasInsight = hasInsight;
		this.adKind = adKind;
	}

	@Override
	public final void run() {
		switch (adKind) {
			case 0:
				final MaxRewardedAd ad = MaxRewardedAd.getInstance(adUnitId, manager.activity);
				final RewardedAdListener listener = new RewardedAdListener(adUnitId, manager);
				ad.setListener(listener);
				ad.setRevenueListener(listener);
				// The manager itself serves as the expiration listener, and only when mutedAds is
				// set.
				if (manager.mutedAds)
					ad.setExpirationListener(manager);
				// Stored before the load starts, so a later task for the same ad unit id replaces
				// this entry.
				manager.rewardedAds.put(adUnitId, ad);
				// Locale.US keeps a dot as decimal separator, so 0.0125 becomes "0.012500" under
				// any device locale.
				ad.setExtraParameter("jC7Fp", bidPrice > 0 ? String.format(Locale.US, "%.6f", bidPrice) : null);
				// Set to "true" only when the manager requires consent; otherwise null is passed.
				ad.setExtraParameter("disable_auto_retries", !manager.consentRequired ? null : "true");
				if (Nefta.initialized) {
					// Any Throwable from the Nefta calls is logged and swallowed, so the ad still
					// loads below.
					try {
						// The insight is fetched only when hasInsight is true; if none is found,
						// the call falls back to the bid price or -1.0.
						final AdInsight insight = hasInsight ? Nefta.getInsight(adUnitId) : null;
						if (insight != null)
							NeftaMediationAdapter.OnExternalMediationRequest(ad, insight);
						else
							NeftaMediationAdapter.OnExternalMediationRequest(ad, bidPrice > 0 ? bidPrice : -1.0);
					} catch (final Throwable t) {
						Logger.error("[Nefta] onRequest(rewarded) failed: " + t.getMessage());
					}
				}
				// The MAX load waits for the APS result and runs after either callback, with the
				// response or the error attached.
				if (manager.apsEnabled && !manager.apsRewardedSlotId.isEmpty()) {
					final DTBAdRequest loader = new DTBAdRequest(new DTBAdNetworkInfo(ApsAdNetwork.MAX));
					loader.setSizes(new DTBAdSize.DTBVideo(320, 480, manager.apsRewardedSlotId));
					loader.loadAd(new DTBAdCallback() {
						@Override
						public void onSuccess(final DTBAdResponse response) {
							ad.setLocalExtraParameter("amazon_ad_response", response);
							ad.loadAd();
						}

						@Override
						public void onFailure(final AdError error) {
							ad.setLocalExtraParameter("amazon_ad_error", error);
							ad.loadAd();
						}
					});
				} else
					ad.loadAd();
				break;
			// Mirrors the rewarded branch, but builds the ad with new and uses the interstitial
			// slot id and map.
			default:
				final MaxInterstitialAd interstitialAd = new MaxInterstitialAd(adUnitId, manager.activity);
				final InterstitialAdListener interstitialListener = new InterstitialAdListener(adUnitId, manager);
				interstitialAd.setListener(interstitialListener);
				interstitialAd.setRevenueListener(interstitialListener);
				if (manager.mutedAds)
					interstitialAd.setExpirationListener(manager);
				manager.interstitials.put(adUnitId, interstitialAd);
				interstitialAd.setExtraParameter("jC7Fp", bidPrice > 0 ? String.format(Locale.US, "%.6f", bidPrice) : null);
				interstitialAd.setExtraParameter("disable_auto_retries", !manager.consentRequired ? null : "true");
				if (Nefta.initialized) {
					try {
						final AdInsight insight = hasInsight ? Nefta.getInsight(adUnitId) : null;
						if (insight != null)
							NeftaMediationAdapter.OnExternalMediationRequest(interstitialAd, insight);
						else
							NeftaMediationAdapter.OnExternalMediationRequest(interstitialAd, bidPrice > 0 ? bidPrice : -1.0);
					} catch (final Throwable t) {
						Logger.error("[Nefta] onRequest(interstitial) failed: " + t.getMessage());
					}
				}
				if (manager.apsEnabled && !manager.apsInterstitialSlotId.isEmpty()) {
					final DTBAdRequest loader = new DTBAdRequest(new DTBAdNetworkInfo(ApsAdNetwork.MAX));
					loader.setSizes(new DTBAdSize.DTBVideo(320, 480, manager.apsInterstitialSlotId));
					loader.loadAd(new DTBAdCallback() {
						@Override
						public void onSuccess(final DTBAdResponse response) {
							interstitialAd.setLocalExtraParameter("amazon_ad_response", response);
							interstitialAd.loadAd();
						}

						@Override
						public void onFailure(final AdError error) {
							interstitialAd.setLocalExtraParameter("amazon_ad_error", error);
							interstitialAd.loadAd();
						}
					});
				} else
					interstitialAd.loadAd();
				break;
		}
	}
}
