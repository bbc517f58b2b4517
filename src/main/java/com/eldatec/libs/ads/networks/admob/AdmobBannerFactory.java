/*
 * Stores an ad unit id and analytics acronym, and builds a new AdMobBanner on every call, bound to
 * the given activity and event listener. Nothing is cached between calls.
 */
package com.eldatec.libs.ads.networks.admob;

import android.app.Activity;

import com.eldatec.libs.ads.banner.Banner;
import com.eldatec.libs.ads.banner.BannerEventListener;
import com.eldatec.libs.ads.banner.BannerFactory;

public class AdmobBannerFactory implements BannerFactory {
	private String appAdUnitId;
    private String analyticsAcronym;

	public AdmobBannerFactory(String appAdUnitId, String analyticsAcronym) {
		this.appAdUnitId =appAdUnitId;
        this.analyticsAcronym = analyticsAcronym;
	}

	public Banner createFactory(Activity activity, BannerEventListener eventListener) {
		Banner bannerView = new AdMobBanner(activity, appAdUnitId, eventListener, analyticsAcronym);
		return bannerView;
	}
}
