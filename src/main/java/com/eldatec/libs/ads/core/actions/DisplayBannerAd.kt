/*
 * Shows a banner by walking a waterfall of ad definitions. A subscription creates a transaction
 * and publishes a display-opportunity event, then tries each definition in order until one emits
 * the view-completed event. Before a definition is tried, two policy checks can skip it; a skip
 * publishes missed-opportunity and display-failed events. Otherwise the definition's banner events
 * are passed downstream, and trackViewEvents turns each one into an event-bus event. When a
 * real-time-bidding banner starts, an impression notice is sent to the exchange in the background.
 */
package com.eldatec.libs.ads.core.actions

import com.eldatec.libs.ads.core.domain.AdType
import com.eldatec.libs.ads.core.domain.BannerWaterfall
import com.eldatec.libs.ads.core.domain.DisplayAdTransaction
import com.eldatec.libs.ads.core.domain.GDPRManager
import com.eldatec.libs.ads.core.domain.PolicyComplianceService
import com.eldatec.libs.ads.core.domain.Timer
import com.eldatec.libs.ads.core.domain.UUIDGenerator
import com.eldatec.libs.ads.core.domain.WaterfallDefinition
import com.eldatec.libs.ads.core.domain.auctions.DeviceInfoService
import com.eldatec.libs.ads.core.domain.auctions.ExchangeService
import com.eldatec.libs.ads.core.domain.auctions.NotificationRequest
import com.eldatec.libs.ads.core.domain.auctions.Platform
import com.eldatec.libs.ads.core.domain.banner.BannerContainer
import com.eldatec.libs.ads.core.domain.configuration.AdsConfig
import com.eldatec.libs.ads.core.domain.events.EventBus
import com.eldatec.libs.ads.core.domain.policies.ShowAdPolicyReject
import com.eldatec.libs.ads.core.domain.providers.AdShowEvent
import com.eldatec.libs.ads.core.domain.providers.AdShowEventName
import com.eldatec.libs.ads.core.domain.session.SessionService
import com.eldatec.libs.ads.core.domain.toDisplayFailedEvent
import com.eldatec.libs.ads.core.domain.toDisplayOpportunityEvent
import com.eldatec.libs.ads.core.domain.toMissedOpportunityEvent
import com.eldatec.libs.ads.core.domain.toViewClickEvent
import com.eldatec.libs.ads.core.domain.toViewCompletedEvent
import com.eldatec.libs.ads.core.domain.toViewClosedEvent
import com.eldatec.libs.ads.core.domain.toViewErrorEvent
import com.eldatec.libs.ads.core.domain.toViewRequestEvent
import com.eldatec.libs.ads.core.domain.toViewStartEvent
import com.eldatec.libs.ads.core.domain.toInterstitialClosedEvent
import com.eldatec.libs.ads.core.domain.toVideoNoRewardedEvent
import com.eldatec.libs.ads.core.domain.toVideoRewardedEvent
import com.eldatec.libs.ads.core.infrastructure.log.LogType
import com.eldatec.libs.ads.core.infrastructure.log.LoggingPackage
import com.eldatec.libs.ads.core.infrastructure.log.WildlifeLogging

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.rxkotlin.toObservable

