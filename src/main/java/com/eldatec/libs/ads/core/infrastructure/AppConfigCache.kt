/*
 * Keeps one app configuration in memory behind RxJava types, where get fails until a subscribed
 * save has stored a value.
 */
package com.eldatec.libs.ads.core.infrastructure

import com.eldatec.libs.ads.core.domain.auctions.AppConfig
import com.eldatec.libs.ads.core.domain.auctions.AppConfigs

import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.SingleEmitter

class AppConfigCache : AppConfigs {

    private var config: AppConfig? = null

    /**
     * Get ads application configuration
     *
     * @return AppConfig
     */
    override fun get(): Single<AppConfig> {
        // The null check runs at subscription, not here, so a Single made before save still
        // succeeds if save finished first.
        return Single.create { emitter: SingleEmitter<AppConfig> ->
            config?.let {
                emitter.onSuccess(it)
            } ?: kotlin.run {
                emitter.onError(Exception("you should initialize app config before use it"))
            }
        }
    }

    /**
     * Save ad application configuration
     *
     * @param appConfig the ad application configuration.
     * @return Completable
     */
    override fun save(appConfig: AppConfig): Completable {
        // The assignment happens only when the Completable is subscribed.
        return Completable.fromAction {
            this.config = appConfig
        }
    }
}
