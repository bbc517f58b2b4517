/*
 * Connects the native Cocos2d-x game to WildlifeAdsManager. Native code calls the command methods,
 * and every command after initialize needs initialize to have run first. Otherwise safeFatalError
 * throws in debug mode or records to Crashlytics in release, and the command returns a default
 * value. Ad manager callbacks arrive through the IAdsDelegate methods and go back to C++ through
 * the native methods. Impressions are the exception: they are reported to Singular and Firebase
 * Analytics, not to native code.
 */
package com.eldatec.libs.jni.ads;

import adsmanager.core.AdError;
import adsmanager.core.AdType;
import adsmanager.core.BannerAutoPosition;
import adsmanager.core.IAdsDelegate;
import adsmanager.core.WildlifeAdsManager;
import adsmanager.core.internal.AdReward;
import adsmanager.core.mediation.AdImpressionData;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.singular.sdk.Singular;
import com.singular.sdk.SingularAdData;
import com.eldatec.libs.analytics.AnalyticsManager;
import com.eldatec.libs.jni.logger.Logger;

import kotlin.Unit;

import org.cocos2dx.lib.Cocos2dxHelper;

/**
 * JNI wrapper to allow Cocos2d-x to use WildlifeAdsManager.
 *
 * This class bridges the Cocos2d-x C++ layer with the Android Kotlin WildlifeAdsManager.
 * It implements IAdsDelegate to receive callbacks from the manager and forwards them
 * to the C++ layer via JNI.
 */
public class WildlifeAdsManagerJNI implements IAdsDelegate {

	// Member variables
	private AppCompatActivity activity;
	private BlockcraftPlatformWrapper platformWrapper;
	/**
	 * Selects the "development" environment in initialize, and decides whether safeFatalError
	 * throws or only records.
	 */
	private boolean isDebugMode;
	/**
	 * Null until initialize runs; every command method checks it before use.
	 */
	private WildlifeAdsManager adsManager;

	// Constructor & Initializers

	public WildlifeAdsManagerJNI(AppCompatActivity activity, boolean isDebugMode) {
		this.activity = activity;
		this.isDebugMode = isDebugMode;
		Logger.info("[WildlifeAdsManagerJNI] Created");
	}

	public void initialize(String playerId) {
		Logger.info("[WildlifeAdsManagerJNI] Initializing with playerId: " + playerId);

		String environment = isDebugMode ? "development" : "production";
		// Each call builds a new wrapper and a new manager, replacing any earlier ones, so the
		// platform data is read again from the device and preferences.
		platformWrapper = new BlockcraftPlatformWrapper(activity, AnalyticsManager.getInstance());
		adsManager = new WildlifeAdsManager(activity, platformWrapper);

		// Passing this as the delegate routes the manager's callbacks to the IAdsDelegate methods
		// below. The completion lambda returns Unit.INSTANCE because it implements a Kotlin
		// function type.
		adsManager.initialize("blockcraft", environment, playerId, activity, this, () -> {
			Logger.info("[WildlifeAdsManagerJNI] Initialization complete");
			return Unit.INSTANCE;
		});
	}

	// Commands from JNI to Java

	public void updatePlayerId(String newPlayerId) {
		if (adsManager == null) {
			safeFatalError("[WildlifeAdsManagerJNI] WildlifeAdsManager is not initialized");
			return;
		}
		adsManager.updatePlayerId(newPlayerId);
	}

	public boolean evaluateShowRewardedButtonOpportunity(String placement) {
		if (adsManager == null) {
			safeFatalError("[WildlifeAdsManagerJNI] WildlifeAdsManager is not initialized");
			return false;
		}
		return adsManager.evaluateShowRewardedButtonOpportunity(placement);
	}

	public int getSecondsToResetImpressionCount(String adPlacement) {
		if (adsManager == null) {
			safeFatalError("[WildlifeAdsManagerJNI] WildlifeAdsManager is not initialized");
			return 0;
		}
		return adsManager.getSecondsToResetImpressionCount(adPlacement);
	}

