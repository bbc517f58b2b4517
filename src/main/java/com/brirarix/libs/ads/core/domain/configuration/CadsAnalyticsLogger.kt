/*
 * Forwards CADS request and latency events from the domain event bus to every registered analytics
 * sink. start() listens on the bus, keeps only the three CADS event kinds and hands each one to
 * sendEvent as a Trackeable. sendEvent first fetches the shared base parameters from
 * CadsBaseParamsAnalyticsMapper. It then adds the event's own parameters and sends the merged map
 * under the event's long name. Nothing is forwarded until start() has been called.
 */
package com.brirarix.libs.ads.core.domain.configuration

import com.brirarix.libs.ads.core.domain.Analytics
import com.brirarix.libs.ads.core.domain.analytics.AnalyticsRepository
import com.brirarix.libs.ads.core.domain.analytics.Trackeable
import com.brirarix.libs.ads.core.domain.events.CadsLatencyFailedEvent
import com.brirarix.libs.ads.core.domain.events.CadsLatencySuccessEvent
import com.brirarix.libs.ads.core.domain.events.CadsRequestEvent
import com.brirarix.libs.ads.core.domain.events.DomainEvent
import com.brirarix.libs.ads.core.infrastructure.log.LogType
import com.brirarix.libs.ads.core.infrastructure.log.Logger
import com.brirarix.libs.ads.core.infrastructure.log.LoggingPackage
import com.brirarix.libs.ads.core.utils.RxUtils

import io.reactivex.Observable
import io.reactivex.Single

internal class CadsAnalyticsLogger(
    private val analyticsRepository: AnalyticsRepository,
    private val eventBus: Observable<DomainEvent>,
    private val cadsBaseParamsAnalyticsMapper: CadsBaseParamsAnalyticsMapper
) {

    private val log: Logger =
        Logger(CadsAnalyticsLogger::class, LoggingPackage.ANALYTICS)

    /**
     * Calling this a second time adds a second subscription, so each event would then be sent
     * twice.
     */
    fun start() {
        with(RxUtils) {
            eventBus
                .filter { isCadsEvent(it) }
                .map { it as Trackeable }
                .subscribe { event -> sendEvent(event) }
                .addToSubscriptions()
        }
    }

    /**
     * Only these three types pass, and the cast that follows relies on each of them being
     * Trackeable.
     */
    private fun isCadsEvent(it: DomainEvent) =
        it is CadsRequestEvent || it is CadsLatencyFailedEvent || it is CadsLatencySuccessEvent

    /**
     * Each event starts its own base-parameter fetch. If that fetch fails, the error is logged and
     * then swallowed by the empty error handler, so the event is dropped without reaching any
     * sink.
     */
    private fun sendEvent(trackeable: Trackeable) {
        with(RxUtils) {
            cadsBaseParamsAnalyticsMapper.get()
                .runOnIOReturnsOnIO()
                .onErrorResumeNext { Single.error(it) }
                .doOnError {
                    log.error(
                        "error fetching base params",
                        mapOf("type" to LogType.ANALYTICS_ERROR),
                        it
                    )
                }
                .doOnSuccess { params ->
                    val analytics = trackeable.toAnalytics()
                    // Event parameters overwrite base parameters that share a key. For example, an
                    // event that carries its own "country" value replaces the device country.
                    params.putAll(analytics.params)
                    log.info(analytics.type.longName, params)
                    analyticsRepository.analytics().forEach {
                        // Each sink is wrapped so that an exception from one is logged and the
                        // remaining sinks in the loop still receive the event.
                        it.safeSendEvent(analytics.type.longName, params)
                    }
                }
                .toObservable()
                .subscribe({}, {})
                .addToSubscriptions()
        }
    }

    private fun Analytics.safeSendEvent(eventName: String, eventParams: Map<String, Any>) {
        try {
            this.sendEvent(eventName, eventParams)
        } catch (ex: Exception) {
            log.error(
                "Failed to send event'$eventName' to $this",
                eventParams,
                ex
            )
        }
    }

}
