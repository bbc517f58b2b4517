/*
 * Adapts the Heyzap SDK's interstitial ads to the Interstitial interface. onActivityCreate must
 * run first: it starts the SDK, registers the status listener and stores the activity that show
 * needs. fetch, isAvailable and show pass the tag straight to the SDK's InterstitialAd. The SDK's
 * show, hide and click callbacks go to whatever InterstitialListeners setListeners stored, if it
 * is non-null; the other lifecycle hooks do nothing.
 */
package com.eldatec.libs.ads.networks.heyzap;

import android.app.Activity;
import android.util.Log;

import com.heyzap.sdk.ads.HeyzapAds;
import com.heyzap.sdk.ads.InterstitialAd;
import com.eldatec.libs.ads.interstitial.Interstitial;
import com.eldatec.libs.ads.interstitial.InterstitialListeners;

public class HeyZapInterstitialProvider implements Interstitial {
	/**
	 * Fetch and show failures and availability events are dropped; only view, close and click
	 * reach the listeners.
	 */
	final private HeyzapAds.OnStatusListener heyzapListeners = new HeyzapAds.OnStatusListener() {
        @Override
        public void onShow(String tag) {
            if (listeners != null) {
                listeners.onInterstitialView(HeyZapInterstitialProvider.this, tag);
            }
        }

        @Override
        public void onHide(String tag) {
            if (listeners != null) {
                listeners.onInterstitialClose(HeyZapInterstitialProvider.this, tag);
            }
        }

        @Override
        public void onFailedToShow(String tag) { }

        @Override
        public void onFailedToFetch(String tag) { }
        
        @Override
        public void onClick(String tag) {
            if (listeners != null) {
                listeners.onInterstitialClick(HeyZapInterstitialProvider.this, tag);
            }
        }

        @Override
        public void onAvailable(String tag) { }

        @Override
        public void onAudioFinished() { }

        @Override
        public void onAudioStarted() { }
    };

    private Activity activity;
    private String heyzapId;
    private InterstitialListeners listeners;

    private String analyticsAcronym;

    final private String LOG_TAG;

    public HeyZapInterstitialProvider(String heyzapId, String analyticsAcronym) {
        this.heyzapId = heyzapId;
        this.analyticsAcronym = analyticsAcronym;

        // For example, built by HeyZapAdNetwork this yields "Provider hz inter".
        LOG_TAG = "Provider " + analyticsAcronym + " inter";
    }
    
	// Interstitial
	@Override
	public void onActivityCreate(Activity activity) {
        // Fails fast, because show would otherwise skip every call silently.
        if (activity == null) throw new IllegalArgumentException("Activity cannot be null!");

        // Start flags: 1
        HeyzapAds.start(heyzapId, activity, 1, heyzapListeners);
        InterstitialAd.setOnStatusListener(heyzapListeners);

        this.activity = activity;
    }
	
	@Override public void onActivityStart() { }
	@Override public void onActivityStop() { }
    @Override public void onActivityDestroy() { }

	/**
	 * Returns true without checking any ad state.
	 */
	@Override public boolean onActivityBackPressed() { return true; }
	@Override public void onActivityResume() { }
	@Override public void onActivityPause() { }

	@Override
	public void show(String tag) {
		// Before onActivityCreate, or while the activity is finishing, the call is ignored and no
		// listener callback follows.
		if (activity != null && !activity.isFinishing()) {
            InterstitialAd.display(activity, tag);
        }
	}

	@Override
	public void hide(String tag) { }

	@Override
	public void fetch(String tag) {
        Log.i(LOG_TAG, "Fetching: " + tag);
        InterstitialAd.fetch(tag);
	}

	@Override
	public boolean isAvailable(String tag) {
        // The SDK is queried twice, so the logged value and the returned one come from separate
        // calls.
        Log.i(LOG_TAG, "T: " + tag + " A: " + InterstitialAd.isAvailable(tag));
        return InterstitialAd.isAvailable(tag);
	}

    @Override
    public void setListeners(InterstitialListeners listeners) {
        this.listeners = listeners;
    }

    @Override
    public String getAnalyticsAcronym() {
        return analyticsAcronym;
    }
}
