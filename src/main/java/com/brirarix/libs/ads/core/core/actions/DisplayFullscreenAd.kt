/*
 * Shows one fullscreen ad for a placement by trying the primary merged waterfall and then the
 * fallback one, and reports each step on the event bus. invoke merges the cached entries, reads
 * the primary cache context and makes one opportunity id for the whole call. Each attempt runs
 * canDisplay and then doDisplay, which walks the entries in order until one starts a view.
 * Real-time bidding entries that start a view also mark the auction bid and send an impression to
 * the exchange without waiting for it. Nothing runs until the returned Completable is subscribed.
 */
package com.brirarix.libs.ads.core.core.actions

import com.brirarix.libs.ads.core.core.domain.AdType
import com.brirarix.libs.ads.core.core.domain.CacheableWaterfall
import com.brirarix.libs.ads.core.core.domain.InternetConnectionService
import com.brirarix.libs.ads.core.core.domain.RealTimeBiddingWaterfallDefinition
import com.brirarix.libs.ads.core.core.domain.Timer
import com.brirarix.libs.ads.core.core.domain.UUIDGenerator
import com.brirarix.libs.ads.core.core.domain.Waterfall
import com.brirarix.libs.ads.core.core.domain.analytics.DisplayFailedReason
import com.brirarix.libs.ads.core.core.domain.auctions.Auction
import com.brirarix.libs.ads.core.core.domain.auctions.DeviceInfoService
import com.brirarix.libs.ads.core.core.domain.auctions.ExchangeService
import com.brirarix.libs.ads.core.core.domain.auctions.NotificationRequest
import com.brirarix.libs.ads.core.core.domain.auctions.Platform
import com.brirarix.libs.ads.core.core.domain.configuration.AdsConfig
import com.brirarix.libs.ads.core.core.domain.events.DisplayEvent
import com.brirarix.libs.ads.core.core.domain.events.DisplayFailedEvent
import com.brirarix.libs.ads.core.core.domain.events.DisplayOpportunityEvent
import com.brirarix.libs.ads.core.core.domain.events.EventBus
import com.brirarix.libs.ads.core.core.domain.events.MissedOpportunityEvent
import com.brirarix.libs.ads.core.core.domain.events.ProviderType
import com.brirarix.libs.ads.core.core.domain.events.WaterfallType
import com.brirarix.libs.ads.core.core.domain.policies.PolicyComplianceService
import com.brirarix.libs.ads.core.core.domain.policies.ShowAdPolicyReject
import com.brirarix.libs.ads.core.core.domain.providers.AdShowEvent
import com.brirarix.libs.ads.core.core.domain.providers.AdShowEventName
import com.brirarix.libs.ads.core.core.domain.regulations.RegulationConsentService
import com.brirarix.libs.ads.core.core.domain.session.SessionService
import com.brirarix.libs.ads.core.core.domain.waterfalls.CacheContext
import com.brirarix.libs.ads.core.core.domain.waterfalls.CacheRoutineStatusRepository
import com.brirarix.libs.ads.core.core.domain.waterfalls.CachedProvider
import com.brirarix.libs.ads.core.core.domain.waterfalls.MergeWaterfallResultRejected
import com.brirarix.libs.ads.core.core.domain.waterfalls.MergeWaterfallResultSuccess
import com.brirarix.libs.ads.core.core.domain.waterfalls.MergeWaterfallService
import com.brirarix.libs.ads.core.core.domain.waterfalls.MergedCachedEntries
import com.brirarix.libs.ads.core.core.domain.waterfalls.MergedEntry
import com.brirarix.libs.ads.core.core.infrastructure.log.LogType
import com.brirarix.libs.ads.core.core.infrastructure.log.Logger
import com.brirarix.libs.ads.core.core.infrastructure.log.LoggingPackage

import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.rxkotlin.toObservable

/**
 * All collaborators are injected. The auction is nullable: when it is null, bidding entries still
 * send impressions, but no bid is marked as shown.
 */
