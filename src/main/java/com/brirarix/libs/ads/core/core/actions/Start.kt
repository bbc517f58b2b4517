/*
 * Runs the startup initializers as one Completable in a fixed order: providers, auctions,
 * waterfalls, configuration reloader, event listeners, then banner rotation. Each step is
 * subscribed only after the previous one completes, and the first error skips every later step.
 */
package com.brirarix.libs.ads.core.core.actions

import com.brirarix.libs.ads.core.core.domain.InitializeWaterfalls
import com.brirarix.libs.ads.core.core.domain.auctions.InitializeAuctions
import com.brirarix.libs.ads.core.core.domain.banner.InitializeBannersRotationService
import com.brirarix.libs.ads.core.core.domain.configuration.InitializeConfigurationReloader
import com.brirarix.libs.ads.core.core.infrastructure.log.LogType
import com.brirarix.libs.ads.core.core.infrastructure.log.Logger
import com.brirarix.libs.ads.core.core.infrastructure.log.LoggingPackage

import io.reactivex.Completable

class Start constructor(
    val initializeWaterfalls: InitializeWaterfalls,
    val initializeAuctions: InitializeAuctions,
    val initializeProviders: InitializeProviders,
    val initializeConfigurationReloader: InitializeConfigurationReloader,
    val initializeEventListeners: InitializeEventListeners,
    val initializeBannersRotationService: InitializeBannersRotationService
) {

    private val log = Logger(this, LoggingPackage.SETUP)

    /**
     * Each initializer is called here while the chain is built; only subscribing to the returned
     * Completable starts the sequence.
     */
    operator fun invoke(): Completable =
        initializeProviders()
            .andThen(initializeAuctions())
            .andThen(initializeWaterfalls())
            .andThen(initializeConfigurationReloader())
            .andThen(initializeEventListeners())
            .andThen(initializeBannersRotationService())
            .doOnError { e ->
                log.error(
                    "error on start initializers",
                    mapOf("type" to LogType.ANALYTICS_ERROR, "error" to e),
                    e
                )
            }
}
