/*
 * Wraps an InMobi IMBanner inside the library's Banner view. onSetBannerSize maps the requested
 * size to an InMobi size code, builds the IMBanner, adds it as a child sized in
 * density-independent pixels and attaches the SDK callbacks. onLoadAd reports the request to the
 * BannerEventListener and starts loading with automatic refresh, onStopAd turns refresh off and
 * onDestroyAd releases the SDK view. The SDK callbacks forward success, failure and interaction to
 * that same listener, while show, leave and dismiss events are ignored.
 */
package com.eldatec.libs.ads.networks.inmobi;

import android.app.Activity;
import android.util.TypedValue;
import android.widget.RelativeLayout;

import com.inmobi.monetization.IMBanner;
import com.inmobi.monetization.IMBannerListener;
import com.inmobi.monetization.IMErrorCode;
import com.eldatec.libs.ads.banner.Banner;
import com.eldatec.libs.ads.banner.BannerEventListener;

import java.util.Map;

/**
 *
 * Banner implementation for the InMobi SDK
 *
 */
public class InMobiBanner extends Banner {

	private IMBanner bannerView;
	private Activity activity;
	private String appAdUnitId;
	/**
	 * Holds the InMobi size code chosen in onSetBannerSize; it stays INVALID_SIZE until a listed
	 * BannerSize is set, and while it does no IMBanner is built.
	 */
	private int adSize = INVALID_SIZE;
	private static final int INVALID_SIZE = -1;
	private BannerEventListener listener;

	/**
	 * Translates InMobi callbacks into BannerEventListener calls, always passing this wrapper
	 * rather than the SDK view.
	 */
	private IMBannerListener bannerListener = new IMBannerListener() {

		@Override
		public void onShowBannerScreen(IMBanner arg0) {
		}

		@Override
		public void onLeaveApplication(IMBanner arg0) {
		}

		@Override
		public void onDismissBannerScreen(IMBanner arg0) {
		}

		@Override
		public void onBannerRequestSucceeded(IMBanner arg0) {
			listener.onBannerLoadSucced(InMobiBanner.this);
		}

		@Override
		public void onBannerRequestFailed(IMBanner arg0, IMErrorCode arg1) {
			listener.onBannerFailedToLoad(InMobiBanner.this);
		}

		@Override
		public void onBannerInteraction(IMBanner arg0, Map<String, String> arg1) {
			listener.onBannerClick(InMobiBanner.this);			
		}
	};

	public InMobiBanner(Activity activity, String appAdUnitId, BannerEventListener listener, String analyticsAcronym){
		super(activity, analyticsAcronym);
		this.appAdUnitId = appAdUnitId;
		this.listener = listener;
		this.activity = activity;
	}

	@Override
	protected void onSetBannerSize(BannerSize bannerSize) {
		// InMobi ad unit size codes
		switch (bannerSize) {
		case SMALL:
			adSize = 15;
			break;
		case MEDIUM:
			adSize = 12;
			break;
		case LARGE:
			adSize = 11;
			break;
		// A size not listed above leaves adSize unchanged, which on a first call is INVALID_SIZE,
		// so the block below is skipped and bannerView stays null.
		default:
			break;
		}

		if(adSize != INVALID_SIZE){
			bannerView = new IMBanner(activity, appAdUnitId, adSize);

			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			// Converts the size from dp to pixels for this screen, for example 320 dp at density
			// 2.0 becomes 640 px; the int cast drops any fractional pixel.
			params.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, bannerSize.getWidth(), getResources().getDisplayMetrics());
			params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, bannerSize.getHeight(), getResources().getDisplayMetrics());
			params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			params.addRule(RelativeLayout.CENTER_HORIZONTAL);
			addView(bannerView, params);
			// The listener is attached here, before onLoadAd calls loadBanner, so the first load
			// result reaches the callbacks.
			bannerView.setIMBannerListener(bannerListener);
		}
	}

	@Override
	protected void onLoadAd() {
		// The request is reported even when no size was set, in which case nothing is loaded and
		// no success or failure callback follows.
		listener.onBannerRequest(this);
		if(bannerView != null){
			bannerView.loadBanner();
			// refresh every 60 seconds
			bannerView.setRefreshInterval(60);
		}
			
	}

	@Override
	protected void onStopAd() {
		// -1 turns automatic refresh off
		if(bannerView != null)
			bannerView.setRefreshInterval(-1);
	}

	@Override
	protected void onDestroyAd() {
		if(bannerView != null)
			bannerView.destroy();
		// Drops the Activity reference that was kept only for building the IMBanner.
		activity = null;
	}

}
