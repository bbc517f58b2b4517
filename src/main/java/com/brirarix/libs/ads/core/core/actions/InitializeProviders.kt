/*
 * Initializes each ad provider service whose tag has placements in the ads config, handing it the
 * context, config, bidding logger and consent service. The work is deferred in a Completable and
 * runs again on each subscription. A failure in one provider is logged and does not stop the
 * others, so the Completable completes even when every provider throws.
 */
package com.brirarix.libs.ads.core.core.actions

import android.content.Context

import com.brirarix.libs.ads.core.core.domain.auctions.RealTimeBiddingLogger
import com.brirarix.libs.ads.core.core.domain.configuration.AdsConfig
import com.brirarix.libs.ads.core.core.domain.providers.ProviderService
import com.brirarix.libs.ads.core.core.domain.regulations.RegulationConsentService
import com.brirarix.libs.ads.core.core.infrastructure.log.LogType
import com.brirarix.libs.ads.core.core.infrastructure.log.Logger
import com.brirarix.libs.ads.core.core.infrastructure.log.LoggingPackage

import io.reactivex.Completable

class InitializeProviders(
    private val providerServices: Map<String, ProviderService>,
    private val context: Context,
    private val adsConfig: AdsConfig,
    private val realTimeBiddingLogger: RealTimeBiddingLogger,
    private val regulationConsentService: RegulationConsentService
) {

    private val logger = Logger(this, LoggingPackage.DOMAIN)

    operator fun invoke(): Completable = Completable.fromCallable { initialize(adsConfig) }

    private fun initialize(adsConfig: AdsConfig) {

        // Map keys are provider tags; a provider with no placements for its tag is skipped and
        // never initialized.
        providerServices.filter { (tag) ->
            adsConfig.hasPlacements(tag)
        }.forEach { (tag, adProvider) ->
            try {
                adProvider.initWithProviderConfig(
                    context,
                    adsConfig,
                    realTimeBiddingLogger,
                    regulationConsentService
                )
            } catch (throwable: Throwable) {
                // The error is logged with the tag and the full config and is not rethrown, so the
                // loop moves on.
                logger.error(
                    "error initializing adnet with config", mapOf(
                        "type" to LogType.INITIALIZATION,
                        "adNet" to tag,
                        "adsConfig" to adsConfig
                    ), throwable
                )
            }
        }
    }
}
