/*
 * Reloads a banner ad into a container on a fixed schedule. Starting builds an RxJava stream that
 * emits at once and then once per configured period, and each tick invokes displayBanner. The
 * single held subscription is disposed both when rotation restarts and when it stops.
 */
package com.eldatec.libs.ads.core.domain.banner

import com.eldatec.libs.ads.core.actions.DisplayBannerAd
import com.eldatec.libs.ads.core.domain.configuration.AdsConfig
import com.eldatec.libs.ads.core.infrastructure.log.LogType
import com.eldatec.libs.ads.core.infrastructure.log.LoggingPackage
import com.eldatec.libs.ads.core.infrastructure.log.WildlifeLogging

import io.reactivex.Observable
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

class BannerRotationService(
    private val adsConfig: AdsConfig,
    private val displayBanner: DisplayBannerAd
) {

    private var log: WildlifeLogging =
        WildlifeLogging(this, LoggingPackage.DISPLAY)
    private var subscription: Disposable? = null

    fun startBannerRotation(location: String, bannerContainer: BannerContainer){
        // The configured milliseconds become whole seconds, so 30000 ms gives a 30 second period.
        val secondsBetweenReloads = adsConfig.mediaTypes.bannersConfig.timeBetweenReloadsInMilliseconds / 1000
        log.debug(
            message = "starting banner rotation",
            tags = mapOf(
                "type" to LogType.DISPLAY,
                "seconds" to secondsBetweenReloads
            )
        )

        // Disposing any running rotation first keeps only one schedule alive per service.
        subscription?.dispose()
        subscription =
            Observable.interval(secondsBetweenReloads.toLong(), TimeUnit.SECONDS)
                .startWith(0L)
                .flatMap { displayBanner(location, bannerContainer) }
                .subscribe()
    }

    fun stopBannerRotation(){
        log.debug(
            message = "stopping banner rotation",
            tags = mapOf(
                "type" to LogType.DISPLAY
            )
        )
        subscription.let { it?.dispose() }
    }
}
