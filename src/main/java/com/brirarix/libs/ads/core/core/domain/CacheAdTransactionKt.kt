/*
 * Turns a cache transaction into WaterfallEntryCacheEvent values for each stage of caching:
 * request, success, already cached, failure and timeout. Every stage goes through the
 * three-argument toCacheEventWith. That overload copies the ad type, provider, placement,
 * position, waterfall size and tracking id from the definition information. It maps the fallback
 * flag to WaterfallType and the real-time-bidding flag to ProviderType. The request event passes a
 * null end time, so it carries no duration, while the end-stage events pass the transaction's own
 * endTime so duration is measured from startTime.
 */
@file:JvmName("CacheAdTransactionKt")

package com.brirarix.libs.ads.core.core.domain

import com.brirarix.libs.ads.core.core.domain.events.ProviderType
import com.brirarix.libs.ads.core.core.domain.events.WaterfallEntryCacheEvent
import com.brirarix.libs.ads.core.core.domain.events.WaterfallEntryCacheEventType
import com.brirarix.libs.ads.core.core.domain.events.WaterfallType

/**
 * Null when endTime is null; for example, startTime 1000 and endTime 1450 give 450.
 */
private fun CacheAdTransaction.duration(endTime: Long?): Long? {
    return if (endTime != null) {
        endTime - startTime
    } else null
}

/**
 * Built before any result exists, so its duration is null.
 */
fun CacheAdTransaction.toCacheRequestEvent(): WaterfallEntryCacheEvent =
    this.toCacheEventWith(
        WaterfallEntryCacheEventType.request
    )

/**
 * If the transaction's endTime is still null, this event's duration is null too.
 */
fun CacheAdTransaction.toCacheSuccessEvent(): WaterfallEntryCacheEvent =
    this.toCacheEventWith(
        WaterfallEntryCacheEventType.success,
        endTime,
        configuredTimeout
    )

fun CacheAdTransaction.toAlreadyCachedEvent(): WaterfallEntryCacheEvent =
    this.toCacheEventWith(
        WaterfallEntryCacheEventType.alreadyCached,
        endTime,
        configuredTimeout
    )

fun CacheAdTransaction.toCacheFailEvent(): WaterfallEntryCacheEvent =
    this.toCacheEventWith(
        WaterfallEntryCacheEventType.failure,
        endTime,
        configuredTimeout
    )

fun CacheAdTransaction.toCacheTimeoutEvent(): WaterfallEntryCacheEvent =
    this.toCacheEventWith(
        WaterfallEntryCacheEventType.timeout,
        endTime,
        configuredTimeout
    )

/**
 * Always passes a null end time, so events built here have no duration.
 */
fun CacheAdTransaction.toCacheEventWith(type: WaterfallEntryCacheEventType): WaterfallEntryCacheEvent =
    this.toCacheEventWith(type, null, configuredTimeout)

fun CacheAdTransaction.toCacheEventWith(
    type: WaterfallEntryCacheEventType,
    endTime: Long?,
    timeout: Int
): WaterfallEntryCacheEvent {
    return WaterfallEntryCacheEvent(
        eventType = type,
        transactionId = id,
        adType = waterfallDefinitionInformation.definition.adType,
        waterfallType = WaterfallType.from(isFallback = waterfallDefinitionInformation.isFallback),
        waterfallTrackingId = waterfallDefinitionInformation.trackingId,
        providerId = waterfallDefinitionInformation.definition.providerId,
        placementId = waterfallDefinitionInformation.definition.placementId,
        waterfallPosition = waterfallDefinitionInformation.waterfallPosition,
        waterfallSize = waterfallDefinitionInformation.waterfallSize,
        providerType = ProviderType.from(waterfallDefinitionInformation.definition.isRealTimeBidding),
        duration = duration(endTime),
        timeout = timeout
    )
}
