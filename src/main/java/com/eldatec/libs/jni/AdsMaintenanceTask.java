package com.eldatec.libs.jni;

import com.applovin.sdk.AppLovinSdk;

/**
 * Runs a bulk action over every entry in manager.banners, or opens the AppLovin mediation
 * debugger.
 */
public final class AdsMaintenanceTask implements Runnable {
	public final AdsManagerWrapper manager;
	public final int action;

	/**
	 * A {@link Runnable} that destroys, pauses or resumes all banner ads, or shows the mediation debugger.
	 *
	 * @param action 0 destroys the banners, 1 shows the mediation debugger, 2 pauses the banners, otherwise resumes them
	 */
	public AdsMaintenanceTask(final AdsManagerWrapper manager, final int action) {
		this.action = action;
		this.manager = manager;
	}

	@Override
	public final void run() {
		switch (action) {
			case 0:
				// Destroy every known banner
				for (final BannerState banner : manager.banners.values()) {
					manager.destroyBannerView(banner);
				}
				break;
			case 1:
				AppLovinSdk.getInstance(manager.activity).showMediationDebugger();
				break;
			case 2:
				// Banner states without an ad view are skipped, because the container can exist
				// before any view has been created.
				for (final BannerState banner : manager.banners.values()) {
					if (banner.adView != null)
						banner.adView.stopAutoRefresh();
				}
				break;
			default:
				for (final BannerState banner : manager.banners.values()) {
					if (banner.adView != null)
						banner.adView.startAutoRefresh();
				}
				break;
		}
	}
}
