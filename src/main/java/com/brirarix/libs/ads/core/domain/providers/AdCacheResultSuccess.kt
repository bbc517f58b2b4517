/*
 * Successful cache outcome, with or without a cache id. The ad count defaults to one.
 */
package com.brirarix.libs.ads.core.domain.providers

class AdCacheResultSuccess : AdCacheResult {
    constructor(cacheId: String, adsCached: Int? = 1) : super(true, cacheId = cacheId, adsCached = adsCached)

    constructor(adsCached: Int? = 1) : super(true, adsCached = adsCached)

    /**
     * Copies adsCached, so a result that has only a count can gain an id without losing that
     * count.
     */
    fun withCacheId(cacheId: String): AdCacheResultSuccess {
        return AdCacheResultSuccess(cacheId, adsCached)
    }
}
