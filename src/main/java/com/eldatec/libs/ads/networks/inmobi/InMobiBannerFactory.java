/*
 * Creates InMobiBanner instances for an activity, initializing the InMobi SDK once per factory
 * before the first banner is built.
 */
package com.eldatec.libs.ads.networks.inmobi;

import android.app.Activity;

import com.inmobi.commons.InMobi;
import com.eldatec.libs.ads.banner.Banner;
import com.eldatec.libs.ads.banner.BannerEventListener;
import com.eldatec.libs.ads.banner.BannerFactory;

/**
 * Banner factory for the InMobi SDK
 *
 */
public class InMobiBannerFactory implements BannerFactory {

	private String appAdUnitId;
	private String analyticsAcronym;
	/**
	 * Tracked per factory instance, so InMobi.initialize runs on the first createFactory call
	 * only.
	 */
	private boolean hasInit = false;

	/**
	 * Constructor for this factory
	 * @param appUnitId
	 * @param analyticsAcronym
	 */
	public InMobiBannerFactory(String appUnitId, String analyticsAcronym){
		this.appAdUnitId = appUnitId;
		this.analyticsAcronym = analyticsAcronym;
	}

	@Override
	public Banner createFactory(Activity activity, BannerEventListener eventListener) {
		if(!hasInit){
			// Initializes with the application context rather than the Activity that was passed
			// in.
			InMobi.initialize(activity.getApplicationContext(), appAdUnitId);
			hasInit = true;
		}
		return new InMobiBanner(activity, appAdUnitId, eventListener,analyticsAcronym);
	}

}
