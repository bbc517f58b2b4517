/*
 * Turns a banner waterfall into a stream of ad show events for one display transaction, trying
 * each waterfall definition in order against a banner container. The policy compliance service
 * checks each definition first; a rejection publishes failure and missed-opportunity events and
 * moves on, while an accepted definition calls its showBanner. Each show event is logged and
 * mapped to an analytics event on the event bus. A view start on a real-time bidding definition
 * also sends an impression notice to the exchange with device and session data. The stream ends
 * once a view completed event arrives.
 */
package com.brirarix.libs.ads.core.core.actions

import com.brirarix.libs.ads.core.core.domain.AdType
import com.brirarix.libs.ads.core.core.domain.BannerWaterfall
import com.brirarix.libs.ads.core.core.domain.DisplayAdTransaction
import com.brirarix.libs.ads.core.core.domain.Timer
import com.brirarix.libs.ads.core.core.domain.WaterfallDefinition
import com.brirarix.libs.ads.core.core.domain.toDisplayFailedEvent
import com.brirarix.libs.ads.core.core.domain.toDisplayOpportunityEvent
import com.brirarix.libs.ads.core.core.domain.toInterstitialClosedEvent
import com.brirarix.libs.ads.core.core.domain.toMissedOpportunityEvent
import com.brirarix.libs.ads.core.core.domain.toVideoNoRewardedEvent
import com.brirarix.libs.ads.core.core.domain.toVideoRewardedEvent
import com.brirarix.libs.ads.core.core.domain.toViewClickEvent
import com.brirarix.libs.ads.core.core.domain.toViewClosedEvent
import com.brirarix.libs.ads.core.core.domain.toViewCompletedEvent
import com.brirarix.libs.ads.core.core.domain.toViewErrorEvent
import com.brirarix.libs.ads.core.core.domain.toViewRequestEvent
import com.brirarix.libs.ads.core.core.domain.toViewStartEvent
import com.brirarix.libs.ads.core.core.domain.analytics.DisplayFailedReason
import com.brirarix.libs.ads.core.core.domain.auctions.DeviceInfoService
import com.brirarix.libs.ads.core.core.domain.auctions.ExchangeService
import com.brirarix.libs.ads.core.core.domain.auctions.NotificationRequest
import com.brirarix.libs.ads.core.core.domain.auctions.Platform
import com.brirarix.libs.ads.core.core.domain.banner.BannerContainer
import com.brirarix.libs.ads.core.core.domain.configuration.AdsConfig
import com.brirarix.libs.ads.core.core.domain.events.EventBus
import com.brirarix.libs.ads.core.core.domain.policies.PolicyComplianceService
import com.brirarix.libs.ads.core.core.domain.policies.ShowAdPolicyReject
import com.brirarix.libs.ads.core.core.domain.providers.AdShowEvent
import com.brirarix.libs.ads.core.core.domain.providers.AdShowEventName
import com.brirarix.libs.ads.core.core.domain.regulations.RegulationConsentService
import com.brirarix.libs.ads.core.core.domain.session.SessionService
import com.brirarix.libs.ads.core.core.infrastructure.log.LogType
import com.brirarix.libs.ads.core.core.infrastructure.log.Logger
import com.brirarix.libs.ads.core.core.infrastructure.log.LoggingPackage

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.disposables.Disposables
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.rxkotlin.toObservable

/**
 * Holds no per-display state, so one instance can build independent streams for many transactions.
 */
