/*
 * Periodically checks whether the configuration applied to an AdsBuilder is still the latest and
 * reloads the builder when it is not. start schedules a repeating tick every
 * configurationReloadIntervalInSeconds seconds, 600 by default, and each tick runs
 * evaluateReloadPolicy. That method reads builder.appliedConfig, asks
 * ConfigurationService.isLatest about it and turns the answer into a Completable. Only a changed
 * response triggers a reload; unchanged and error responses complete at once.
 */
package com.brirarix.libs.ads.core.core.infrastructure.configuration

import com.brirarix.libs.ads.core.core.delivery.AdsBuilder
import com.brirarix.libs.ads.core.core.domain.configuration.AdsConfig
import com.brirarix.libs.ads.core.core.domain.configuration.AdsConfigSource
import com.brirarix.libs.ads.core.core.domain.configuration.ConfigChangedResponse
import com.brirarix.libs.ads.core.core.domain.configuration.ConfigurationErrorResponse
import com.brirarix.libs.ads.core.core.domain.configuration.ConfigurationHasChangedResponse
import com.brirarix.libs.ads.core.core.domain.configuration.ConfigurationReloaderService
import com.brirarix.libs.ads.core.core.domain.configuration.ConfigurationService
import com.brirarix.libs.ads.core.core.domain.configuration.ConfigurationUnChangedResponse
import com.brirarix.libs.ads.core.core.infrastructure.log.LogType
import com.brirarix.libs.ads.core.core.infrastructure.log.Logger
import com.brirarix.libs.ads.core.core.infrastructure.log.LoggingPackage

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Timed
import java.util.concurrent.TimeUnit

/**
 * Gets triggered on an interval
 */
class IntervalConfigurationReloader constructor(
    private val configurationService: ConfigurationService,
    private val configurationReloadIntervalInSeconds: Int = 600
) : ConfigurationReloaderService {
    private val log = Logger(this, LoggingPackage.CONFIG)

    override fun start(builder: AdsBuilder) {
        // Observable.interval emits its first tick after one full period, so with the default of
        // 600 the first check runs ten minutes after start. Each tick subscribes to a fresh
        // evaluation with its own error handler, so one failed reload does not end the interval.
        Observable.interval(configurationReloadIntervalInSeconds.toLong(), TimeUnit.SECONDS)
            .timeInterval()
            .subscribe(
                { it: Timed<Long> ->
                    evaluateReloadPolicy(builder).subscribe({}, { e: Throwable ->
                        log.error("error reloading config", mapOf("type" to LogType.CADS_ERROR), e)
                    })
                },
                { e: Throwable ->
                    log.error(
                        "error reloading config",
                        mapOf(
                            "type" to LogType.CADS_ERROR
                        ),
                        e
                    )
                },
                {
                    // Observable.interval does not complete by itself, so this branch runs only if
                    // the stream ends some other way.
                    log.warning(
                        "config reload process has stoped, this should never happen",
                        mapOf(
                            "type" to LogType.CADS_ERROR
                        )
                    )
                }
            )
    }

    override fun evaluateReloadPolicy(builder: AdsBuilder): Completable {
        // Single.just reads appliedConfig when evaluateReloadPolicy is called; because start
        // subscribes right away, each tick sees the builder's config at that tick.
        return Single.just(builder.appliedConfig)
            .flatMap { adsConfig: AdsConfig -> configurationService.isLatest(adsConfig) }
            .flatMapCompletable { hasChangedResponse: ConfigChangedResponse ->
                when (hasChangedResponse) {
                    is ConfigurationHasChangedResponse -> {
                        log.debug(
                            "config has changed", mapOf(
                                "type" to LogType.CADS,
                                "newConfig" to hasChangedResponse.adsConfig
                            )
                        )
                        // reloadProxy's Completable becomes the result, so its completion or error
                        // reaches the subscriber in start, which logs errors.
                        return@flatMapCompletable builder.reloadProxy(
                            hasChangedResponse.adsConfig,
                            AdsConfigSource.cads
                        )
                    }
                    is ConfigurationUnChangedResponse -> {
                        log.debug(
                            "config unchanged", mapOf(
                                "type" to LogType.CADS,
                                "config" to hasChangedResponse.adsConfig
                            )
                        )
                        // The builder keeps its current config until a later tick reports a
                        // change.
                        return@flatMapCompletable Completable.complete()
                    }
                    is ConfigurationErrorResponse -> {
                        log.error(
                            "error fetching config",
                            mapOf(
                                "type" to LogType.CADS_ERROR
                            ),
                            hasChangedResponse.error
                        )
                        // Fetch errors are only logged and the Completable still completes, so the
                        // subscriber in start sees only errors raised by the chain itself or by
                        // reloadProxy.
                        return@flatMapCompletable Completable.complete()
                    }
                    else -> error("new added class must be handled here")
                }
            }
    }

}
