/*
 * Adapts the Unity Ads video SDK to the VideoAd interface while also acting as the SDK's listener.
 * onActivityCreate initialises the SDK and keeps the activity; show records the tag and reward
 * mode, which the video callbacks then use when they report SDK events to VideoAdListeners.
 */
package unity.networks.ads.libs.tfg.com.unityads;

import android.app.Activity;
import android.util.Log;

import com.eldatec.libs.ads.videoad.VideoAd;
import com.eldatec.libs.ads.videoad.VideoAdListeners;
import com.unity3d.ads.android.IUnityAdsListener;
import com.unity3d.ads.android.UnityAds;

public class UnityAdsVideoAdProvider implements VideoAd, IUnityAdsListener {
	private VideoAdListeners listeners;
	private final String GAME_ID; 
	private String current_tag;
	private boolean useReward;
	private String analyticsAcronym; 
	private Activity currentActivity;
	private String  LOG_TAG;

	
	public UnityAdsVideoAdProvider(String GAME_ID, String analyticsAcronym) {
		this.GAME_ID = GAME_ID;
		this.LOG_TAG="Provider " +analyticsAcronym+" video";
		this.analyticsAcronym=analyticsAcronym;
	}

	@Override
	public void show(String tag,boolean useReward) {
		// These are kept in fields because the SDK callbacks carry no tag; a second show before
		// the first video completes overwrites them.
		current_tag=tag;
		this.useReward=useReward;
		// If the SDK cannot show a video, the failure is reported at once as failed-to-start.
		if (UnityAds.canShow()){
			UnityAds.show();
		}else{
			if (listeners!=null){
				listeners.onVideoAdFailedToStart(this,current_tag);
			}
		}

	}



	@Override
	public void cache(String tag, boolean forced) {
		

	}

	@Override
	public boolean isAvailable(String tag,boolean useReward) {
		return UnityAds.canShow();
	}

	@Override
	public void setListeners(VideoAdListeners listeners) {
		this.listeners=listeners;

	}


	@Override
	public void onHide() {
		

	}

	@Override
	public void onShow() {
		

	}

	@Override
	public void onVideoStarted() {
		if (listeners!=null){
			listeners.onVideoAdStart(this, current_tag);
		}


	}

	@Override
	public void onVideoCompleted(String key, boolean skipped) {
		if (listeners!=null){
			// In reward mode a skipped video is reported as failed-to-start, not as a finish;
			// outside reward mode the finish reports completion as not skipped.
			if (useReward){
				if (!skipped){
					listeners.onVideoAdFinishWithReward(this, current_tag);
				}else{
					listeners.onVideoAdFailedToStart(this, current_tag);
				}
			}else{
				listeners.onVideoAdFinish(this, current_tag,!skipped);
			}
		}

	}

	@Override
	public void onActivityCreate(Activity activity) {
		// Show depends on this init having run; the activity is stored so later resumes can hand
		// it back to the SDK.
		UnityAds.init(activity, GAME_ID, this);
		
		currentActivity=activity;
		Log.i(LOG_TAG,"onCreate "+activity);

	}


	@Override
	public void onActivityResume() {
		UnityAds.changeActivity(currentActivity);

	}

	@Override
	public void onActivityPause() {
		

	}
	@Override
	public void onActivityDestroy() {
		currentActivity=null;
		

	}
	@Override
	public String getAnalyticsAcronym() {
		return analyticsAcronym;
	}
	@Override
	public void onFetchCompleted() {
		
		
	}
	@Override
	public void onFetchFailed() {
		
		
	}
}
