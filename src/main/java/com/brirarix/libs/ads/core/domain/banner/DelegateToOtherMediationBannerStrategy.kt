/*
 * Shows a banner through one display call in proxy mode instead of running the rotating state
 * machine. Starting sets the banner to SdkMode.PROXY, runs the display action once from
 * InitialState, and adds the subscription to the caller's CompositeDisposable, so disposing that
 * container cancels the work. Stopping does nothing.
 */
package com.brirarix.libs.ads.core.domain.banner

import com.brirarix.libs.ads.core.actions.DisplayBannerAd
import com.brirarix.libs.ads.core.domain.BannerPreloadTransaction
import com.brirarix.libs.ads.core.domain.banner.repository.BannerDisposable
import com.brirarix.libs.ads.core.domain.configuration.SdkMode
import com.brirarix.libs.ads.core.utils.RxUtils
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo

internal class DelegateToOtherMediationBannerStrategy(private val displayBanner: DisplayBannerAd) : BannerStrategy {
    companion object {
        /**
         * Count given to the first and only display call.
         */
        private const val INITIAL_ROTATION_COUNT = 1
    }

    override fun startBannerRotation(banner: Banner,
                                     bannerPreloadTransaction: BannerPreloadTransaction,
                                     bannerDisposables: CompositeDisposable) {
        banner.mode = SdkMode.PROXY
        // The display action runs on the computation scheduler through RxUtils and is subscribed
        // without handlers.
        val disposable = RxUtils.runOnComputationReturnsOnComputation(
            displayBanner(InitialState, bannerPreloadTransaction, banner, INITIAL_ROTATION_COUNT)
        ).subscribe()
        disposable.addTo(bannerDisposables)
    }

    override fun stopBannerRotation(bannerDisposable: BannerDisposable) {
        // Intentionally left blank
    }
}
