/*
 * Fetches the ads configuration through the gRPC client, stores each successful result in an
 * AdsConfigRepo, and posts request, latency and config-received events on the event bus. Failures
 * are logged and turned into a GetAdsConfigurationResponseFail value, so the returned Single
 * carries success or failure as data rather than as an error signal. isLatest reuses the same
 * fetch and maps its outcome to a changed, unchanged or error response by asking the repo about
 * the caller's config.
 */
package com.brirarix.libs.ads.core.core.infrastructure.configuration

import com.brirarix.libs.ads.core.core.domain.Timer
import com.brirarix.libs.ads.core.core.domain.configuration.AdsConfig
import com.brirarix.libs.ads.core.core.domain.configuration.ConfigChangedResponse
import com.brirarix.libs.ads.core.core.domain.configuration.ConfigurationErrorResponse
import com.brirarix.libs.ads.core.core.domain.configuration.ConfigurationHasChangedResponse
import com.brirarix.libs.ads.core.core.domain.configuration.ConfigurationService
import com.brirarix.libs.ads.core.core.domain.configuration.ConfigurationUnChangedResponse
import com.brirarix.libs.ads.core.core.domain.configuration.GetAdsConfigurationResponse
import com.brirarix.libs.ads.core.core.domain.configuration.GetAdsConfigurationResponseFail
import com.brirarix.libs.ads.core.core.domain.configuration.GetAdsConfigurationResponseSuccess
import com.brirarix.libs.ads.core.core.domain.events.CadsConfigReceivedEvent
import com.brirarix.libs.ads.core.core.domain.events.CadsLatencyFailedEvent
import com.brirarix.libs.ads.core.core.domain.events.CadsLatencySuccessEvent
import com.brirarix.libs.ads.core.core.domain.events.CadsRequestEvent
import com.brirarix.libs.ads.core.core.domain.events.EventBus
import com.brirarix.libs.ads.core.core.infrastructure.log.LogType
import com.brirarix.libs.ads.core.core.infrastructure.log.Logger
import com.brirarix.libs.ads.core.core.infrastructure.log.LoggingPackage

import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

class GRPCConfigurationService(
    private val grpcConfigurationClient: GRPCConfigurationClient,
    private val eventBus: EventBus,
    private val timer: Timer
) : ConfigurationService{

    private val adsConfigRepo: AdsConfigRepo
    private val log: Logger =
        Logger(this@GRPCConfigurationService, LoggingPackage.CONFIG)

    init {
        // The repo is created once per service and outlives single fetches, so every successful
        // fetch writes into the same store that isLatest consults.
        adsConfigRepo = AdsConfigRepo(2)
    }

    override fun getAdsConfiguration(): Single<GetAdsConfigurationResponse> {
        // Taken when getAdsConfiguration is called, not when the Single is subscribed, so a caller
        // that subscribes late has that delay counted in the reported latency.
        val startTime = timer.currentTimeMillis()
        // Subscription and the callbacks below run on io threads, so the repo save and event posts
        // happen off the caller's thread.
        return grpcConfigurationClient.getAdsConfiguration()
            .observeOn(Schedulers.io())
            .subscribeOn(Schedulers.io())
            .doOnSubscribe { trackCadsRequestEvent() }
            .doOnSuccess { response: GetAdsConfigurationResponse ->
                val success = response as GetAdsConfigurationResponseSuccess
                // Saving before any downstream operator runs is what lets isLatest compare against
                // the config that was just fetched.
                adsConfigRepo.save(success.adsConfig)
                log.debug("cads response",
                    mapOf(
                        "type" to LogType.CADS,
                        "response" to success.adsConfig
                    )
                )
                trackCadsLatencySuccessEvent(startTime)
                // Events are posted in the order request, latency success, config received;
                // anything thrown inside this block reaches onErrorResumeNext below as an error.
                sendCadsConfigReceivedEvent(success.adsConfig)
            }
            .onErrorResumeNext { it: Throwable ->
                log.error("cads get config error",
                    mapOf(
                        "type" to LogType.CADS,
                        "error" to it.toString()
                    ),
                    it
                )
                // Latency is reported for failures too, measured from the same startTime as
                // successes.
                trackCadsLatencyFailedEvent(startTime, it)
                // Subscribers never see onError from the fetch itself; they must check the
                // response type instead.
                Single.just(GetAdsConfigurationResponseFail(it))
            }
    }

    override fun isLatest(currentAdsConfig: AdsConfig): Single<ConfigChangedResponse> =
        getAdsConfiguration()
            .flatMap { res: GetAdsConfigurationResponse ->
                when (res) {
                    is GetAdsConfigurationResponseSuccess -> {
                        // This relies on doOnSuccess having already saved res.adsConfig into the
                        // repo; a changed response carries the fetched config, an unchanged one
                        // echoes the caller's config.
                        if (adsConfigRepo.isDifferentThatCurrent(currentAdsConfig)) {
                            Single.just(
                                ConfigurationHasChangedResponse(res.adsConfig) as
                                        ConfigChangedResponse
                            )
                        } else {
                            Single.just(ConfigurationUnChangedResponse(currentAdsConfig) as ConfigChangedResponse)
                        }
                    }
                    is GetAdsConfigurationResponseFail -> {
                        // A fetch failure becomes an error response value, keeping isLatest's
                        // Single on its success path.
                        Single.just(ConfigurationErrorResponse(res.error) as ConfigChangedResponse)
                    }
                    else -> error("new added class should be handled here")
                }
            }

    private fun trackCadsRequestEvent() {
        eventBus.onNext(CadsRequestEvent())
    }

    private fun trackCadsLatencySuccessEvent(startTime: Long) {
        eventBus.onNext(
            CadsLatencySuccessEvent(timer.elapsedTimeInMillis(startTime))
        )
    }

    private fun trackCadsLatencyFailedEvent(startTime: Long, error: Throwable) {
        eventBus.onNext(
            CadsLatencyFailedEvent(error, timer.elapsedTimeInMillis(startTime))
        )
    }

    private fun sendCadsConfigReceivedEvent(adsConfig: AdsConfig) {
        eventBus.onNext(
            CadsConfigReceivedEvent(adsConfig)
        )
    }
}
