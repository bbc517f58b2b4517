/*
 * Wraps a StartApp Banner3D in the library's Banner view. The SDK view is created in the
 * constructor but added to the layout, at the bottom centre, only when the first ad arrives. Load
 * results and clicks are forwarded to the BannerEventListener, and requested sizes are ignored.
 */
package com.eldatec.libs.ads.networks.startapp;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

import com.startapp.android.publish.StartAppSDK;
import com.startapp.android.publish.banner.BannerListener;
import com.startapp.android.publish.banner.banner3d.Banner3D;
import com.eldatec.libs.ads.banner.Banner;
import com.eldatec.libs.ads.banner.BannerEventListener;

/**
 *
 * A banner implementation for the StartApp SDK
 */
public class StartAppBanner extends Banner{

	private Banner3D adView;
	private BannerEventListener adListener;
	/**
	 * Guards the one-time addView in onReceiveAd; a second addView of the same child would throw.
	 */
	private boolean isFirstTime = true;
	private BannerListener adInternalListener = new BannerListener() {
		@Override
		public void onReceiveAd(View arg0) {
			// The banner view is only attached once the first ad arrives
			if(isFirstTime){
				RelativeLayout.LayoutParams bannerParameters = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				bannerParameters.addRule(RelativeLayout.CENTER_HORIZONTAL);
				bannerParameters.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				addView(adView, bannerParameters);
				adView.setVisibility(View.VISIBLE);
				isFirstTime = false;
			}
			if(adListener != null)
				adListener.onBannerLoadSucced(StartAppBanner.this);
		}

		@Override
		public void onFailedToReceiveAd(View arg0) {
			if(adListener != null)
				adListener.onBannerFailedToLoad(StartAppBanner.this);
		}

		@Override
		public void onClick(View arg0) {
			if(adListener != null)
				adListener.onBannerClick(StartAppBanner.this);
		}
	};

	public StartAppBanner(Activity activity, String developerId, String appId, BannerEventListener listener, String analyticsAcronym){
		super(activity, analyticsAcronym);
		adListener = listener;
		// Initializes the SDK again for each banner with this activity before the Banner3D is
		// created.
		StartAppSDK.init(activity, developerId, appId, false);

		adView = new Banner3D(activity, adInternalListener);
	}

	@Override
	protected void onSetBannerSize(BannerSize bannerSize) {}

	@Override
	protected void onLoadAd() {
		adView.showBanner();
		// Unlike the other callbacks, this call is not null-checked, so a listener must be
		// supplied.
		adListener.onBannerRequest(this);
	}

	@Override
	protected void onStopAd() {}

	@Override
	protected void onDestroyAd() {
		// Only hides the view; the view stays attached to this layout.
		adView.hideBanner();
	}
}
