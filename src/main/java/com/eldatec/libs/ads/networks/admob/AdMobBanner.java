/*
 * Wraps a Google Mobile Ads AdView inside the Banner base view. The constructor configures the
 * AdView and its listener, onLoadAd requests an ad, and onStopAd and onDestroyAd pause or destroy
 * the view. The AdView's load, failure and leave-application callbacks are forwarded to the
 * BannerEventListener, and the AdView is added as a child only on the first successful load.
 */
package com.eldatec.libs.ads.networks.admob;

import android.app.Activity;
import android.graphics.Color;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.eldatec.libs.ads.banner.Banner;
import com.eldatec.libs.ads.banner.BannerEventListener;

public class AdMobBanner extends Banner {
	private BannerEventListener adListener;
    private boolean isFirstTime = true;

    // AdMob - internal SDK references
	private AdView adView;

	// AdMob - Listeners
    private AdListener adInternalListener = new AdListener() {
        public void onAdLoaded() {
            // Only the first load adds the AdView; later loads refresh the same child, and adding
            // a view that already has a parent would throw.
            if(isFirstTime) {
                addView(adView, new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,
                        LayoutParams.FILL_PARENT));
                adView.setVisibility(VISIBLE);
                isFirstTime = false;
            }
            if (adListener != null) adListener.onBannerLoadSucced(AdMobBanner.this);
        }
    
        public void onAdFailedToLoad(int errorCode) {
            if (adListener != null) adListener.onBannerFailedToLoad(AdMobBanner.this);
        }
    
        // Leaving the application is reported to the listener as a banner click.
        public void onAdLeftApplication() {
            if (adListener != null) adListener.onBannerClick(AdMobBanner.this);
        }
    };

    public AdMobBanner(Activity activity, String appAdUnitId, BannerEventListener listener, String analyticsAcronym) {
    	super(activity, analyticsAcronym);
		// The AdView is built with the application context, not the activity.
		adView = new AdView(activity.getApplicationContext());
		adView.setAdUnitId(appAdUnitId);
        adView.setBackgroundColor(Color.TRANSPARENT);
		adView.setAdListener(adInternalListener);
		adListener = listener;
    }

    @Override
    protected void onLoadAd() {
        // Requires a non-null listener here, while the SDK callbacks check for null.
        adListener.onBannerRequest(this);
		// Resumes the view in case onStopAd paused it, then requests a fresh ad.
		adView.resume();
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
    }

    @Override
    protected void onStopAd() {
        adView.pause();
    }

    @Override
    protected void onDestroyAd() {
        adView.destroy();
    }

    /*
		Convierte un BannerSize en un AdSize
		El BannerSize indica un tamaño, no directamente el tamaño válido
		AdView solo permite ciertos tamaños así que se usa el más cercano
	*/
    @Override
    public void onSetBannerSize(Banner.BannerSize bannerSize) {
        switch (bannerSize) {
            case SMALL:
                adView.setAdSize(AdSize.BANNER);
                break;
            case MEDIUM:
                adView.setAdSize(AdSize.FULL_BANNER);
                break;
            case LARGE:
                adView.setAdSize(AdSize.LEADERBOARD);
                break;
        }
    }
}
