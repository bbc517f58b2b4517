/*
 * Sets up the network with optional interstitial and video providers, chosen by the two flags, and
 * never a banner factory. Both providers share the same network id and acronym.
 */
package com.eldatec.libs.ads.networks.heyzap;

import com.eldatec.libs.ads.AdNetwork;
import com.eldatec.libs.ads.banner.BannerFactory;
import com.eldatec.libs.ads.interstitial.Interstitial;
import com.eldatec.libs.ads.videoad.VideoAd;

public class HeyZapAdNetwork extends AdNetwork{
	
	private static final String ANALYTICS_ACRONYM = "hz";
	private static final String NAME = "HeyZap";

    public HeyZapAdNetwork(String networkId, boolean useInterstitial, boolean useVideo) {
        // A false flag leaves that provider null, so the matching has-method returns false.
        this(NAME, ANALYTICS_ACRONYM,
                useInterstitial ? new HeyZapInterstitialProvider(networkId, ANALYTICS_ACRONYM) : null,
                null,
                useVideo ? new HeyZapVideoAdProvider(networkId, ANALYTICS_ACRONYM) : null);
    }
	
	private HeyZapAdNetwork(String name, String analyticsAcronym, Interstitial interstitial, BannerFactory bannerFactory, VideoAd videoAd) {
		super(name, analyticsAcronym, interstitial, bannerFactory, videoAd);
	}
}
