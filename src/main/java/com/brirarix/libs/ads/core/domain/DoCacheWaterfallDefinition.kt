/*
 * Runs one cache attempt for a waterfall definition and reports it on the event bus and the debug
 * log. invoke starts a stopwatch, builds a CacheAdTransaction and emits a request event. It then
 * caches through the definition under its timeout and stamps the result with the cache id and the
 * elapsed time. Last, it emits a success, provider-fail or timeout event and returns the bare
 * AdCacheResult. Each subscription repeats the whole sequence, including the request event.
 */
package com.brirarix.libs.ads.core.domain

import com.brirarix.libs.ads.core.domain.events.EventBus
import com.brirarix.libs.ads.core.domain.providers.AdCacheResult
import com.brirarix.libs.ads.core.domain.providers.AdCacheResultProviderFail
import com.brirarix.libs.ads.core.domain.providers.AdCacheResultSuccess
import com.brirarix.libs.ads.core.domain.providers.AdCacheResultTimeoutFail
import com.brirarix.libs.ads.core.infrastructure.device.time.Stopwatch
import com.brirarix.libs.ads.core.infrastructure.device.time.Timer
import com.brirarix.libs.ads.core.infrastructure.log.LogType
import com.brirarix.libs.ads.core.infrastructure.log.Logger
import com.brirarix.libs.ads.core.infrastructure.log.LoggingPackage
import com.brirarix.libs.ads.core.utils.RxUtils

import io.reactivex.Single
import java.util.concurrent.TimeUnit

