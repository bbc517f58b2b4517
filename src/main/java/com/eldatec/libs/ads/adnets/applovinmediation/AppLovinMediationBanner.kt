/*
 * Shows an AppLovin MAX banner inside the library's BannerView and turns its SDK callbacks into
 * show events and banner events. The secondary constructor must be used. It stores the banner
 * listener and the show emitter, creates the MaxAdView for the placement and attaches the listener
 * object. onLoadAd then adds the view to this layout and starts the load. Load and display
 * failures emit viewError, report a banner failure and complete the emitter.
 */
package com.eldatec.libs.ads.adnets.applovinmediation

import android.app.Activity
import android.content.Context
import android.widget.RelativeLayout
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdViewAdListener
import com.applovin.mediation.ads.MaxAdView
import com.applovin.sdk.AppLovinSdkUtils
import com.eldatec.libs.ads.core.delivery.Banner
import com.eldatec.libs.ads.core.delivery.BannerEventListener
import com.eldatec.libs.ads.core.domain.banner.BannerSize
import com.eldatec.libs.ads.core.domain.banner.BannerView
import com.eldatec.libs.ads.core.domain.providers.AdShowEvent
import com.eldatec.libs.ads.core.infrastructure.log.AdsLog
import io.reactivex.ObservableEmitter

class AppLovinMediationBanner(context: Context?) : BannerView(context) {

	private val providerId: String = "applovinmediation"
	private var adView:MaxAdView? = null

	private val appLovinMediationListener = object:MaxAdViewAdListener{

		override fun onAdLoaded(adAd: MaxAd?) {
			AdsLog.d("","")
		}

		override fun onAdDisplayed(adAd: MaxAd?) {
			// A display sends viewStarted and viewCompleted back to back, so subscribers see the
			// banner as fully viewed as soon as it appears.
			currentAdsShowEmitter.onNext(AdShowEvent.viewStarted())
			currentAdsShowEmitter.onNext(AdShowEvent.viewCompleted())
			sdkBannerEventListener.onBannerView(Banner(providerId))
		}

		override fun onAdHidden(ad: MaxAd?) {
			TODO("Not yet implemented")
		}

		override fun onAdClicked(ad: MaxAd?) {
			sdkBannerEventListener.onBannerClick(Banner(providerId))
			currentAdsShowEmitter.onNext(AdShowEvent.viewClicked())
		}

		override fun onAdLoadFailed(adUnitId: String?, errorCode: Int) {
			currentAdsShowEmitter.onNext(AdShowEvent.viewError())
			sdkBannerEventListener.onBannerFail(Banner(providerId))
			// Completing here ends the show stream, and RxJava drops any later onNext on this
			// emitter.
			currentAdsShowEmitter.onComplete()
		}

		override fun onAdDisplayFailed(ad: MaxAd?, errorCode: Int) {
			currentAdsShowEmitter.onNext(AdShowEvent.viewError())
			sdkBannerEventListener.onBannerFail(Banner(providerId))
			currentAdsShowEmitter.onComplete()
		}

		override fun onAdExpanded(ad: MaxAd?) {
			TODO("Not yet implemented")
		}

		override fun onAdCollapsed(ad: MaxAd?) {
			TODO("Not yet implemented")
		}
	}
	/**
	 * These two fields are set only by the secondary constructor, and every callback above reads
	 * them.
	 */
	private lateinit var sdkBannerEventListener:BannerEventListener
	private lateinit var currentAdsShowEmitter:ObservableEmitter<AdShowEvent>

	constructor(context: Context, placementId: String, bannerEventListener: BannerEventListener, currentAdsShowEmitter:ObservableEmitter<AdShowEvent>) : this(context) {
		sdkBannerEventListener = bannerEventListener
		this.currentAdsShowEmitter = currentAdsShowEmitter
		// The context must be an Activity, otherwise this cast throws.
		adView = MaxAdView(placementId, context as Activity)
		adView?.setListener(appLovinMediationListener)
	}

	override fun onDestroyAd() {
		adView?.destroy()
	}

	override fun onSetBannerSize(bannerSize:BannerSize?) {
	}

	override fun onLoadAd() {
		// The banner spans the full width and is 50 dp tall, converted to pixels: on a density-2
		// screen that is 100 px.
		addView(adView, RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				AppLovinSdkUtils.dpToPx(context, 50)))

		adView?.loadAd()
	}
}
