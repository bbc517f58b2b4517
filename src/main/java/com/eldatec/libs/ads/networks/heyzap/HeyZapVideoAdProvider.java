/*
 * Adapts Heyzap's plain and incentivized video ads to the VideoAd interface, with a per-call flag
 * choosing which SDK class is used. onActivityCreate must run before show: it starts the SDK and
 * registers one status listener on both ad classes, plus an incentive result listener. show
 * records the tag and reward choice in fields that later SDK callbacks read, so each callback uses
 * the settings of the most recent show. After a start, hide or failure to show, an ad of the same
 * kind is fetched again.
 */
package com.eldatec.libs.ads.networks.heyzap;

import android.app.Activity;
import android.util.Log;

import com.heyzap.sdk.ads.HeyzapAds;
import com.heyzap.sdk.ads.IncentivizedAd;
import com.eldatec.libs.ads.videoad.VideoAd;
import com.eldatec.libs.ads.videoad.VideoAdListeners;

public class HeyZapVideoAdProvider implements VideoAd {
    private Activity activity;
    private VideoAdListeners listeners;

    /**
     * Tag of the last shown ad; the reward callback reports this instead of the tag the SDK
     * passes.
     */
    private String currentTag = "";

    private String heyzapId;
    private String analyticsAcronym;

	/**
	 * The callbacks call the listeners without a null check, so setListeners must supply a
	 * non-null value before any ad is shown.
	 */
	final private HeyzapAds.OnStatusListener heyzapListeners = new HeyzapAds.OnStatusListener() {
        @Override
        public void onHide(String tag) {
            // Plain videos report their finish on hide; rewarded ones report only through the
            // incentive listener's onComplete.
            if (!useReward) listeners.onVideoAdFinish(HeyZapVideoAdProvider.this, tag, true);
            cache(tag, useReward);
        }

        @Override
        public void onShow(String tag) {
            listeners.onVideoAdStart(HeyZapVideoAdProvider.this, tag);
            // Starts loading the next ad of the same kind as soon as one begins playing.
            if(useReward)  IncentivizedAd.fetch(tag);
            else com.heyzap.sdk.ads.VideoAd.fetch(tag);
        }

        @Override
        public void onFailedToShow(String tag) {
            listeners.onVideoAdFailedToStart(HeyZapVideoAdProvider.this, tag);
            cache(tag, useReward);
        }
        
        @Override
        public void onClick(String tag) {
            listeners.onVideoAdClick(HeyZapVideoAdProvider.this, tag);
        }
        
        // Unused listeners
        @Override public void onFailedToFetch(String tag) { }
        @Override public void onAvailable(String tag) { }
        @Override public void onAudioFinished() { }
        @Override public void onAudioStarted() { }
    };

    /**
     * Reward choice of the last show, read by the status callbacks to pick the SDK class.
     */
    private boolean useReward = false;

    final private String LOG_TAG;

    public HeyZapVideoAdProvider(String heyzapId, String analyticsAcronym) {
        this.heyzapId = heyzapId;
        this.analyticsAcronym = analyticsAcronym;

        LOG_TAG = "Provider " + analyticsAcronym + " video";
    }
    
	@Override
	public void onActivityCreate(Activity activity) {
        if (activity == null) throw new IllegalArgumentException("Activity cannot be null!");

        this.activity = activity;

        // Start flags: 1
        HeyzapAds.start(heyzapId, activity, 1, heyzapListeners);
        com.heyzap.sdk.ads.VideoAd.setOnStatusListener(heyzapListeners);
        IncentivizedAd.setOnStatusListener(heyzapListeners);
        IncentivizedAd.setOnIncentiveResultListener(new HeyzapAds.OnIncentiveResultListener() {
            @Override
            public void onComplete(String tag) {
                // Reports currentTag, so the reward is credited to the tag of the last show call.
                listeners.onVideoAdFinishWithReward(HeyZapVideoAdProvider.this, currentTag);
            }

            @Override
            public void onIncomplete(String tag) { }
        });
    }
	
	@Override public void onActivityResume() { }
	@Override public void onActivityPause() { }
    @Override public void onActivityDestroy() { }

	@Override
	public void show(String tag, boolean useReward) {
        // Ignored before onActivityCreate or while finishing, which leaves currentTag and
        // useReward unchanged.
        if (activity != null && !activity.isFinishing()) {
            currentTag = tag;
            this.useReward = useReward;
            if (useReward)  IncentivizedAd.display(activity, tag);
            else com.heyzap.sdk.ads.VideoAd.display(activity, tag);
        }
	}

	@Override
	public boolean isAvailable(String tag, boolean useReward) {
        // Example: useReward is true and no incentivized ad is loaded for the tag, so a fetch
        // starts and false is returned; a later call may return true once loading finishes.
        boolean available = true;
        if (useReward) {
            Log.i(LOG_TAG, "T: " + tag + " A: " + IncentivizedAd.isAvailable(tag));
            if (!IncentivizedAd.isAvailable(tag)) {
                IncentivizedAd.fetch(tag);
                available = false;
            }
        }
        else {
            Log.i(LOG_TAG, "T: " + tag  + " A: " + com.heyzap.sdk.ads.VideoAd.isAvailable(tag));
            if (!com.heyzap.sdk.ads.VideoAd.isAvailable(tag)) {
                com.heyzap.sdk.ads.VideoAd.fetch(tag);
                available = false;
            }
        }
        return available;
	}

    @Override
    public void setListeners(VideoAdListeners listeners) {
        this.listeners = listeners;
    }

    @Override
    public String getAnalyticsAcronym() {
        return analyticsAcronym;
    }

    @Override
    public void cache(String tag, boolean useReward) {
        // Skips the fetch when an ad of the chosen kind is already available for the tag.
        if (useReward) {
            if (!IncentivizedAd.isAvailable(tag)) {
                Log.i(LOG_TAG, "Fetching");
                IncentivizedAd.fetch(tag);
            }
        } else {
            if (!com.heyzap.sdk.ads.VideoAd.isAvailable(tag)) {
                Log.i(LOG_TAG, "Fetching");
                com.heyzap.sdk.ads.VideoAd.fetch(tag);
            }
        }
    }
}