class DisplayBannerAd(
  private val bannerWaterfall: BannerWaterfall,
  private val eventBus: EventBus,
  private val uuidGenerator: UUIDGenerator,
  private val timer: Timer,
  private val exchangeService: ExchangeService,
  private val adsConfig: AdsConfig,
  private val sessionService: SessionService,
  private val deviceInfoService: DeviceInfoService,
  private val policyComplianceService: PolicyComplianceService,
  private val gdprManager: GDPRManager
) {

  private val logger = WildlifeLogging(this, LoggingPackage.DISPLAY)

  /**
   * The transaction is built inside Single.fromCallable, so nothing runs until subscription, and
   * each new subscription gets a fresh id and its own opportunity event.
   */
  operator fun invoke(location: String, bannerContainer: BannerContainer): Observable<AdShowEvent> {
    return createTransaction(location)
      .flatMapObservable { traverseWaterfallAndShow(it, bannerWaterfall, bannerContainer) }
  }

  private fun traverseWaterfallAndShow(
    transaction: DisplayAdTransaction,
    bannerWaterfall: BannerWaterfall,
    bannerContainer: BannerContainer
  ): Observable<AdShowEvent> {
    // concatMap subscribes to the next definition only after the previous stream completes, so a
    // skipped definition (empty stream) moves on at once. An error from any definition ends the
    // whole traversal. takeWhile drops the view-completed event and everything after it, but
    // doOnNext in updateTransactionAndTryShow has already tracked it.
    return bannerWaterfall
      .definitions
      .toObservable()
      .concatMap { waterfallDefinition ->
        updateTransactionAndTryShow(
          waterfallDefinition,
          transaction,
          bannerContainer
        )
      }
      .takeWhile { it != AdShowEvent.viewCompleted() }
  }

  private fun updateTransactionAndTryShow(
    waterfallDefinition: WaterfallDefinition,
    displayAdTransaction: DisplayAdTransaction,
    bannerContainer: BannerContainer
  ): Observable<AdShowEvent> {
    // Each attempt gets a copy of the transaction pointing at the current definition and its
    // position in the waterfall, so events for the second definition carry index 1.
    val transaction = displayAdTransaction.withWaterfall(
      bannerWaterfall,
      waterfallDefinition,
      bannerWaterfall.indexOf(waterfallDefinition)
    )
    // The view request is tracked before any policy check, so a definition that is then rejected
    // still produces a view-request event.
    trackViewEvents(AdShowEvent.viewRequest(), transaction)
    // This check uses the transaction's own ad type and the config; the one below passes BANNER
    // explicitly, plus whether the waterfall is a fallback and whether this definition is
    // real-time bidding.
    val shouldShowAd = policyComplianceService.adsEnabled(transaction.adType, adsConfig)
    if (shouldShowAd is ShowAdPolicyReject) {
      eventBus.onNext(toMissedOpportunityEvent(displayAdTransaction))
      eventBus.onNext(toDisplayFailedEvent(displayAdTransaction, shouldShowAd.displayFailedReason))
      // Returning an empty stream, rather than an error, lets the waterfall continue with the next
      // definition.
      return Observable.empty()
    }
    val shouldShowAdForCustomerExperience = policyComplianceService.shouldShowAd(
      AdType.BANNER,
      adsConfig,
      bannerWaterfall.isFallback,
      waterfallDefinition.isRealTimeBidding
    )
    if (shouldShowAdForCustomerExperience is ShowAdPolicyReject) {
      eventBus.onNext(toMissedOpportunityEvent(displayAdTransaction))
      eventBus.onNext(
        toDisplayFailedEvent(
          displayAdTransaction,
          shouldShowAdForCustomerExperience.displayFailedReason
        )
      )
      return Observable.empty()
    }
    // If showBanner returns null, the resulting error stream stops the traversal instead of
    // falling through to later definitions.
    return waterfallDefinition
      .showBanner(transaction.location, bannerContainer)
      ?.doOnNext { trackViewEvents(it, transaction) }
      ?: Observable.error(Throwable("missing waterfall definition to show"))
  }

  /**
   * The first definition seeds the transaction. If the definitions are empty, first() throws, and
   * fromCallable delivers that as an error of the Single.
   */
  private fun createTransaction(location: String): Single<DisplayAdTransaction> {
    return Single.fromCallable {
      val clientTimestamp = timer.currentTimeMillis()
      val transaction = DisplayAdTransaction(
        uuidGenerator.next(),
        bannerWaterfall.definitions.first(),
        bannerWaterfall,
        clientTimestamp,
        location
      )
      eventBus.onNext(toDisplayOpportunityEvent(transaction))
      transaction
    }
  }

  /**
   * Each event name maps to one event-bus event. ViewStarted, ViewError and ViewClosed also stamp
   * the current time. Names not listed here are logged and otherwise ignored.
   */
  internal fun trackViewEvents(adShowEvent: AdShowEvent, transaction: DisplayAdTransaction) {
    logger.debug("AdShowEvent", mapOf("type" to LogType.DISPLAY, "event" to adShowEvent.adShowEventName))
    when (adShowEvent.adShowEventName) {
      AdShowEventName.ViewStarted -> {
        // The definition is nullable, so a missing one counts as not real-time bidding and sends
        // no impression notice.
        if (transaction.waterfallDefinition?.isRealTimeBidding == true) {
          notifyImpression(transaction)
        }
        eventBus.onNext(toViewStartEvent(transaction, timer.currentTimeMillis()))
      }

      AdShowEventName.ViewRequest -> eventBus.onNext(toViewRequestEvent(transaction))
      AdShowEventName.ViewCompleted -> eventBus.onNext(toViewCompletedEvent(transaction))
      AdShowEventName.ViewClicked -> eventBus.onNext(toViewClickEvent(transaction))
      AdShowEventName.InterstitialImpression -> eventBus.onNext(toInterstitialClosedEvent(transaction))
      AdShowEventName.VideoRewarded -> eventBus.onNext(toVideoRewardedEvent(transaction))
      AdShowEventName.VideoNotRewarded -> eventBus.onNext(toVideoNoRewardedEvent(transaction))
      AdShowEventName.ViewError -> eventBus.onNext(toViewErrorEvent(transaction, timer.currentTimeMillis()))
      AdShowEventName.ViewClosed -> eventBus.onNext(toViewClosedEvent(transaction, timer.currentTimeMillis()))
      else -> {
      }
    }
  }

  /**
   * Device info is fetched first, and the session is read only once it arrives. The request
   * combines transaction ids, config identifiers, session data and the current GDPR consent
   * status.
   */
  private fun notifyImpression(transaction: DisplayAdTransaction) {
    val notificationRequest = deviceInfoService
      .get()
      .flatMapCompletable { deviceInfo ->
        val clientSessionInfo = sessionService.get()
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
            clientSessionInfo.firstInstallId,
            clientSessionInfo.sessionId,
            clientSessionInfo.userType,
            gdprManager.getGDPRConsentStatus()
          )
        )
      }
    // The Disposable is not kept, so the notice runs independently of the display stream, and a
    // failure is only logged.
    notificationRequest.subscribeBy(
      onError = { logger.error("Notify impression to exchange failed", mapOf("type" to LogType.EXCHANGE_ERROR), it) },
      onComplete = { logger.debug("Notify impression was sent to exchange", mapOf("type" to LogType.EXCHANGE)) }
    )
  }
}
