/*
 * Defines the StartApp network for the ad framework, with an optional interstitial provider and
 * banner factory and no video ad. Unlike the InMobi network, the interstitial flag comes before
 * the banner flag. After the components are built, it initializes the StartApp SDK with the
 * context and ids that were passed in.
 */
package com.eldatec.libs.ads.networks.startapp;

import android.content.Context;

import com.startapp.android.publish.StartAppSDK;
import com.eldatec.libs.ads.AdNetwork;
import com.eldatec.libs.ads.banner.BannerFactory;
import com.eldatec.libs.ads.interstitial.Interstitial;
import com.eldatec.libs.ads.videoad.VideoAd;

/**
 *
 * Definition of the StartApp Ad Network
 */
public class StartAppAdNetwork extends AdNetwork{

	private static final String NAME = "StartApp";
	private static final String ANALYTICS_ACRONYM = "sa";

	public StartAppAdNetwork(Context context, String developerId, String appId, boolean useInterstitial, boolean useBanner){
		this(NAME,
				ANALYTICS_ACRONYM,
				useInterstitial ? new StartAppInterstitialProvider(developerId, appId, context, ANALYTICS_ACRONYM) : null,
				useBanner ? new StartAppBannerFactory(developerId, appId, ANALYTICS_ACRONYM) : null,
				null);

		// Runs after the components are constructed, because the this(...) call must be the
		// constructor's first statement.
		StartAppSDK.init(context, developerId, appId, false);
	}

	private StartAppAdNetwork(String name, String analyticsAcronym, Interstitial interstitial,
			BannerFactory bannerFactory, VideoAd videoAd){
		super(name, analyticsAcronym, interstitial, bannerFactory, videoAd);
	}

}
