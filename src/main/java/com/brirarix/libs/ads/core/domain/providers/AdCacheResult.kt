/*
 * Base result of a cache request, where the subclass type marks the outcome and the optional
 * details default to null.
 */
package com.brirarix.libs.ads.core.domain.providers

abstract class AdCacheResult(
        val success: Boolean,
        val reason: String? = null,
        val throwable: Throwable? = null,
        val cacheId: String? = null,
        val adsCached: Int? = null)
