/*
 * Defers bannerService.start() until subscription; each subscribe runs it again, and anything it
 * throws becomes onError.
 */
package com.brirarix.libs.ads.core.domain.banner

import io.reactivex.Completable

class InitializeBannerService(
    private val bannerService: BannerService
) {
    fun invoke(): Completable {
        return Completable.fromCallable {
            bannerService.start()
        }
    }
}
