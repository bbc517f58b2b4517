/*
 * Reports to the exchange service when an auction bid won on the waterfall. start attaches a
 * handler to the domain event bus, and the handler reacts only to
 * WaterfallCacheRoutineFinishEvent. For that event it looks up the auction for the event's ad type
 * and tests its bid with shouldNotifyWonOnTheWaterfall. If the test passes, notifyWonOnWaterfall
 * gets device info, reads session and consent state, and sends one NotificationRequest. The result
 * is only logged.
 */
package com.brirarix.libs.ads.core.core.delivery

import com.brirarix.libs.ads.core.core.domain.Timer
import com.brirarix.libs.ads.core.core.domain.Waterfalls
import com.brirarix.libs.ads.core.core.domain.auctions.Bid
import com.brirarix.libs.ads.core.core.domain.auctions.DeviceInfoService
import com.brirarix.libs.ads.core.core.domain.auctions.ExchangeService
import com.brirarix.libs.ads.core.core.domain.auctions.NotificationRequest
import com.brirarix.libs.ads.core.core.domain.auctions.Platform
import com.brirarix.libs.ads.core.core.domain.configuration.AdsConfig
import com.brirarix.libs.ads.core.core.domain.events.DomainEvent
import com.brirarix.libs.ads.core.core.domain.events.WaterfallCacheRoutineFinishEvent
import com.brirarix.libs.ads.core.core.domain.events.WaterfallExecutionResult
import com.brirarix.libs.ads.core.core.domain.regulations.RegulationConsentService
import com.brirarix.libs.ads.core.core.domain.session.SessionService
import com.brirarix.libs.ads.core.core.infrastructure.log.LogType
import com.brirarix.libs.ads.core.core.infrastructure.log.Logger
import com.brirarix.libs.ads.core.core.infrastructure.log.LoggingPackage
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.rxkotlin.subscribeBy

class ExchangeEventsListener(
    private val eventBus: Observable<DomainEvent>,
    private val deviceInfoService: DeviceInfoService,
    private val sessionService: SessionService,
    private val exchangeService: ExchangeService,
    private val adsConfig: AdsConfig,
    private val timer: Timer,
    private val regulationConsentService: RegulationConsentService
) {
    private val log = Logger(this, LoggingPackage.EXCHANGE)

    /**
     * Nothing subscribes to the bus until the returned Completable is subscribed. Each
     * subscription attaches one more handler, so the same event would then be processed more than
     * once.
     */
    fun start() =
        Completable.fromCallable {
            eventBus.subscribe { event ->
                when (event) {
                    is WaterfallCacheRoutineFinishEvent -> {
                        // If there is no auction for this ad type, or its bidOrCache is null, no
                        // notification is sent.
                        val auction = Waterfalls.getAuctionFor(event.adType)

                        auction?.bidOrCache?.let { bidCache ->
                            if (shouldNotifyWonOnTheWaterfall(event, bidCache))
                                notifyWonOnWaterfall(event, bidCache)
                        }
                    }
                }
            }
        }

    /**
     * This is true when the cache routine did not end as filled. It is also true when the bid sits
     * earlier than the last visited waterfall position. For example, a filled result with bid
     * position 2 and last visited 5 gives 2 < 5, so it notifies. Position 5 against 5 gives false.
     */
    internal fun shouldNotifyWonOnTheWaterfall(
        event: WaterfallCacheRoutineFinishEvent,
        bid: Bid
    ) = event.cacheRoutineResult != WaterfallExecutionResult.filled ||
        bid.waterfallPosition < event.lastVisitedPositionInWaterfall

    internal fun notifyWonOnWaterfall(
        event: WaterfallCacheRoutineFinishEvent,
        bid: Bid
    ) {
        // Device info is fetched asynchronously first. The session is read synchronously inside
        // the mapping, so its values are taken at the moment device info arrives.
        deviceInfoService.get().flatMapCompletable { deviceInfo ->
            val info = sessionService.get()
            // The timestamp is the timer's current milliseconds written as a decimal string. The
            // consent value is whatever the consent service holds when the request is built.
            exchangeService.notifyWonOnTheWaterfall(
                NotificationRequest(
                    bid.auctionId,
                    adsConfig.publisherId,
                    adsConfig.applicationId,
                    adsConfig.sdkProvider,
                    deviceInfo.sdkVersion,
                    Platform.Android,
                    bid.providerId,
                    bid.adType,
                    event.cacheId,
                    timer.currentTimeMillis().toString(),
                    info.firstInstallId,
                    info.sessionId,
                    info.userType,
                    regulationConsentService.currentGDPRConsentStatus
                )
            )
        }.subscribeBy(
            onError = {
                log.error(
                    "Notify won on the waterfall to exchange failed",
                    mapOf("type" to LogType.EXCHANGE_ERROR),
                    it
                )
            },
            onComplete = {
                log.debug(
                    "Notify won on the waterfall to exchange succeeded",
                    mapOf("type" to LogType.EXCHANGE)
                )
            }
        )
    }
}
