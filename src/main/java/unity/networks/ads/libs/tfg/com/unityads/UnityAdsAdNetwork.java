/*
 * Registers Unity Ads as an ad network that offers only video ads. The public constructor passes
 * null for the interstitial and the banner factory.
 */
package unity.networks.ads.libs.tfg.com.unityads;

import com.eldatec.libs.ads.AdNetwork;
import com.eldatec.libs.ads.banner.BannerFactory;
import com.eldatec.libs.ads.interstitial.Interstitial;
import com.eldatec.libs.ads.videoad.VideoAd;

public class UnityAdsAdNetwork extends AdNetwork {
	private static final String NAME = "UnityAds";
	private static final String ANALYTICS_ACRONYM = "un";
	public UnityAdsAdNetwork(String gameId) {
		// The video provider gets the same acronym, so its analytics and log tag match the
		// network.
		this(NAME, ANALYTICS_ACRONYM, null, null, new UnityAdsVideoAdProvider(gameId, ANALYTICS_ACRONYM));
	}

	private UnityAdsAdNetwork(String name, String analyticsAcronym, Interstitial interstitial,
			BannerFactory bannerFactory, VideoAd videoAd) {
		super(name, analyticsAcronym, interstitial, bannerFactory, videoAd);
	}
		
}
