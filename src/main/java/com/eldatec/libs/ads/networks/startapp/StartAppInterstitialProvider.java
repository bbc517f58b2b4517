/*
 * Shows StartApp interstitials through one StartAppAd shared by all tags, so every tag refers to
 * the same ad. Load and display events go to the InterstitialListeners with an empty tag, and
 * setListeners must be called before any fetch or SDK callback because listeners is used without a
 * null check. Resume and pause are forwarded to StartAppAd, and show only runs once
 * onActivityCreate has supplied a live Activity.
 */
package com.eldatec.libs.ads.networks.startapp;

import android.app.Activity;
import android.content.Context;

import com.startapp.android.publish.Ad;
import com.startapp.android.publish.AdDisplayListener;
import com.startapp.android.publish.AdEventListener;
import com.startapp.android.publish.StartAppAd;
import com.eldatec.libs.ads.interstitial.Interstitial;
import com.eldatec.libs.ads.interstitial.InterstitialListeners;

/**
 *
 * Interstitial implementation for the StartApp SDK
 */
public class StartAppInterstitialProvider implements Interstitial{

	private StartAppAd startAppAd;
	private InterstitialListeners listeners; 
	private Activity activity;
	private String analyticsAcronym;

	private AdEventListener adEventListener = new AdEventListener() {
		
		@Override
		public void onReceiveAd(Ad arg0) {
		}
		
		// Only load failures are reported, and they are reported as failures to show; successful
		// loads are not forwarded.
		@Override
		public void onFailedToReceiveAd(Ad arg0) {
			listeners.onInterstitialFailedToShow(StartAppInterstitialProvider.this, "");
		}
	};
	
	private AdDisplayListener adDisplayListener = new AdDisplayListener() {
		
		@Override
		public void adHidden(Ad arg0) {
			listeners.onInterstitialClose(StartAppInterstitialProvider.this, "");
		}
		
		@Override
		public void adDisplayed(Ad arg0) {
			listeners.onInterstitialView(StartAppInterstitialProvider.this, "");
		}
		
		@Override
		public void adClicked(Ad arg0) {
			listeners.onInterstitialClick(StartAppInterstitialProvider.this, "");
		}
	};
	
	public StartAppInterstitialProvider(String developerId, String appId, Context context, String analyticsAcronym){
		this.analyticsAcronym = analyticsAcronym;
		startAppAd = new StartAppAd(context);
	}

	@Override
	public void onActivityCreate(Activity activity) {
        if(activity == null)
            throw new IllegalArgumentException("Activity cannot be null!");
        this.activity = activity;
	}

	@Override
	public void onActivityStart() {

	}

	@Override
	public void onActivityResume() {
		// StartAppAd is told about resume and pause so it can follow the activity's lifecycle.
		startAppAd.onResume();
	}

	@Override
	public void onActivityPause() {
		startAppAd.onPause();
	}

	@Override
	public void onActivityStop() {

	}

	@Override
	public void onActivityDestroy() {

	}

	@Override
	public boolean onActivityBackPressed() {
		return true;
	}

	@Override
	public void show(String tag) {
		// Show the current ad and immediately start loading the next one
		if(activity != null && !activity.isFinishing()){
			// The next ad is requested right after showing, so isAvailable can become true again
			// without a separate fetch.
			startAppAd.showAd(adDisplayListener);
			startAppAd.loadAd(adEventListener);
		}
	}

	@Override
	public void hide(String tag) {
		startAppAd.close();		
	}

	@Override
	public void fetch(String tag) {
		startAppAd.loadAd(adEventListener);			
		// Reports the request with the caller's tag, whereas the SDK callbacks always report an
		// empty tag.
		listeners.onInterstitialRequest(StartAppInterstitialProvider.this, tag);
	}

	@Override
	public boolean isAvailable(String tag) {
		// Ignores the tag because all tags share the same StartAppAd.
		return startAppAd.isReady();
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
