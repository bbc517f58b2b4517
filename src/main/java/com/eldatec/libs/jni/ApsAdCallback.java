/*
 * Receives the APS bid for one banner view and then loads that view through MAX, attaching the
 * response on success or the error on failure. Both callbacks move to the UI thread first. There
 * they load nothing when bannerState no longer holds this adView.
 */
package com.eldatec.libs.jni;

import com.amazon.device.ads.AdError;
import com.amazon.device.ads.DTBAdCallback;
import com.amazon.device.ads.DTBAdResponse;
import com.applovin.mediation.ads.MaxAdView;

public final class ApsAdCallback implements DTBAdCallback {
	public final AdsManagerWrapper manager;
	public final MaxAdView adView;
	public final BannerState bannerState;

	public ApsAdCallback(final AdsManagerWrapper manager, final MaxAdView adView, final BannerState bannerState) {
		this.manager = manager;
		this.adView = adView;
		this.bannerState = bannerState;
	}

	@Override
	public final void onSuccess(final DTBAdResponse response) {
		manager.activity.runOnUiThread(() -> {
			// A view that was replaced or destroyed meanwhile is not loaded.
			if (bannerState.adView != adView) return;
			adView.setLocalExtraParameter("amazon_ad_response", response);
			adView.loadAd();
		});
	}

	@Override
	public final void onFailure(final AdError error) {
		manager.activity.runOnUiThread(() -> {
			// Same staleness check as in onSuccess, so a replaced view is not loaded with the
			// error either.
			if (bannerState.adView != adView) return;
			adView.setLocalExtraParameter("amazon_ad_error", error);
			adView.loadAd();
		});
	}
}