class DisplayFullscreenAd(
    private val cacheableWaterfall: CacheableWaterfall,
    private val auction: Auction?,
    private val eventBus: EventBus,
    private val uuidGenerator: UUIDGenerator,
    private val timer: Timer,
    private val exchangeService: ExchangeService,
    private val adsConfig: AdsConfig,
    private val internetConnectionService: InternetConnectionService,
    private val sessionService: SessionService,
    private val deviceInfoService: DeviceInfoService,
    private val policyComplianceService: PolicyComplianceService,
    private val mergeWaterfallService: MergeWaterfallService,
    private val cacheRoutineStatusRepo: CacheRoutineStatusRepository,
    private val regulationConsentService: RegulationConsentService
    ) {

    private val logger = Logger(this, LoggingPackage.DISPLAY)

    /**
     * Returns a Completable that completes whether or not an ad was shown; it fails only when the
     * merge is rejected or something in the chain throws. The merge sits in fromCallable, so it
     * runs at subscription, and each subscribe merges again and gets a new opportunity id.
     */
    fun invoke(location: String): Completable {
        return Single.fromCallable {
            mergeWaterfallService.mergeEntries(cacheableWaterfall.adType)
        }.map {
            // A rejected merge is logged under CACHE and its error is rethrown. This ends the
            // Completable before the inner chain is built, so no opportunity event is emitted.
            if (it is MergeWaterfallResultRejected) {
                logger.error(
                    "error merging the waterfall",
                    mapOf("type" to LogType.CACHE),
                    it.error
                )
                throw it.error
            }
            it
        }.flatMapCompletable { mergeResult ->
            val cacheContext =
                cacheRoutineStatusRepo.get(cacheableWaterfall.adType, WaterfallType.primary)
            // Without a stored primary cache context, events carry -1 as the last visited position
            // and an empty cache id.
            val lastVisitedPosition = cacheContext?.lastVisitedPosition ?: -1

            val cacheId = cacheContext?.id ?: ""

            // One id per invoke. It goes to the primary and fallback attempts and to every event
            // they publish, so the opportunity, its display events and any miss can be joined.
            val opportunityId = uuidGenerator.next()

            // Reaching here means the merge was not rejected. Inside run, the cast exposes
            // waterfallEntries and fallbackEntries.
            val success = mergeResult as MergeWaterfallResultSuccess
            success.run {

                // We chain displays in case one fails.
                // 1st option is waterfall (primary)
                return@run displayIfAdTypeEnabled(
                    waterfallEntries,
                    cacheContext,
                    opportunityId,
                    location
                )
                    .doOnSubscribe {
                        // Fires once when the primary attempt is subscribed, before its canDisplay
                        // runs. The opportunity is therefore recorded even when the primary is
                        // blocked and the fallback is used, and it always describes the primary
                        // waterfall.
                        trackDisplayOpportunity(
                            opportunityId,
                            waterfallEntries.originalWaterfall,
                            location,
                            lastVisitedPosition,
                            cacheId,
                            waterfallEntries.toEventAttribute()
                        )
                    }

                    .flatMap {
                        // true means an entry started a view, so the fallback Single is never
                        // built. A false from the primary, for any reason, hands the same
                        // opportunity to the fallback entries.
                        if (it) Single.just(true)
                        // 2nd option is fallback waterfall
                        else displayIfAdTypeEnabled(
                            fallbackEntries,
                            cacheContext,
                            opportunityId,
                            location
                        )
                    }
                    .doOnSuccess {
                        // A miss is published only when both attempts returned false. It names the
                        // primary waterfall and cache context, not the fallback.
                        if (!it) {
                            trackMissedOpportunity(
                                opportunityId,
                                location,
                                waterfallEntries.originalWaterfall,
                                lastVisitedPosition,
                                cacheId,
                                waterfallEntries.toEventAttribute()
                            )
                        }
                    }
                    // the displayed flag is dropped here
                    .toCompletable()
            }
        }
    }

    /**
     * Takes the ad type from cacheableWaterfall and the waterfall type from the waterfall passed
     * in.
     */
    private fun trackDisplayOpportunity(
        opportunityId: String,
        waterfall: Waterfall,
        location: String,
        lastVisitedPositionInWaterfall: Int,
        cacheId: String,
        cachedProviders: List<CachedProvider>
    ) {
        logger.debug("AdShowEvent", mapOf("type" to LogType.DISPLAY, "event" to "ViewOpportunity"))
        eventBus.onNext(
            DisplayOpportunityEvent(
                adType = cacheableWaterfall.adType,
                opportunityId = opportunityId,
                waterfallId = waterfall.trackingId,
                placementId = location,
                waterfallSize = waterfall.size,
                lastVisitedPositionInWaterfall = lastVisitedPositionInWaterfall,
                cacheId = cacheId,
                waterfallType = waterfall.waterfallType(),
                cachedProviders = cachedProviders
            )
        )
    }

    /**
     * Unlike the opportunity event, this takes its ad type from the waterfall passed in, and
     * isCacheRefresh is always set to true.
     */
    private fun trackMissedOpportunity(
        opportunityId: String,
        location: String,
        waterfall: Waterfall,
        lastVisitedPositionInWaterfall: Int,
        cacheId: String,
        cachedProviders: List<CachedProvider>
    ) {
        logger.debug(
            "AdShowEvent",
            mapOf("type" to LogType.DISPLAY, "event" to "MissedOpportunity")
        )
        eventBus.onNext(
            MissedOpportunityEvent(
                adType = waterfall.adType,
                opportunityId = opportunityId,
                waterfallId = waterfall.trackingId,
                placementId = location,
                waterfallSize = waterfall.size,
                lastVisitedPositionInWaterfall = lastVisitedPositionInWaterfall,
                isCacheRefresh = true,
                cacheId = cacheId,
                waterfallType = waterfall.waterfallType(),
                cachedProviders = cachedProviders
            )
        )
    }

    /**
     * canDisplay is wrapped in fromCallable, so the policy and emptiness checks run on
     * subscription, not when the chain is built. The fallback Single is only created inside
     * invoke's flatMap, so its checks see the state after the primary finished. A failed check
     * yields false without showing anything.
     */
    private fun displayIfAdTypeEnabled(
        mergedCachedEntries: MergedCachedEntries,
        cacheContext: CacheContext?,
        opportunityId: String,
        location: String
    ) = Single.fromCallable {
        canDisplay(mergedCachedEntries, cacheContext, opportunityId, location)
    }.flatMap {
        if (it)
            doDisplay(opportunityId, location, mergedCachedEntries, cacheContext)
        else
            Single.just(false)
    }

    /**
     * Returns false after publishing exactly one DisplayFailedEvent, or true with no event. The
     * policy check comes first, so a disabled ad type is reported with the policy's reason even
     * when the entries are also empty.
     */
    private fun canDisplay(
        mergedCachedEntries: MergedCachedEntries,
        cacheContext: CacheContext?,
        opportunityId: String,
        location: String
    ): Boolean {
        val result = policyComplianceService.adsEnabled(
            mergedCachedEntries.originalWaterfall.adType,
            adsConfig
        )
        val waterfall = mergedCachedEntries.originalWaterfall

        if (result is ShowAdPolicyReject) {
            trackDisplayFailedEvent(
                result.displayFailedReason,
                waterfall,
                opportunityId,
                location,
                cacheContext,
                mergedCachedEntries.toEventAttribute()
            )
            return false
        }

        // For empty entries, connectivity at this moment picks the reason: no network gives
        // NO_INTERNET_CONNECTION, otherwise EMPTY_WATERFALL.
        if (mergedCachedEntries.isEmpty) {
            trackDisplayFailedEvent(
                if (!internetConnectionService.isNetworkAvailable())
                    DisplayFailedReason.NO_INTERNET_CONNECTION
                else
                    DisplayFailedReason.EMPTY_WATERFALL,
                waterfall,
                opportunityId,
                location,
                cacheContext,
                mergedCachedEntries.toEventAttribute()
            )
            return false
        }

        return true
    }

    /**
     * Passes the caller's location to the entry. This differs from the entry's own placementId,
     * which view events report.
     */
    private fun doShowAd(mergedEntry: MergedEntry, location: String): Observable<AdShowEvent> {
        return mergedEntry.originalWaterfallEntry.show(location)
    }

    /**
     * Shows entries one at a time. It resolves to true if any entry emitted ViewStarted; otherwise
     * it publishes one DisplayFailedEvent and resolves to false.
     */
    private fun doDisplay(
        opportunityId: String,
        location: String,
        mergedCachedEntries: MergedCachedEntries,
        cacheContext:
        CacheContext?
    ): Single<Boolean> {
        // Taken once per attempt, so every duration counts from the start of the attempt, not from
        // the current entry. For example, if the first entry fails after 1200 ms, the next entry's
        // request reports about 1200.
        val startTime = timer.currentTimeMillis()
        // concatMap subscribes to the next entry only after the previous show Observable
        // completes, so entries are tried strictly in merged order. Each entry's request event is
        // published before its show starts, but it is not part of the stream that toList collects.
        return mergedCachedEntries.entries.toObservable()

            .concatMap { mergedEntry ->
                trackViewEvent(
                    AdShowEvent.viewRequest(),
                    mergedCachedEntries,
                    mergedEntry,
                    opportunityId,
                    location,
                    timer.elapsedTimeInMillis(startTime)
                )

                // Any error from show becomes one viewError event followed by completion. A
                // failing provider therefore moves the attempt on to the next entry instead of
                // failing the Single.
                return@concatMap doShowAd(mergedEntry, location)
                    .onErrorReturn { AdShowEvent.viewError() }
                    .doOnNext { event ->
                        val duration = timer.elapsedTimeInMillis(startTime)
                        // Every emitted event, ViewClosed included, is published here before
                        // takeWhile sees it.
                        trackViewEvent(
                            event,
                            mergedCachedEntries,
                            mergedEntry,
                            opportunityId,
                            location,
                            duration
                        )
                        // takeWhile below stops at the first ViewClosed and disposes the upstream,
                        // so no later entry is shown after a closed view. An entry whose show
                        // completes without ViewClosed lets concatMap move on to the next entry.
                        val viewStarted = event.adShowEventName == AdShowEventName.ViewStarted
                        val viewError = event.adShowEventName == AdShowEventName.ViewError

                        val adType = mergedEntry.originalWaterfallEntry.adType

                        // For bidding entries, ViewStarted sends the impression, and either
                        // ViewStarted or ViewError marks the bid as shown. Nothing is marked when
                        // auction is null.
                        if (mergedEntry.originalWaterfallEntry.isRealTimeBidding) {
                            if (viewStarted) {
                                notifyImpression(mergedEntry, opportunityId)
                            }
                            if (viewStarted || viewError) {
                                auction?.markBidAsShown()
                            }
                        }

                        // Records a show for the entry's ad type on every ViewStarted, whether the
                        // entry is bidding or not.
                        if (viewStarted) {
                            sessionService.saveShowForAdType(adType)
                        }
                    }
            }

            // stop at the first closed view
            .takeWhile { it.adShowEventName != AdShowEventName.ViewClosed }

            .toList()

            // only continue when no entry started a view
            .filter { events ->
                events
                    .map { it.adShowEventName == AdShowEventName.ViewStarted }
                    .contains(true)
                    .not()
            }
            .flatMap { events ->
                Completable.fromCallable {
                    // Reached only when no collected event is ViewStarted, for example when every
                    // entry errored. An attempt that did start a view leaves an empty Maybe, which
                    // toSingle turns into true.
                    logger.debug(
                        "error displaying ad for ${mergedCachedEntries.originalWaterfall.adType}",
                        mapOf("type" to LogType.DISPLAY_ERROR, "context" to cacheContext)
                    )
                    // A reason stored on the merged entries wins. Only when there is none is a
                    // reason derived from the collected show events.
                    val reason = mergedCachedEntries.reasonForEmpty ?: detectFailedReason(events)
                    trackDisplayFailedEvent(
                        reason,
                        mergedCachedEntries.originalWaterfall,
                        opportunityId,
                        location,
                        cacheContext,
                        mergedCachedEntries.toEventAttribute()
                    )
                }.andThen(Maybe.just(false))
            }

            .toSingle(true)
    }

    /**
     * Reads the position and cache id from the given context itself, defaulting to -1 and an empty
     * id. A null trackingId is replaced by an empty string.
     */
    private fun trackDisplayFailedEvent(
        reason: DisplayFailedReason,
        waterfall: Waterfall,
        opportunityId: String,
        location: String,
        cacheContext: CacheContext?,
        cachedProviders: List<CachedProvider>
    ) {
        logger.debug(
            "AdShowEvent",
            mapOf("type" to LogType.DISPLAY_ERROR, "event" to "DisplayFailed")
        )
        eventBus.onNext(
            DisplayFailedEvent(
                adType = waterfall.adType,
                opportunityId = opportunityId,
                waterfallId = waterfall.trackingId ?: "",
                placementId = location,
                waterfallSize = waterfall.size,
                waterfallType = waterfall.waterfallType(),
                reason = reason,
                lastVisitedPositionInWaterfall = cacheContext?.lastVisitedPosition ?: -1,
                cacheId = cacheContext?.id ?: "",
                cachedProviders = cachedProviders
            )
        )
    }

    /**
     * Publishes one DisplayEvent per request or show event. Provider details come from the entry
     * and waterfall details from its merged set, and duration is whatever the caller measured
     * since the attempt began.
     */
    private fun trackViewEvent(
        adShowEvent: AdShowEvent,
        mergedCachedEntries: MergedCachedEntries,
        mergedEntry: MergedEntry,
        opportunityId: String,
        location: String,
        duration: Long
    ) {
        logger.debug(
            "AdShowEvent",
            mapOf("type" to LogType.DISPLAY, "event" to adShowEvent.adShowEventName)
        )
        val auctionId: String = getAuctionId(mergedEntry)

        eventBus.onNext(
            DisplayEvent(
                eventName = adShowEvent.adShowEventName,
                adType = mergedEntry.originalWaterfallEntry.adType,
                waterfallType = mergedCachedEntries.originalWaterfall.waterfallType(),
                opportunityId = opportunityId,
                waterfallId = mergedCachedEntries.originalWaterfall.trackingId,
                providerId = mergedEntry.originalWaterfallEntry.providerId,
                placementId = mergedEntry.originalWaterfallEntry.placementId,
                positionOnOriginalWaterfall = mergedEntry.positionOnOriginalWaterfall,
                waterfallSize = mergedCachedEntries.originalWaterfall.size,
                providerType = ProviderType.from(mergedEntry.originalWaterfallEntry.isRealTimeBidding),
                location = location,
                duration = duration,
                auctionId = auctionId
            )
        )
    }

    /**
     * Assumes every entry flagged as real-time bidding is a RealTimeBiddingWaterfallDefinition;
     * otherwise the cast throws. Non-bidding entries give an empty id.
     */
    private fun getAuctionId(mergedEntry: MergedEntry): String {
        val auctionId = if (mergedEntry.originalWaterfallEntry.isRealTimeBidding) {
            (mergedEntry.originalWaterfallEntry as RealTimeBiddingWaterfallDefinition).auctionId
        } else {
            ""
        }
        return auctionId
    }

    /**
     * Only the events emitted by the show streams are checked, not the request events tracked
     * before each show. If none equals AdShowEvent.viewRequest(), connectivity picks between
     * NO_INTERNET_CONNECTION and NO_AD_AVAILABLE.
     */
    private fun detectFailedReason(events: List<AdShowEvent>): DisplayFailedReason {
        if (!events.contains(AdShowEvent.viewRequest())) {
            return if (!internetConnectionService.isNetworkAvailable()) {
                DisplayFailedReason.NO_INTERNET_CONNECTION
            } else {
                DisplayFailedReason.NO_AD_AVAILABLE
            }
        }

        // Otherwise the ad type of this class decides. For example, an interstitial stream holding
        // a request event but no ViewStarted yields INTERSTITIAL_ADNET_ERROR, and a banner yields
        // UNKNOWN_REASON.
        return when (cacheableWaterfall.adType) {
            AdType.BANNER -> DisplayFailedReason.UNKNOWN_REASON
            AdType.INTERSTITIAL -> DisplayFailedReason.INTERSTITIAL_ADNET_ERROR
            AdType.REWARDED_VIDEO -> DisplayFailedReason.REWARDED_VIDEO_ADNET_ERROR
        }
    }

    /**
     * The subscription is started here and not kept. The display chain neither waits for the
     * exchange nor sees its failures, which are only logged.
     */
    internal fun notifyImpression(mergedEntry: MergedEntry, opportunityId: String) {
        deviceInfoService.get()
            .flatMapCompletable { deviceInfo ->
                val sessionInfo = sessionService.get()
                // Session data and the timestamp are both read when the device info arrives. The
                // timestamp is sent as milliseconds in string form.
                exchangeService.notifyImpression(
                    NotificationRequest(
                        getAuctionId(mergedEntry),
                        adsConfig.publisherId,
                        adsConfig.applicationId,
                        adsConfig.sdkProvider,
                        deviceInfo.sdkVersion,
                        Platform.Android,
                        mergedEntry.originalWaterfallEntry.providerId,
                        cacheableWaterfall.adType,
                        opportunityId,
                        timer.currentTimeMillis().toString(),
                        sessionInfo.firstInstallId,
                        sessionInfo.sessionId,
                        sessionInfo.userType,
                        regulationConsentService.currentGDPRConsentStatus
                    )
                )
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
