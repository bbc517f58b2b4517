/*
 * Wraps a Google Mobile Ads AdView in a BannerView and reports its lifecycle as AdShowEvent items
 * on an RxJava emitter supplied by the caller. The full constructor builds the AdView and keeps
 * the request. onSetAdaptiveBannerSize sets the size, and onLoadAd then starts the load. The
 * listener attaches and shows the view on success, or emits an error and completes the stream on
 * failure. onDestroyAd completes the stream and destroys the view after a delay.
 */
package com.brirarix.libs.ads.adnets.admob

import android.content.Context
import android.view.View
import android.widget.RelativeLayout
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.brirarix.ads.BannerSize
import com.brirarix.ads.BannerView
import com.brirarix.libs.ads.core.domain.providers.AdShowEvent
import com.brirarix.libs.ads.core.infrastructure.log.LogType
import com.brirarix.libs.ads.core.infrastructure.log.Logger
import com.brirarix.libs.ads.core.infrastructure.log.LoggingPackage
import com.brirarix.libs.ads.core.utils.RxUtils
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import java.util.concurrent.TimeUnit

internal class AdmobBanner : BannerView {

  private val log = Logger(
    clazz = AdmobBanner::class,
    loggingPackage = LoggingPackage.AD_NET
  )

  /**
   * Only the four-argument constructor sets this and the lateinit adView and adRequest; after the
   * one-argument constructor, any listener callback, onLoadAd or onDestroyAd would throw for an
   * uninitialized property.
   */
  private lateinit var showEmitter: ObservableEmitter<AdShowEvent>

  private val admobBannerListener = object : AdListener() {
    override fun onAdLoaded() {
      log.debug("onAdLoaded", mapOf("type" to LogType.AD_NET))
      // The parent check stops a later onAdLoaded, such as a refreshed banner, from adding the
      // same view a second time, which Android rejects; -1 is MATCH_PARENT for both width and
      // height.
      if (adView.parent == null) addView(adView, RelativeLayout.LayoutParams(-1, -1))
      adView.visibility = View.VISIBLE
      showEmitter.onNext(AdShowEvent.viewStarted())
    }

    override fun onAdClicked() {
      log.debug("onAdClicked", mapOf("type" to LogType.AD_NET))
      showEmitter.onNext(AdShowEvent.viewClicked())
    }

    override fun onAdOpened() {
      log.debug("onAdOpened", mapOf("type" to LogType.AD_NET))
    }

    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
      log.debug("onAdFailedToLoad", mapOf(
        "type" to LogType.AD_NET,
        "error_code" to loadAdError.code,
        "error_message" to loadAdError.message
      ))
      // A failed load emits the error and then ends the stream, so this banner's later events are
      // no longer delivered.
      showEmitter.onNext(AdShowEvent.viewError("FailedToLoadBanner, Error: ${loadAdError.code}, message: ${loadAdError.message}"))
      showEmitter.onComplete()
    }
  }

  private lateinit var adView: AdView
  private lateinit var adRequest: AdRequest

  constructor(context: Context?) : super(context)

  constructor(
    context: Context,
    placementId: String,
    request: AdRequest,
    showEmitter: ObservableEmitter<AdShowEvent>
  ) : this(context) {
    this.showEmitter = showEmitter
    this.adView = AdView(context)
    this.adView.adUnitId = placementId
    this.adView.adListener = admobBannerListener
    this.adRequest = request
  }

  override fun onDestroyAd() {
    // Completion and destroy do not happen at once: they run two seconds later on the main thread.
    RxUtils.addToSubscriptions(
      Observable.timer(2, TimeUnit.SECONDS)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(object : Consumer<Long> {
          override fun accept(t: Long) {
            showEmitter.onComplete()
            adView.destroy()
          }
        })
    )
  }

  override fun onLoadAd() {
    adView.loadAd(adRequest)
  }

  override fun onSetBannerSize(bannerSize: BannerSize?) {
    // Not used, using adaptive
  }

  override fun onSetAdaptiveBannerSize(width: Int, height: Int) {
    val displayMetrics = context.resources.displayMetrics
    // Falls back to a density of 1 so the division below never divides by zero or a negative
    // value.
    val density = if (displayMetrics.density > 0) displayMetrics.density else 1.0f
    // Converts the pixel width to dp for the adaptive size call, e.g. 1080 px at density 2.75
    // gives 392.7, truncated to 392.
    val adWidth = (width / density).toInt()
    adView.adSize =
      AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, adWidth)
  }
}
