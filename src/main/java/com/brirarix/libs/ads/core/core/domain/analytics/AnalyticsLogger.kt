/*
 * Listens to the domain event bus and passes every Trackeable event to every registered analytics
 * sink. For each event it builds base parameters from device info, session, config and a timestamp
 * on the IO scheduler. It then lays the event's own parameters over them and sends the merged map
 * under the event type's long name. Nothing is sent until start is called, and each call adds
 * another subscription.
 */
package com.brirarix.libs.ads.core.core.domain.analytics

import com.brirarix.libs.ads.core.core.domain.auctions.DeviceInfoService
import com.brirarix.libs.ads.core.core.domain.configuration.AdsConfig
import com.brirarix.libs.ads.core.core.domain.configuration.AdsConfigSource
import com.brirarix.libs.ads.core.core.domain.events.DomainEvent
import com.brirarix.libs.ads.core.core.domain.session.SessionService
import com.brirarix.libs.ads.core.core.infrastructure.log.LogType
import com.brirarix.libs.ads.core.core.infrastructure.log.Logger
import com.brirarix.libs.ads.core.core.infrastructure.log.LoggingPackage

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

class AnalyticsLogger(
    private val analyticsRepository: AnalyticsRepository,
    private val eventBus: Observable<DomainEvent>,
    private val deviceInfoService: DeviceInfoService,
    private val adsConfig: AdsConfig,
    private val sessionService: SessionService,
    private val adsConfigSource: AdsConfigSource
) {

    private val log = Logger(this, LoggingPackage.ANALYTICS)

    fun start() {
        eventBus.subscribe {
            if (it is Trackeable) {
                sendEvent(it)
            }
        }
    }

    private fun sendEvent(trackeable: Trackeable) {
        val event = trackeable.toAnalytics()
        // If device info fails, the chain falls back to an empty map, so the event still goes out
        // with only its own parameters. putAll runs on the finished base map, so an event
        // parameter with the same key replaces the base value.
        getBaseEventParams(trackeable)
            .observeOn(Schedulers.io())
            .onErrorResumeNext { Single.just(mutableMapOf()) }
            .doOnError { log.error("error fetching base params", mapOf("type" to LogType.ANALYTICS_ERROR), it) }
            .doOnSuccess { baseEventParams ->
                baseEventParams.putAll(event.params)
                // The sink list is read at send time, and every sink gets the same map instance.
                analyticsRepository.analytics().forEach {
                    it.sendEvent(event.type.longName, baseEventParams)
                }
            }.toObservable()
            .subscribe()
    }

    private fun getBaseEventParams(trackeable: Trackeable) = deviceInfoService.get().map {
        // Whole seconds since the epoch by integer division, e.g. 12,345,678 ms gives 12,345.
        val timestamp = System.currentTimeMillis() / 1000
        val session = sessionService.get()
        mutableMapOf(
            AnalyticsEventsParams.adsTimestamp to timestamp,
            AnalyticsEventsParams.sdkVersion to "1.0.5",
            AnalyticsEventsParams.adsEnabled to adsConfig.adsEnabled.toTrackingValue(),
            AnalyticsEventsParams.country to it.geoLocationInfo.country,
            AnalyticsEventsParams.connectionType to it.deviceConnectionType.toTrackingValue(),
            AnalyticsEventsParams.userType to session.userType.toTrackingValue(),
            AnalyticsEventsParams.adsConfigSource to adsConfigSource.toTrackingCode(),
            AnalyticsEventsParams.idForVendor to it.idForAdvertiser
        ).apply {
            // The event's parameters are read again here, so the fallback flag and cached
            // providers also go into the base map. The flag is stored under both
            // isCrosspromoWaterfall and isFallbackDisplay, and a missing key adds nothing.
            val params = trackeable.toAnalytics().params
            params[AnalyticsEventsParams.isFallbackWaterfall]?.let { flag ->
                put(AnalyticsEventsParams.isFallbackWaterfall, flag)
                put(AnalyticsEventsParams.isFallbackDisplay, flag)
            }
            params[AnalyticsEventsParams.cachedProviders]?.let { cachedProviders ->
                put(AnalyticsEventsParams.cachedProviders, cachedProviders)
            }
        }
    }

}

/**
 * Maps true to 1 and false to 0 for numeric tracking fields such as adsEnabled.
 */
fun Boolean.toTrackingValue(): Int {
    return if (this) {
        1
    } else {
        0
    }
}