class DoCacheWaterfallDefinition(
  private val eventBus: EventBus,
  private val timer: Timer
) {

  private val log = Logger(DoCacheWaterfallDefinition::class, LoggingPackage.CACHE)

  operator fun invoke(
    waterfallDefinitionInformation: WaterfallDefinitionInformation,
    cacheId: String,
    auctionRoutineId: String? = null
  ): Single<AdCacheResult> {

    // The stopwatch starts when invoke is called, not when the returned Single is subscribed, so
    // the recorded elapsed time includes any delay before subscription.
    val stopwatch = timer.createStopwatch().start()

    return RxUtils.runOnIOReturnsOnIO(
      Single
        .fromCallable {
          // This first transaction is built without an elapsed time or a result, only so that the
          // request event can be emitted before caching starts.
          val cacheAdTransaction = CacheAdTransaction(
            cacheId = cacheId,
            waterfallDefinitionInformation = waterfallDefinitionInformation,
            timeoutInMillis = waterfallDefinitionInformation.definition.timeoutInMilliseconds,
            auctionRoutineId = auctionRoutineId
          )
          trackCacheRequestEvent(cacheAdTransaction)

          cacheAdTransaction
        }
    )
      .flatMap { cacheAdTransaction ->
        cacheWaterfallDefinition(cacheAdTransaction, stopwatch)
      }
      .doOnSuccess {
        // Runs only on success; an error from the definition's cache Single skips end tracking and
        // reaches the subscriber as an error, because the timeout fallback replaces only a
        // timeout.
        trackCacheEnd(it)
      }
      .map { it.adCacheResult }
  }

  // Caches the definition's ads, falling back to a timeout result, and records the elapsed time.
  private fun cacheWaterfallDefinition(
    cacheAdTransaction: CacheAdTransaction,
    stopwatch: Stopwatch
  ): Single<CacheAdTransaction> =
    Single.defer<CacheAdTransaction> {
      // Inside defer, definition.cache is not called until this Single is subscribed.
      val information = cacheAdTransaction.waterfallDefinitionInformation
      // If cache emits nothing within timeoutInMillis, say 3000 ms, the fallback supplies
      // AdCacheResultTimeoutFail. Either way the result is rebuilt into a new transaction that
      // carries the stopwatch time and the appended cache id.
      information.definition
        .cache(information.adsToCache)
        .timeout(cacheAdTransaction.timeoutInMillis.toLong(), TimeUnit.MILLISECONDS, makeAdCacheResultTimeout())
        .map { adCacheResult ->
          CacheAdTransaction(
            cacheAdTransaction.cacheId,
            information,
            stopwatch.elapsedTimeInMillis(),
            appendCacheId(adCacheResult, cacheAdTransaction.cacheId),
            cacheAdTransaction.timeoutInMillis,
            cacheAdTransaction.auctionRoutineId
          )
        }
    }

  /**
   * The timeout fallback, whose message is always "timeout".
   */
  internal fun makeAdCacheResultTimeout(): Single<AdCacheResultTimeoutFail> {
    return Single.just(AdCacheResultTimeoutFail("timeout"))
  }

  /**
   * Only a success gets the cache id attached through withCacheId; failures pass through
   * unchanged.
   */
  internal fun appendCacheId(
    adCacheResult: AdCacheResult,
    cacheId: CacheId
  ): AdCacheResult =
    when (adCacheResult) {
      is AdCacheResultSuccess -> adCacheResult.withCacheId(cacheId)
      else -> adCacheResult
    }

  private fun trackCacheEnd(cacheAdTransaction: CacheAdTransaction) {
    val cacheResult = cacheAdTransaction.adCacheResult

    // Each of the three result types maps to one end event, which pairs with the request event
    // emitted at the start of the same attempt.
    when (cacheResult) {
      is AdCacheResultSuccess -> trackCacheSuccessEvent(cacheAdTransaction)
      is AdCacheResultProviderFail -> trackCacheFailedEvent(cacheAdTransaction)
      is AdCacheResultTimeoutFail -> trackCacheFailedByTimeoutEvent(cacheAdTransaction)
    }
  }

  private fun trackCacheRequestEvent(transaction: CacheAdTransaction) {

    log.debug(
      message = "cache start",
      payload = mapOf(
        "type" to LogType.CACHE,
        "placementId" to transaction.placementId,
        "adType" to transaction.waterfallDefinitionInformation.definition.adType,
        "providerId" to transaction.waterfallDefinitionInformation.definition.providerId,
        "isRtb" to transaction.waterfallDefinitionInformation.definition.isRealTimeBidding,
        "adsToCache" to transaction.waterfallDefinitionInformation.adsToCache
      )
    )

    // The request event carries the planned count adsToCache, while the success event carries the
    // count the result reports.
    eventBus.onNext(transaction.toCacheRequestEvent(transaction.waterfallDefinitionInformation.adsToCache))
  }

  private fun trackCacheSuccessEvent(transaction: CacheAdTransaction) {

    log.debug(
      message = "cache success",
      payload = mapOf(
        "type" to LogType.CACHE,
        "placementId" to transaction.placementId,
        "adType" to transaction.waterfallDefinitionInformation.definition.adType,
        "providerId" to transaction.waterfallDefinitionInformation.definition.providerId,
        "isRtb" to transaction.waterfallDefinitionInformation.definition.isRealTimeBidding
      )
    )

    // When adCacheResult or its adsCached is null, the success event counts one ad; otherwise the
    // reported number, such as 3, is sent.
    val adsCached = transaction.adCacheResult?.adsCached ?: 1
    eventBus.onNext(transaction.toCacheSuccessEvent(adsCached))
  }

  private fun trackCacheFailedEvent(transaction: CacheAdTransaction) {

    log.debug(
      message = "cache fail",
      payload = mapOf(
        "type" to LogType.CACHE,
        "placementId" to transaction.placementId,
        "adType" to transaction.waterfallDefinitionInformation.definition.adType,
        "providerId" to transaction.waterfallDefinitionInformation.definition.providerId,
        "isRtb" to transaction.waterfallDefinitionInformation.definition.isRealTimeBidding
      )
    )

    eventBus.onNext(transaction.toCacheFailEvent())
  }

  private fun trackCacheFailedByTimeoutEvent(transaction: CacheAdTransaction) {

    log.debug(
      message = "cache timeout",
      payload = mapOf(
        "type" to LogType.CACHE,
        "placementId" to transaction.placementId,
        "adType" to transaction.waterfallDefinitionInformation.definition.adType,
        "providerId" to transaction.waterfallDefinitionInformation.definition.providerId,
        "isRtb" to transaction.waterfallDefinitionInformation.definition.isRealTimeBidding
      )
    )

    eventBus.onNext(transaction.toCacheTimeoutEvent())
  }
}