	public void showRewardedAd(String rewardType, int rewardAmount, String placement) {
		if (adsManager == null) {
			safeFatalError("[WildlifeAdsManagerJNI] WildlifeAdsManager is not initialized");
			return;
		}

		Logger.info("[WildlifeAdsManagerJNI] Showing rewarded ad at: " + placement);

		AdReward requestedReward = new AdReward(rewardType, rewardAmount);

		// The close callback only logs; the only thing native code hears from this call is a
		// failure, through notifyAdError with the rewarded type's raw value.
		adsManager.showRewardedAd(requestedReward, placement,
			(receivedReward) -> {
				Logger.info("[WildlifeAdsManagerJNI] Rewarded ad closed with reward: " +
					receivedReward.getType() + ", " + receivedReward.getAmount());
				return Unit.INSTANCE;
			},
			(error) -> {
				// A null error is skipped, so notifyAdError is called only with an error object's
				// code and message.
				if (error != null) {
					Logger.error("[WildlifeAdsManagerJNI] Rewarded ad error: " + error.getMessage());
					notifyAdError(AdType.REWARDED.getRawValue(), placement, error.getCode(), error.getMessage());
				}
				return Unit.INSTANCE;
			}
		);
	}

	public void showInterstitialAd(String placement) {
		if (adsManager == null) {
			safeFatalError("[WildlifeAdsManagerJNI] WildlifeAdsManager is not initialized");
			return;
		}

		Logger.info("[WildlifeAdsManagerJNI] Showing interstitial ad at: " + placement);

		adsManager.showInterstitialAd(placement, () -> {
			Logger.info("[WildlifeAdsManagerJNI] Interstitial ad closed");
			return Unit.INSTANCE;
		}, (error) -> {
			if (error != null) {
				Logger.error("[WildlifeAdsManagerJNI] Interstitial ad error: " + error.getMessage());
				notifyAdError(AdType.INTERSTITIAL.getRawValue(), placement, error.getCode(), error.getMessage());
			}
			return Unit.INSTANCE;
		});
	}

	public void showBanner(String placement, int bannerPosition) {
		if (adsManager == null) {
			safeFatalError("[WildlifeAdsManagerJNI] WildlifeAdsManager is not initialized");
			return;
		}
		// The requested position is ignored; the banner always uses LEFT_RIGHT.
		adsManager.showBanner(BannerAutoPosition.LEFT_RIGHT);
	}

	public void showDebugView() {
		if (adsManager == null) {
			safeFatalError("[WildlifeAdsManagerJNI] WildlifeAdsManager is not initialized");
			return;
		}
		Logger.info("[WildlifeAdsManagerJNI] Showing debug view");
		adsManager.showDebugView();
	}

	public boolean isMaxImpressionsPerDayEnabledForRewarded(String placement) {
		if (adsManager == null) {
			safeFatalError("[WildlifeAdsManagerJNI] WildlifeAdsManager is not initialized");
			return false;
		}
		return adsManager.isMaxImpressionsPerDayEnabled(placement, AdType.REWARDED);
	}

	public int getRemainingDailyImpressionsForRewarded(String placement) {
		if (adsManager == null) {
			safeFatalError("[WildlifeAdsManagerJNI] WildlifeAdsManager is not initialized");
			return 0;
		}
		return adsManager.getRemainingViews(placement, AdType.REWARDED);
	}

	public int getMaxDailyImpressionsForRewarded(String placement) {
		if (adsManager == null) {
			safeFatalError("[WildlifeAdsManagerJNI] WildlifeAdsManager is not initialized");
			// This fallback of 5 differs from the 0 in getRemainingDailyImpressionsForRewarded, so
			// an uninitialized release build reports 0 of 5 views remaining.
			return 5;
		}
		return adsManager.getMaxViews(placement, AdType.REWARDED);
	}

	// IAdsDelegate implementation
	@Override
	public void adImpression(AdImpressionData data) {
		// Each reporting helper catches its own exceptions, so a Singular failure does not stop
		// the Firebase report; this outer catch covers the log line above, for example when data
		// is null.
		try {
			Logger.info("[WildlifeAdsManagerJNI] Ad impression received - Platform: " +
				data.getAdPlatform() + ", Revenue: " + data.getRevenue());

			// Send to Singular
			sendSingularAdRevenue(data);

			// Send to Firebase Analytics
			sendFirebaseAdRevenue(data);

		} catch (Exception e) {
			Logger.error("[WildlifeAdsManagerJNI] Error processing ad impression: " + e.getMessage());
			FirebaseCrashlytics.getInstance().recordException(e);
		}
	}

