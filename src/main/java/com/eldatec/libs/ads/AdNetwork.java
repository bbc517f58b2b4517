/*
 * Holds one ad network's display name, analytics acronym and up to three ad providers, all set
 * once through a subclass constructor and never changed. A null provider means the network does
 * not offer that format, so callers should check the matching has-method before using a getter.
 */
package com.eldatec.libs.ads;

import com.eldatec.libs.ads.banner.BannerFactory;
import com.eldatec.libs.ads.interstitial.Interstitial;
import com.eldatec.libs.ads.videoad.VideoAd;

public class AdNetwork{

	private String name;
	private String analyticsAcronym;

    private Interstitial interstitial;
    private BannerFactory bannerFactory;
    private VideoAd videoAd;
	
	// Protected constructor. Only subclasses can instantiate this class
	protected AdNetwork(String name, String analyticsAcronym, Interstitial interstitial, BannerFactory bannerFactory, VideoAd videoAd) {
        this.name = name;
        this.analyticsAcronym = analyticsAcronym;
		this.interstitial = interstitial;
	    this.bannerFactory = bannerFactory;
		this.videoAd = videoAd;
	}
	
	public String getNetworkName() { return name; }
	public String getAnalyticsAcronym() { return analyticsAcronym; }
	
	/**
	 * These checks are final, so a subclass cannot report a format whose provider is null.
	 */
	public final boolean hasBanner() { return bannerFactory != null; }
    public final boolean hasInterstitial() { return interstitial != null; }
	public final boolean hasVideoAd() { return videoAd != null; }
	
	public Interstitial getInterstitial() { return interstitial; }
	public BannerFactory getBannerFactory() { return bannerFactory; }
	public VideoAd getVideoAd() { return videoAd; }
}
