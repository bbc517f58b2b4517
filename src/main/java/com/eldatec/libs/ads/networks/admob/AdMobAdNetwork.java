/*
 * Sets up the network with only a banner factory built from the given ad unit id. The interstitial
 * and video providers are left null, so hasInterstitial and hasVideoAd return false.
 */
package com.eldatec.libs.ads.networks.admob;

import com.eldatec.libs.ads.AdNetwork;
import com.eldatec.libs.ads.banner.BannerFactory;
import com.eldatec.libs.ads.interstitial.Interstitial;
import com.eldatec.libs.ads.videoad.VideoAd;

public class AdMobAdNetwork extends AdNetwork{

	private static final String ANALYTICS_ACRONYM = "am";
	private static final String NAME = "AdMob";

    public AdMobAdNetwork(String networkId) {
        // The same acronym goes to the factory so that its banners report under the network's
        // acronym.
        this(NAME, ANALYTICS_ACRONYM, null, new AdmobBannerFactory(networkId, ANALYTICS_ACRONYM), null);
    }
	
	private AdMobAdNetwork(String name, String analyticsAcronym, Interstitial interstitial, BannerFactory bannerFactory, VideoAd videoAd) {
		super(name, analyticsAcronym, interstitial, bannerFactory, videoAd);
	}
}