	/**
	 * Send ad revenue to Singular SDK
	 */
	private void sendSingularAdRevenue(AdImpressionData data) {
		try {
			double revenue = data.getRevenue();
			String currency = data.getCurrency();

			// Validate revenue
			if (revenue <= 0) {
				Logger.debug("[WildlifeAdsManagerJNI] Invalid revenue value for Singular: " + revenue);
				return;
			}

			// Send ad revenue to Singular - platform is always "IronSource"
			Singular.adRevenue(new SingularAdData(
				"IronSource",
				currency,
				revenue
			));

			Logger.info("[WildlifeAdsManagerJNI] Ad revenue reported to Singular - Revenue: " + revenue + ", Currency: " + currency);

		} catch (Exception e) {
			Logger.error("[WildlifeAdsManagerJNI] Error sending ad revenue to Singular: " + e.getMessage());
			FirebaseCrashlytics.getInstance().recordException(e);
		}
	}

	/**
	 * Send ad revenue to Firebase Analytics
	 */
	private void sendFirebaseAdRevenue(AdImpressionData data) {
		try {
			// Get Firebase Analytics instance
			FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(Cocos2dxHelper.getActivity());

			// Create ad impression parameters for Firebase
			Bundle adImpressionParams = new Bundle();
			// The platform name is fixed here and does not come from data.getAdPlatform(), which
			// is only logged.
			adImpressionParams.putString("ad_platform", "ironSource");
			adImpressionParams.putString("ad_source", data.getAdSource());
			adImpressionParams.putString("ad_format", data.getAdFormat());
			adImpressionParams.putString("ad_unit_name", data.getAdUnitName());
			adImpressionParams.putString("currency", data.getCurrency());
			// The revenue amount goes in as a double under "value", paired with the "currency"
			// entry above.
			adImpressionParams.putDouble("value", data.getRevenue());

			// Log the event to Firebase Analytics
			firebaseAnalytics.logEvent("ad_impression", adImpressionParams);

			Logger.info("[WildlifeAdsManagerJNI] Ad impression reported to Firebase Analytics - Format: " +
				data.getAdFormat() + ", Revenue: " + data.getRevenue());

		} catch (Exception e) {
			Logger.error("[WildlifeAdsManagerJNI] Error sending ad impression to Firebase: " + e.getMessage());
			FirebaseCrashlytics.getInstance().recordException(e);
		}
	}

	@Override
	public void adCache(AdType adType) {
		// Native code receives only the type's raw integer, with no placement.
		Logger.info("[WildlifeAdsManagerJNI] Ad cached: " + adType.name());
		// Notify C++ that an ad has been cached/loaded
		notifyAdCached(adType.getRawValue());
	}

	@Override
	public void adClosed(AdType adType, String adPlacement, AdReward receivedReward) {
		Logger.info("[WildlifeAdsManagerJNI] Ad closed: " + adType.name() + " at " + adPlacement);

		// Notify C++ that an ad has been closed
		String rewardType = "";
		int rewardAmount = 0;

		if (receivedReward != null) {
			rewardType = receivedReward.getType();
			rewardAmount = receivedReward.getAmount();
		}

		notifyAdClosed(adType.getRawValue(), adPlacement, rewardType, rewardAmount);
	}

	@Override
	public AdError evaluateDisplayAttempt(AdType adType, String adPlacement) {
		// Check if player is in tutorial
		int result = evaluateDisplayAttempt(adType.getRawValue(), adPlacement);
		if (result == 1) { // IN_TUTORIAL
			return new AdError("Player in tutorial", "playerInTutorial");
		}
		return null;
	}

	// Helper methods
	public void safeFatalError(String text) {
		// Created as an IllegalStateException so the cast to RuntimeException succeeds. In debug
		// the exception propagates to the caller, including a JNI caller; in release execution
		// continues and the caller returns its default.
		Throwable error = new IllegalStateException(text);
		if (isDebugMode) {
			throw (RuntimeException) error;
		} else {
			FirebaseCrashlytics.getInstance().recordException(error);
		}
	}

	/**
	 * The native methods are implemented in the C++ library and run on the calling thread; their
	 * signatures must match the native side's JNI symbols.
	 */
	public native void notifyAdCached(int adType);
	public native void notifyAdClosed(int adType, String placement, String rewardType, int rewardAmount);
	public native void notifyAdError(int adType, String placement, String errorCode, String errorMessage);
	public native int evaluateDisplayAttempt(int adType, String adPlacement);
}