class DisplayBannerAd(
    private val bannerWaterfall: BannerWaterfall,
    private val eventBus: EventBus,
    private val timer: Timer,
    private val exchangeService: ExchangeService,
    private val adsConfig: AdsConfig,
    private val sessionService: SessionService,
    private val deviceInfoService: DeviceInfoService,
    private val policyComplianceService: PolicyComplianceService,
    private val regulationConsentService: RegulationConsentService
) {
    private val logger = Logger(this, LoggingPackage.DISPLAY)

    /**
     * Lets callers write displayBannerAd(transaction, container) and always uses the waterfall
     * given to the constructor.
     */
    operator fun invoke(
        displayAdTransaction: DisplayAdTransaction,
        bannerContainer: BannerContainer
    ): Observable<AdShowEvent> =
        traverseWaterfallAndShow(displayAdTransaction, bannerWaterfall, bannerContainer)

    /**
     * Uses transaction to track events
     * and show ads when correspond
     */
    private fun traverseWaterfallAndShow(
        displayAdTransaction: DisplayAdTransaction,
        bannerWaterfall: BannerWaterfall,
        bannerContainer: BannerContainer
    ): Observable<AdShowEvent> {
        // Bound once so concatMap can pass each definition along with the same transaction and
        // container.
        val showAd: (WaterfallDefinition) -> Observable<AdShowEvent> =
            { updateTransactionAndTryShow(it, displayAdTransaction, bannerContainer) }


        // The opportunity event is published by also when this method runs, before anyone
        // subscribes. concatMap subscribes to one definition's stream at a time, so definition B
        // is tried only after A's stream completes; the empty stream from a policy rejection falls
        // through to the next definition. takeWhile drops the first event equal to
        // AdShowEvent.viewCompleted() and disposes upstream, so later definitions are never tried.
        // An error from any definition ends the whole stream.
        return bannerWaterfall.definitions.toObservable()
            .also { eventBus.onNext(displayAdTransaction.toDisplayOpportunityEvent()) }
            .switchIfEmpty(
                ObservableSource<WaterfallDefinition> {
                    // Runs only when the waterfall has no definitions. onSubscribe must come
                    // before any other signal; the source then publishes the empty-waterfall
                    // failure and a missed opportunity and completes without emitting anything.
                    it.onSubscribe(Disposables.empty())
                    eventBus.onNext(
                        displayAdTransaction.toDisplayFailedEvent(
                            DisplayFailedReason.EMPTY_WATERFALL
                        )
                    )
                    eventBus.onNext(displayAdTransaction.toMissedOpportunityEvent())
                    it.onComplete()
                }

            )
            .concatMap(showAd)
            .takeWhile { adShowEvent: AdShowEvent -> adShowEvent != AdShowEvent.viewCompleted() }
    }

    /**
     * Returns an empty stream when either policy check rejects, which lets concatMap continue with
     * the next definition. For example, if all three definitions are rejected, three failure
     * events and three missed-opportunity events are published and the outer stream completes with
     * no show events.
     */
    private fun updateTransactionAndTryShow(
        waterfallDefinition: WaterfallDefinition,
        displayAdTransaction: DisplayAdTransaction,
        bannerContainer: BannerContainer
    ): Observable<AdShowEvent> {
        // The transaction enriched with the waterfall, this definition and its position; it
        // supplies the ad type for the first check and is used for every view event after the
        // request.
        val transactionWithWaterfallDefinition =
            displayAdTransaction.withWaterfall(
                bannerWaterfall,
                waterfallDefinition,
                bannerWaterfall.indexOf(waterfallDefinition)
            )

        val showAdOnRequest = policyComplianceService.adsEnabled(
            transactionWithWaterfallDefinition.adType,
            adsConfig
        )

        if (showAdOnRequest is ShowAdPolicyReject) {
            // Rejection events, here and after the second check, use the transaction without
            // waterfall data, and so does the view request below.
            eventBus.onNext(
                displayAdTransaction.toDisplayFailedEvent(showAdOnRequest.displayFailedReason)
            )
            eventBus.onNext(displayAdTransaction.toMissedOpportunityEvent())
            return Observable.empty()
        }

        // This check always asks about AdType.BANNER and passes whether the waterfall is a
        // fallback and whether this definition uses real-time bidding.
        val showAd = policyComplianceService.shouldShowAd(
            AdType.BANNER,
            adsConfig,
            bannerWaterfall.isFallback,
            waterfallDefinition.isRealTimeBidding
        )

        if (showAd is ShowAdPolicyReject) {
            eventBus.onNext(displayAdTransaction.toDisplayFailedEvent(showAd.displayFailedReason))
            eventBus.onNext(displayAdTransaction.toMissedOpportunityEvent())
            return Observable.empty()
        }
        // Published before showBanner is called, so a request event exists even if the provider
        // never emits.
        trackViewEvents(AdShowEvent.viewRequest(), displayAdTransaction)

        // A null stream from showBanner becomes an error, which through concatMap terminates the
        // whole display stream instead of moving to the next definition. Each event showBanner
        // emits is tracked and then passed on unchanged.
        return (waterfallDefinition.showBanner(
            displayAdTransaction.location,
            bannerContainer
        )
            ?.doOnNext { trackViewEvents(it, transactionWithWaterfallDefinition) }
            ?: Observable.error(Throwable("missing waterfall definition to show")))
    }

    /**
     * Logs every event and maps its name to one event bus message; names without a branch are only
     * logged. It is internal, not private, so code elsewhere in the module can call it.
     */
    internal fun trackViewEvents(
        adShowEvent: AdShowEvent,
        transactionWithWaterfallDefinition: DisplayAdTransaction
    ) {
        logger.debug(
            "AdShowEvent",
            mapOf(
                "type" to LogType.DISPLAY,
                "event" to adShowEvent.adShowEventName
        )
        )
        when (adShowEvent.adShowEventName) {
            AdShowEventName.ViewStarted -> {
                // Only a definition flagged for real-time bidding triggers the exchange impression
                // notice, and a transaction without a definition skips it. The view start event is
                // published either way, stamped with the timer's current time.
                transactionWithWaterfallDefinition.waterfallDefinition?.takeIf { it.isRealTimeBidding }
                    ?.let { notifyImpression(transactionWithWaterfallDefinition) }
                eventBus.onNext(
                    transactionWithWaterfallDefinition.toViewStartEvent(
                        timer.currentTimeMillis()
                    )
                )
            }
            AdShowEventName.ViewRequest ->
                eventBus.onNext(transactionWithWaterfallDefinition.toViewRequestEvent())
            AdShowEventName.ViewCompleted ->
                eventBus.onNext(transactionWithWaterfallDefinition.toViewCompletedEvent())
            AdShowEventName.ViewClicked ->
                eventBus.onNext(transactionWithWaterfallDefinition.toViewClickEvent())
            AdShowEventName.InterstitialImpression ->
                eventBus.onNext(transactionWithWaterfallDefinition.toInterstitialClosedEvent())
            AdShowEventName.VideoRewarded ->
                eventBus.onNext(transactionWithWaterfallDefinition.toVideoRewardedEvent())
            AdShowEventName.VideoNotRewarded ->
                eventBus.onNext(transactionWithWaterfallDefinition.toVideoNoRewardedEvent())
            // Error and closed events carry the timer's current time, as view start does; the
            // other mapped events take no timestamp.
            AdShowEventName.ViewError ->
                eventBus.onNext(
                    transactionWithWaterfallDefinition.toViewErrorEvent(
                        timer.currentTimeMillis()
                    )
                )
            AdShowEventName.ViewClosed ->
                eventBus.onNext(
                    transactionWithWaterfallDefinition.toViewClosedEvent(timer.currentTimeMillis())
                )
            else -> {
            }
        }
    }

    /**
     * The subscription starts at once and its disposable is discarded, so the notice runs apart
     * from the display stream and a failure is only logged. Device info is fetched first; session
     * info and the consent status are read when it arrives.
     */
    private fun notifyImpression(transaction: DisplayAdTransaction) {
        deviceInfoService.get().flatMapCompletable { deviceInfo ->
            sessionService.get().let { info ->
                exchangeService.notifyImpression(
                    NotificationRequest(
                        transaction.auctionId,
                        adsConfig.publisherId,
                        adsConfig.applicationId,
                        adsConfig.sdkProvider,
                        deviceInfo.sdkVersion,
                        Platform.Android,
                        transaction.providerId,
                        transaction.adType,
                        transaction.opportunityId,
                        transaction.clientTimestamp,
                        info.firstInstallId,
                        info.sessionId,
                        info.userType,
                        regulationConsentService.currentGDPRConsentStatus
                    )
                )
            }
        }
            .subscribeBy(
                onError = {
                    logger.error(
                        "Notify impression to exchange failed",
                        mapOf("type" to LogType.EXCHANGE_ERROR),
                        it
                    )
                },
                onComplete = {
                    logger.debug(
                        "Notify impression was sent to exchange",
                        mapOf("type" to LogType.EXCHANGE)
                    )
                }
            )
    }
}
