/*
 * Caches one waterfall definition and reports how it went, as a single RxJava Single. The caller
 * gives a definition and a cache id. The id and start time go into a CacheAdTransaction, and a
 * request event is sent. The provider's cache() result then becomes exactly one AdCacheResult:
 * already cached, success, provider fail or timeout. That result is put back on the transaction,
 * and a matching end event is sent. Everything runs when the caller subscribes, and every event
 * goes to the shared EventBus.
 */
package com.brirarix.libs.ads.core.core.domain

import com.brirarix.libs.ads.core.core.domain.events.EventBus
import com.brirarix.libs.ads.core.core.domain.providers.AdCacheResult
import com.brirarix.libs.ads.core.core.domain.providers.AdCacheResultAlreadyCached
import com.brirarix.libs.ads.core.core.domain.providers.AdCacheResultProviderFail
import com.brirarix.libs.ads.core.core.domain.providers.AdCacheResultSuccess
import com.brirarix.libs.ads.core.core.domain.providers.AdCacheResultTimeoutFail
import com.brirarix.libs.ads.core.core.infrastructure.log.LogType
import com.brirarix.libs.ads.core.core.infrastructure.log.Logger
import com.brirarix.libs.ads.core.core.infrastructure.log.LoggingPackage

import io.reactivex.Single

import java.util.concurrent.TimeUnit

