/*
 * Maps a cache result to a waterfall outcome and to an analytics label.
 */
@file:JvmName("AdCacheResultKt")

package com.brirarix.libs.ads.core.domain.providers

import com.brirarix.libs.ads.core.domain.events.WaterfallExecutionResult

fun AdCacheResult.toWaterfallExecutionResult(): WaterfallExecutionResult {
    // A success whose adsCached is null counts as one filled ad. Every other subclass becomes
    // NotFilled.
    return if (this is AdCacheResultSuccess) WaterfallExecutionResult.Filled(this.adsCached ?: 1) else WaterfallExecutionResult.NotFilled
}

fun AdCacheResult.toAnalyticsString(): String {
    // Only provider failures get a label. Any other result yields an empty string.
    return if (this is AdCacheResultProviderFail) "no-successful-bid" else ""
}
