package com.eldatec.libs.ads.networks.inmobi;

import com.eldatec.libs.ads.AdNetwork;
import com.eldatec.libs.ads.banner.BannerFactory;
import com.eldatec.libs.ads.interstitial.Interstitial;
import com.eldatec.libs.ads.videoad.VideoAd;

/**
 *
 * A definition of the InMobi Ad Network
 */
public class InMobiAdNetwork extends AdNetwork {

	private static final String NAME = "InMobi";
	private static final String ANALYTICS_ACRONYM = "im";

	/**
	 * Constructor to instantiate each component of this ad network
	 * @param networkId
	 * @param useBanner
	 * @param useInterstitial
	 */
	public InMobiAdNetwork(String networkId, boolean useBanner, boolean useInterstitial){
		// A disabled component is passed as null. InMobi never supplies a video ad here, and both
		// components share the same network id and analytics acronym.
		this(NAME,
				ANALYTICS_ACRONYM,
				useInterstitial ? new InMobiInterstitialProvider(networkId, ANALYTICS_ACRONYM) : null,
				useBanner ? new InMobiBannerFactory(networkId,ANALYTICS_ACRONYM) : null,
				null);
	}

	private InMobiAdNetwork(String name, String analyticsAcronym, Interstitial interstitial,
			BannerFactory bannerFactory, VideoAd videoAd){
		super(name, analyticsAcronym, interstitial, bannerFactory, videoAd);
	}

}