class DoCacheWaterfallDefinition(
    private val eventBus: EventBus,
    internal val timer: Timer
) {

    private val log = Logger(this, LoggingPackage.CACHE)

    /**
     * The request event is sent when the Single is subscribed, not when this method is called.
     * Provider errors and timeouts become result values rather than Rx errors, so the end event is
     * sent for all four result types.
     */
    operator fun invoke(
        waterfallDefinitionInformation: WaterfallDefinitionInformation,
        cacheId: String
    ): Single<AdCacheResult> {
        return Single.fromCallable {
            createTransaction(waterfallDefinitionInformation, cacheId).also { trackCacheRequestEvent(it) }
        }
            .flatMap { transaction ->
                cacheWaterfallDefinition(transaction)
            }
            .doOnSuccess { transaction -> trackCacheEnd(transaction) }
            .map { transaction -> transaction.adCacheResult }
    }

    /**
     * The start time is read here, at subscription, so it does not include any delay between
     * calling invoke and subscribing.
     */
    private fun createTransaction(
        waterfallDefinitionInformation: WaterfallDefinitionInformation,
        cacheId: String
    ) =
        CacheAdTransaction(
            id = cacheId,
            waterfallDefinitionInformation = waterfallDefinitionInformation,
            startTime = timer.currentTimeMillis(),
            configuredTimeout = waterfallDefinitionInformation.definition.timeoutInMilliseconds
        )

    /**
     * Defer makes the hasCache check happen on every subscription. A cached ad found then skips
     * the provider call entirely.
     */
    private fun cacheWaterfallDefinition(
        transaction: CacheAdTransaction
    ): Single<CacheAdTransaction> {
        return Single.defer {
            val definition = transaction.waterfallDefinitionInformation.definition
            if (isAlreadyCached(definition)) {
                // This branch passes null where the provider branch passes the time the result
                // arrived.
                Single.just(
                    transaction.appendCacheResult(
                        AdCacheResultAlreadyCached(definition.providerId, definition.adType),
                        null
                    )
                )
            } else {
                // Errors are turned into AdCacheResultProviderFail before the timeout operator. A
                // slow provider therefore gives AdCacheResultTimeoutFail, and an error gives
                // ProviderFail. With a configured timeout of 3000, if there is no result after
                // 3000 ms the provider's Single is disposed and the timeout result is emitted
                // instead.
                transaction.waterfallDefinitionInformation.definition.cache()
                    .onErrorResumeNext { Single.just(AdCacheResultProviderFail("Error caching ad", it)) }
                    .timeout(
                        transaction.configuredTimeout.toLong(), TimeUnit.MILLISECONDS,
                        makeAdCacheResultTimeout(transaction)
                    )
                    .map { appendCacheId(it, transaction.id) }
                    .map { transaction.appendCacheResult(it, timer.currentTimeMillis()) }
            }
        }
    }

    private fun makeAdCacheResultTimeout(transaction: CacheAdTransaction): Single<AdCacheResultTimeoutFail> {
        return Single.just(AdCacheResultTimeoutFail("timeout"))
    }

    /**
     * Only a successful result gets the cache id. Fail, timeout and already-cached results pass
     * through unchanged.
     */
    private fun appendCacheId(
        adCacheResult: AdCacheResult,
        cacheId: String
    ): AdCacheResult = if (adCacheResult is AdCacheResultSuccess) {
        adCacheResult.withCacheId(cacheId)
    } else adCacheResult

    private fun isAlreadyCached(definition: WaterfallDefinition) =
        definition.hasCache()

    /**
     * The when has no else branch, so an AdCacheResult of any other type sends no end event and
     * writes no log.
     */
    private fun trackCacheEnd(cacheAdTransaction: CacheAdTransaction) {
        val adCacheResult = cacheAdTransaction.adCacheResult
        when {
            adCacheResult is AdCacheResultSuccess ->
                trackCacheSuccessEvent(cacheAdTransaction)
            adCacheResult is AdCacheResultProviderFail ->
                trackCacheFailedEvent(cacheAdTransaction)
            adCacheResult is AdCacheResultAlreadyCached ->
                trackAlreadyCachedEvent(cacheAdTransaction)
            adCacheResult is AdCacheResultTimeoutFail ->
                trackCacheFailedByTimeoutEvent(cacheAdTransaction)
        }
    }

    /**
     * Every track method logs the same six fields, differing only in the message and the event
     * sent. This one runs inside fromCallable, before the provider is asked.
     */
    private fun trackCacheRequestEvent(transaction: CacheAdTransaction) {
        log.debug(
            "cache start",
            mapOf(
                "type" to LogType.CACHE,
                "placementId" to transaction.placementId,
                "adType" to transaction.waterfallDefinitionInformation.definition.adType,
                "providerId" to transaction.waterfallDefinitionInformation.definition.providerId,
                "isFallback" to transaction.waterfallDefinitionInformation.isFallback,
                "isRtb" to transaction.waterfallDefinitionInformation.definition.isRealTimeBidding
            )
        )
        eventBus.onNext(transaction.toCacheRequestEvent())
    }

    private fun trackCacheSuccessEvent(transaction: CacheAdTransaction) {
        log.debug(
            "cache success",
            mapOf(
                "type" to LogType.CACHE,
                "placementId" to transaction.placementId,
                "adType" to transaction.waterfallDefinitionInformation.definition.adType,
                "providerId" to transaction.waterfallDefinitionInformation.definition.providerId,
                "isFallback" to transaction.waterfallDefinitionInformation.isFallback,
                "isRtb" to transaction.waterfallDefinitionInformation.definition.isRealTimeBidding
            )
        )
        eventBus.onNext(transaction.toCacheSuccessEvent())
    }

    private fun trackAlreadyCachedEvent(transaction: CacheAdTransaction) {
        log.debug(
            "cache success",
            mapOf(
                "type" to LogType.CACHE,
                "placementId" to transaction.placementId,
                "adType" to transaction.waterfallDefinitionInformation.definition.adType,
                "providerId" to transaction.waterfallDefinitionInformation.definition.providerId,
                "isFallback" to transaction.waterfallDefinitionInformation.isFallback,
                "isRtb" to transaction.waterfallDefinitionInformation.definition.isRealTimeBidding
            )
        )
        eventBus.onNext(transaction.toAlreadyCachedEvent())
    }

    private fun trackCacheFailedEvent(transaction: CacheAdTransaction) {
        log.debug(
            "cache fail",
            mapOf(
                "type" to LogType.CACHE,
                "placementId" to transaction.placementId,
                "adType" to transaction.waterfallDefinitionInformation.definition.adType,
                "providerId" to transaction.waterfallDefinitionInformation.definition.providerId,
                "isFallback" to transaction.waterfallDefinitionInformation.isFallback,
                "isRtb" to transaction.waterfallDefinitionInformation.definition.isRealTimeBidding
            )
        )
        eventBus.onNext(transaction.toCacheFailEvent())
    }

    private fun trackCacheFailedByTimeoutEvent(transaction: CacheAdTransaction) {
        log.debug(
            "cache timeout",
            mapOf(
                "type" to LogType.CACHE,
                "placementId" to transaction.placementId,
                "adType" to transaction.waterfallDefinitionInformation.definition.adType,
                "providerId" to transaction.waterfallDefinitionInformation.definition.providerId,
                "isFallback" to transaction.waterfallDefinitionInformation.isFallback,
                "isRtb" to transaction.waterfallDefinitionInformation.definition.isRealTimeBidding
            )
        )
        eventBus.onNext(transaction.toCacheTimeoutEvent())
    }
}
