/*
 * Shows InMobi interstitials keyed by a caller-supplied tag, keeping one IMInterstitial per tag in
 * a map. onActivityCreate must run first: it initializes the SDK once, creates the map and stores
 * the Activity used to build new interstitials. fetch, show, hide and isAvailable all go through
 * getInterstitial, which lazily creates and registers an interstitial for an unseen tag. Every SDK
 * callback shares one listener, which reports events to the InterstitialListeners under the most
 * recently shown tag.
 */
package com.eldatec.libs.ads.networks.inmobi;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.inmobi.commons.InMobi;
import com.inmobi.monetization.IMErrorCode;
import com.inmobi.monetization.IMInterstitial;
import com.inmobi.monetization.IMInterstitialListener;
import com.eldatec.libs.ads.interstitial.Interstitial;
import com.eldatec.libs.ads.interstitial.InterstitialListeners;

import java.util.HashMap;
import java.util.Map;

/**
 *
 * Interstitial implementation for the InMobi SDK
 *
 */
public class InMobiInterstitialProvider implements Interstitial{

	private final String LOG_TAG;
	private final String inMobiId;
	private String analyticsAcronym;
    private InterstitialListeners listeners;
    private Activity activity;
    /**
     * Set only by show; callbacks from any interstitial are reported with this tag, so events that
     * arrive before the first show carry null.
     */
    private String currentTag;
    /**
     * Null until onActivityCreate; its being null also guards the one-time InMobi.initialize call.
     */
    private HashMap<String, IMInterstitial> interstitialsMap;

    private IMInterstitialListener inmobiListeners = new IMInterstitialListener() {

		@Override
		public void onShowInterstitialScreen(IMInterstitial arg0) {
            if(listeners != null)
                listeners.onInterstitialView(InMobiInterstitialProvider.this, currentTag);
		}

		@Override
		public void onLeaveApplication(IMInterstitial arg0) {
            if(listeners != null)
                listeners.onInterstitialClick(InMobiInterstitialProvider.this, currentTag);
		}

		// Load completion is not forwarded; callers poll isAvailable instead.
		@Override
		public void onInterstitialLoaded(IMInterstitial arg0) {
		}

		@Override
		public void onInterstitialInteraction(IMInterstitial arg0,
				Map<String, String> arg1) {
            if(listeners != null)
                listeners.onInterstitialClick(InMobiInterstitialProvider.this, currentTag);
			
		}

		@Override
		public void onInterstitialFailed(IMInterstitial arg0, IMErrorCode arg1) {
			// A load failure is only logged; the InterstitialListeners are not notified.
			Log.i(LOG_TAG, "Failed to load: "+arg1.toString());
		}

		@Override
		public void onDismissInterstitialScreen(IMInterstitial arg0) {
            if(listeners != null)
                listeners.onInterstitialClose(InMobiInterstitialProvider.this, currentTag);
		}
    };

    public InMobiInterstitialProvider(String id, String analyticsAcronym){
        if(id == null)
            throw new IllegalArgumentException("Id cannot be null!");
        inMobiId = id;
        this.analyticsAcronym = analyticsAcronym;
        // With the acronym "im" this yields the tag "Provider im inter".
        LOG_TAG = "Provider "+analyticsAcronym+" inter";
    }

    @Override
    public void onActivityCreate(Activity activity) {
        if(activity == null)
            throw new IllegalArgumentException("Activity cannot be null!");
    	// onActivityDestroy clears the map but leaves it non-null, so a later create reuses it and
    	// skips re-initializing the SDK.
    	if(interstitialsMap == null){
			InMobi.initialize(activity, inMobiId);
			interstitialsMap = new HashMap<String, IMInterstitial>();
    	}
        // Assigned on every call, so interstitials created from now on use the newest Activity,
        // while existing map entries keep the one they were built with.
        this.activity = activity;
    }

    @Override
    public void onActivityStart() {

    }

    @Override
    public void onActivityResume() {

    }

    @Override
    public void onActivityPause() {

    }

    @Override
    public void onActivityStop() {

    }

    @Override
    public void onActivityDestroy() {
        // Destroys every cached interstitial and empties the map so the next lookup for any tag
        // builds a fresh one.
        if(interstitialsMap != null){
            for(IMInterstitial interstitial : interstitialsMap.values())
                interstitial.destroy();
            interstitialsMap.clear();
        }
        activity = null;
    }

    @Override
    public boolean onActivityBackPressed() {
        return true;
    }

    @Override
    public void show(String tag) {
        currentTag = tag;
        getInterstitial(tag).show();
    }

    @Override
    public void hide(String tag) {
    	getInterstitial(tag).destroy();
    	// Removing the entry means the next fetch or show for this tag creates and loads a new
    	// interstitial.
    	deleteInterstitial(tag);
    }

    @Override
    public void fetch(final String tag) {
    	// Posts to the main thread so creating and loading the IMInterstitial happen there
    	// whichever thread calls fetch.
    	new Handler(Looper.getMainLooper()).post(new Runnable() {
    			@Override
    			public void run() {
    				Log.i(LOG_TAG, "Fetching "+tag);
	   	    			getInterstitial(tag).loadInterstitial();	
    			}
    	});
    }

    @Override
    public boolean isAvailable(String tag) {
    	// Calling getInterstitial for an unseen tag creates and stores a new, unloaded
    	// interstitial.
    	Log.i(LOG_TAG, "Available "+getInterstitial(tag).getState());
    	return IMInterstitial.State.READY.equals(getInterstitial(tag).getState());
    }

    @Override
    public void setListeners(InterstitialListeners listeners) {
        this.listeners = listeners;
    }

    /**
     * Requires onActivityCreate to have run, since both the map and the Activity come from it; a
     * null tag throws before any lookup.
     */
    private IMInterstitial getInterstitial(String tag){
        if(tag == null)
            throw new IllegalArgumentException("Tag cannot be null!");
    	IMInterstitial toRet = interstitialsMap.get(tag);
    	if(toRet == null){
        	toRet = new IMInterstitial(activity, inMobiId);
        	toRet.setIMInterstitialListener(inmobiListeners);
        	interstitialsMap.put(tag, toRet);
    	}
    	return toRet;
    }
    
    private void deleteInterstitial(String tag){
    	interstitialsMap.remove(tag);
    }
    
	@Override
	public String getAnalyticsAcronym() {
		return analyticsAcronym;
	}
}
