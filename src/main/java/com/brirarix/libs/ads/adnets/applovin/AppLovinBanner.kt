/*
 * Wraps an AppLovinAdView in a BannerView and reports its events as AdShowEvent items on an RxJava
 * emitter supplied by the caller. The full constructor picks the ad size, builds the view with
 * three listener objects and starts loading the zone at once. A received ad is rendered into the
 * view, display and click emit started and clicked events, and a load failure emits an error and
 * completes the stream. onLoadAd only attaches the view, and onDestroyAd completes the stream and
 * destroys the view.
 */
package com.brirarix.libs.ads.adnets.applovin

import android.content.Context
import android.widget.RelativeLayout
import com.applovin.adview.AppLovinAdView
import com.applovin.sdk.AppLovinAd
import com.applovin.sdk.AppLovinAdClickListener
import com.applovin.sdk.AppLovinAdDisplayListener
import com.applovin.sdk.AppLovinAdLoadListener
import com.applovin.sdk.AppLovinAdSize
import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdkUtils
import com.brirarix.ads.BannerSize
import com.brirarix.ads.BannerView
import com.brirarix.libs.ads.core.domain.providers.AdShowEvent
import com.brirarix.libs.ads.core.infrastructure.log.LogType
import com.brirarix.libs.ads.core.infrastructure.log.Logger
import com.brirarix.libs.ads.core.infrastructure.log.LoggingPackage
import io.reactivex.ObservableEmitter
import kotlin.random.Random

internal class AppLovinBanner : BannerView {

  private val log = Logger(
    clazz = AppLovinBanner::class,
    loggingPackage = LoggingPackage.AD_NET
  )

  private lateinit var showEmitter: ObservableEmitter<AdShowEvent>

  constructor(context: Context?) : super(context)

  constructor(
    context: Context,
    sdk: AppLovinSdk,
    placementId: String,
    showEmitter: ObservableEmitter<AdShowEvent>
  ) : this(context) {
    // Tablets get the leaderboard size and other devices the standard banner; this choice also
    // fixes the height that onLoadAd lays out.
    adSize = if (AppLovinSdkUtils.isTablet(context)) {
      AppLovinAdSize.LEADER
    } else {
      AppLovinAdSize.BANNER
    }
    this.adView = AppLovinAdView(sdk, adSize, context).apply {
      id = Random.nextInt()
      setAdClickListener(clickListener)
      setAdLoadListener(loadListener)
      setAdDisplayListener(displayListener)
    }

    sdk.adService.loadNextAdForZoneId(placementId, loadListener)
    this.showEmitter = showEmitter
  }

  /**
   * Kotlin runs property initializers, including this null and the listener objects below, before
   * the constructor body, so the constructor's assignments stand and the listeners it installs are
   * not null.
   */
  private var adView: AppLovinAdView? = null

  /** The size the ad is requested in; onLoadAd takes its height from it. */
  private var adSize: AppLovinAdSize = AppLovinAdSize.BANNER

  private val loadListener = object : AppLovinAdLoadListener {
    override fun adReceived(ad: AppLovinAd) {
      log.debug("adReceived", mapOf("type" to LogType.AD_NET))
      // The ?. call does nothing when adView is null, which happens only after the one-argument
      // constructor.
      adView?.renderAd(ad)
    }

    override fun failedToReceiveAd(errorCode: Int) {
      log.debug("failedToReceiveAd", mapOf("type" to LogType.AD_NET))
      showEmitter.onNext(AdShowEvent.viewError("FailedToReceiveBanner, ErrorCode: $errorCode"))
      // A load failure ends the stream after the error, so nothing more is delivered from this
      // banner.
      showEmitter.onComplete()
    }
  }

  private val displayListener = object : AppLovinAdDisplayListener {
    override fun adDisplayed(ad: AppLovinAd) {
      log.debug("adDisplayed", mapOf("type" to LogType.AD_NET))
      showEmitter.onNext(AdShowEvent.viewStarted())
    }

    override fun adHidden(ad: AppLovinAd) {
      log.debug("adHidden", mapOf("type" to LogType.AD_NET))
    }
  }

  private val clickListener = object : AppLovinAdClickListener {
    override fun adClicked(ad: AppLovinAd) {
      log.debug("adClicked", mapOf("type" to LogType.AD_NET))
      showEmitter.onNext(AdShowEvent.viewClicked())
    }
  }

  override fun onLoadAd() {
    // Full width and the requested size's height in pixels, e.g. 100 px for 50 dp at density 2.
    addView(adView, RelativeLayout.LayoutParams(-1, AppLovinSdkUtils.dpToPx(context, adSize.height)))
  }

  override fun onDestroyAd() {
    // Unlike the AdMob banner, this completes the stream and destroys the view at once, with no
    // delay.
    showEmitter.onComplete()
    adView?.destroy()
  }

  override fun onSetBannerSize(bannerSize: BannerSize?) {
    // Not used for applovin
  }
}
