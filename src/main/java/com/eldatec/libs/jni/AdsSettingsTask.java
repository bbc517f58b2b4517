/*
 * Applies one setting, chosen by action, to the AppLovin or Amazon SDK, using enabled as its
 * value. Action 0 sets the paying-user flag and action 1 sets consent. Action 2 registers APS once
 * and always reports the result through notifyApsResolved. Any other action stores the flag in
 * bannersReady and hides or shows every banner.
 */
package com.eldatec.libs.jni;

import android.app.Activity;
import com.eldatec.libs.jni.logger.Logger;

import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.MRAIDPolicy;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;

public final class AdsSettingsTask implements Runnable {
	public final AdsManagerWrapper manager;
	public final boolean enabled;
	public final int action;

	/**
	 * A {@link Runnable} that updates the specified setting.
	 *
	 * @param action 0 sets the paying-user flag, 1 sets the user consent, 2 initializes APS, otherwise hides or shows the banners
	 */
	public AdsSettingsTask(final AdsManagerWrapper manager, final boolean enabled, final int action) {
		this.action = action;
		this.manager = manager;
		this.enabled = enabled;
	}

	@Override
	public final void run() {
		switch (action) {
			case 0:
				AppLovinSdk.getInstance(manager.activity).getSettings().setExtraParameter("is_paying_user", enabled ? "true" : "false");
				break;
			case 1:
				// AppLovin: Set the user's consent
				final Activity activity = manager.activity;
				AppLovinPrivacySettings.setHasUserConsent(enabled, activity);
				// Do-not-sell is always set to false, whatever enabled holds.
				AppLovinPrivacySettings.setDoNotSell(false, activity);
				break;
			case 2: {
				// Amazon: Initialize APS
				final AdsManagerWrapper manager = this.manager;
				// In this case enabled does not switch APS on; it turns on APS test mode and
				// logging.
				final boolean logging = this.enabled;
				// Once APS is enabled, later calls only report true again and do not register a
				// second time.
				if (manager.apsEnabled)
					manager.notifyApsResolved(true);
				else {
					final String publisherId = manager.apsPublisherId;
					if (publisherId == null || publisherId.isEmpty()) {
						Logger.info("[AdsManagerWrapper] APS disabled (no app id)");
						manager.notifyApsResolved(false);
					} else {
						try {
							AdRegistration.getInstance(manager.apsPublisherId, manager.activity);
							AdRegistration.setMRAIDSupportedVersions(new String[] { "1.0", "2.0", "3.0" });
							AdRegistration.setMRAIDPolicy(MRAIDPolicy.CUSTOM);
							if (logging) {
								AdRegistration.enableTesting(true);
								AdRegistration.enableLogging(true);
							}
							// Set only after every registration call succeeded; on an exception it
							// stays false, so false is reported below.
							manager.apsEnabled = true;
							Logger.info("[AdsManagerWrapper] APS initialized");
						} catch (Throwable t) {
							Logger.error("[AdsManagerWrapper] APS initialization failed: " + t.getMessage());
						}
						manager.notifyApsResolved(manager.apsEnabled);
					}
				}
				break;
			}
			default:
				// Here true hides: containers become GONE (8) and stop refreshing, while false
				// makes them VISIBLE (0) and restarts refresh; new containers read bannersReady
				// the same way.
				manager.bannersReady = enabled;
				for (final BannerState banner : manager.banners.values()) {
					if (banner.container != null)
						banner.container.setVisibility(enabled ? 8 : 0);
					if (banner.adView == null)
						continue;
					if (enabled)
						banner.adView.stopAutoRefresh();
					else
						banner.adView.startAutoRefresh();
				}
				break;
		}
	}
}
