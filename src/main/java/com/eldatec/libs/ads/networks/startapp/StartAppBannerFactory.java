/*
 * Creates a StartAppBanner for an activity, passing along the StartApp developer id, app id and
 * analytics acronym stored at construction.
 */
package com.eldatec.libs.ads.networks.startapp;

import android.app.Activity;

import com.eldatec.libs.ads.banner.Banner;
import com.eldatec.libs.ads.banner.BannerEventListener;
import com.eldatec.libs.ads.banner.BannerFactory;

/**
 *
 * A factory implementation for StartApp banners
 */
public class StartAppBannerFactory implements BannerFactory {

	private String developerId;
	private String appId;
	private String analyticsAcronym;

	public  StartAppBannerFactory(String developerId, String appId, String analyticsAcronym){
		this.developerId = developerId;
		this.appId = appId;
		this.analyticsAcronym = analyticsAcronym;
	}

	@Override
	public Banner createFactory(Activity activity, BannerEventListener eventListener) {
		// Each call returns a new banner, and each new banner re-initializes the StartApp SDK in
		// its own constructor.
		return new StartAppBanner(activity, developerId, appId, eventListener, analyticsAcronym);
	}

}
