/*
 * Initializes the AppLovin SDK with MAX mediation from the values captured at construction. It
 * first sets the paying-user flag, verbose logging, the user id and the consent status. It then
 * builds the init configuration, which configureMaxSettings fills along with the settings. On
 * completion the callback marks the manager initialized and passes the country code on. A
 * synchronous exception instead clears initializing and reports the exception's class name and
 * message.
 */
package com.eldatec.libs.jni;

import com.applovin.sdk.AppLovinSdk;
import com.eldatec.libs.jni.logger.Logger;
import com.applovin.sdk.AppLovinSdkInitializationConfiguration;
import com.applovin.sdk.AppLovinSdkSettings;
import com.eldatec.libs.gdpr.GDPRHelper;

public final class AppLovinInitTask implements Runnable {
	public final AdsManagerWrapper manager;
	public final boolean payingUser;
	public final boolean verboseLogging;
	public final String userId;
	public final GDPRHelper.ConsentStatus consentStatus;
	public final String appKey;
	public final String[] customEventKeys;
	public final String[] customEventValues;
	public final String[] testDeviceIds;
	public final boolean privacyOptIn;
	public final boolean doNotSell;
	public final boolean debugLogging;

	public AppLovinInitTask(final AdsManagerWrapper manager, final boolean payingUser,
									 final boolean verboseLogging, final String userId,
									 final GDPRHelper.ConsentStatus consentStatus, final String appKey,
									 final String[] customEventKeys, final String[] customEventValues,
									 final String[] testDeviceIds, final boolean privacyOptIn,
									 final boolean doNotSell, final boolean debugLogging) {
		this.manager = manager;
		this.payingUser = payingUser;
		this.verboseLogging = verboseLogging;
		this.userId = userId;
		this.consentStatus = consentStatus;
		this.appKey = appKey;
		this.customEventKeys = customEventKeys;
		this.customEventValues = customEventValues;
		this.testDeviceIds = testDeviceIds;
		this.privacyOptIn = privacyOptIn;
		this.doNotSell = doNotSell;
		this.debugLogging = debugLogging;
	}

	@Override
	public final void run() {
		final boolean payingUser = this.payingUser;
		final boolean verboseLogging = this.verboseLogging;
		final String userId = this.userId;
		final GDPRHelper.ConsentStatus consentStatus = this.consentStatus;
		final String appKey = this.appKey;
		final String [] customEventKeys = this.customEventKeys;
		final String [] customEventValues = this.customEventValues;
		final String [] testDeviceIds = this.testDeviceIds;
		final boolean privacyOptIn = this.privacyOptIn;
		final boolean doNotSell = this.doNotSell;
		final boolean debugLogging = this.debugLogging;
		final AppLovinSdkSettings settings = AppLovinSdk.getInstance(manager.activity).getSettings();
		// The flag is sent as the string "true" or "false", matching the settings task for action
		// 0.
		settings.setExtraParameter("is_paying_user", payingUser ? "true" : "false");
		// Verbose logging is only ever switched on here, never off.
		if (verboseLogging)
			settings.setVerboseLogging(true);
		settings.setUserIdentifier(userId);
		// Consent is applied before initialize is called.
		manager.applyConsentStatus(consentStatus);
		try {
			final AppLovinSdkInitializationConfiguration.Builder sdkInitializationConfiguration =
					AppLovinSdkInitializationConfiguration.builder(appKey, manager.activity)
						.setMediationProvider("max");
			// Must run before build() so that its changes to the builder become part of the
			// configuration.
			AdsManagerWrapper.configureMaxSettings(settings, sdkInitializationConfiguration, customEventKeys, customEventValues, testDeviceIds, privacyOptIn, doNotSell, debugLogging);
			final AppLovinSdkInitializationConfiguration configuration = sdkInitializationConfiguration.build();
			AppLovinSdk.getInstance(manager.activity).initialize(configuration, sdkConfiguration -> {
				// initialized is set before initializing is cleared and before listeners are
				// notified.
				manager.initialized = true;
				manager.initializing = false;
				manager.notifyInitializationComplete(sdkConfiguration.getCountryCode());
			});
		} catch (final Exception exception) {
			Logger.error("[AdsManagerWrapper] AppLovin MAX initialization failed: " + exception.getMessage());
			// Only exceptions thrown while building or starting initialization reach here, not
			// failures reported later by the SDK.
			manager.initializing = false;
			// A null message becomes "Unknown error", so a bare NullPointerException reports
			// ("NullPointerException", "Unknown error").
			manager.notifyInitializationFailed(exception.getClass().getSimpleName(), exception.getMessage() != null ? exception.getMessage() : "Unknown error");
		}
	}
}
