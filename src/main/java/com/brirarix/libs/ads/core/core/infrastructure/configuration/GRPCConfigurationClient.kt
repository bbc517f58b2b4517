/*
 * Fetches the ads configuration over gRPC. The request builder's Single supplies the message, a
 * blocking stub sends it, and the reply is mapped into a domain AdsConfig wrapped as a success
 * response. The blocking call runs on whichever thread executes the map, so the subscriber's
 * scheduler decides which thread waits for the server.
 */
package com.brirarix.libs.ads.core.core.infrastructure.configuration

import com.cads.v1.AdsConfigurationGetReply
import com.cads.v1.AdsConfigurationServiceGrpc
import com.brirarix.libs.ads.core.core.domain.configuration.AdsConfig
import com.brirarix.libs.ads.core.core.domain.configuration.GetAdsConfigurationResponse
import com.brirarix.libs.ads.core.core.domain.configuration.GetAdsConfigurationResponseSuccess
import com.brirarix.libs.ads.core.core.domain.configuration.Platform
import com.brirarix.libs.ads.core.core.infrastructure.log.LogType
import com.brirarix.libs.ads.core.core.infrastructure.log.Logger
import com.brirarix.libs.ads.core.core.infrastructure.log.LoggingPackage
import io.grpc.Deadline
import io.grpc.ManagedChannel
import io.grpc.ManagedChannelBuilder
import io.reactivex.Single
import java.util.concurrent.TimeUnit

class GRPCConfigurationClient(
        val config: ConfigurationClientConfig,
        private val requestBuilder: AdsConfigurationRequestBuilder
) {

    private var log: Logger = Logger(this, LoggingPackage.NETWORK)
    /**
     * The channel is built once per client from config and shared by every stub created in
     * getAdsConfiguration.
     */
    private var managedChannel: ManagedChannel = ManagedChannelBuilder.forAddress(config.url, config.port).build()

    /**
     * A fresh Deadline is made on each call, so each request gets its own 15 000 ms measured from
     * when its stub is set up.
     */
    private fun getTimeout(): Deadline = Deadline.after((15 * 1000).toLong(), TimeUnit.MILLISECONDS)

    fun getAdsConfiguration(): Single<GetAdsConfigurationResponse> = requestBuilder.getAdsConfigurationRequest()
            .map {
                log.info("calling cads", mapOf("type" to LogType.CADS))
                log.debug("cads request", mapOf("type" to LogType.CADS, "request" to it))
                // A gRPC failure such as an expired deadline or an unreachable server throws
                // inside map. The Single then ends with that error and no success response is
                // produced.
                AdsConfigurationServiceGrpc.newBlockingStub(managedChannel)
                        .withDeadline(getTimeout())
                        .getAdsConfiguration(it)
            }
            .map { GetAdsConfigurationResponseSuccess(parseGetAdsConfigurationReply(it)) }


    /**
     * The platform is fixed to ANDROID instead of being read from the reply. The nested reply
     * sections are converted by the to* extension functions.
     */
    private fun parseGetAdsConfigurationReply(response: AdsConfigurationGetReply) = AdsConfig(
            enabled = response.adsEnabled,
            test_mode = response.testModeStatus.toAdStatus(),
            publisherId = response.publisherId,
            applicationId = response.applicationId,
            sdkProvider = response.sdkProvider,
            platform = Platform.ANDROID,
            mediaTypes = response.mediaTypes.toMediaType(),
            providersConfiguration = response.providersList.toProvidersConfiguration(),
            waterfalls = response.waterfalls.toWaterfallsConfiguration(),
            realTimeBidding = response.realTimeBidding.toRealTimeBiddingConfiguration(),
            crosspromo = response.crosspromo.toCrossPromoConfiguration(),
            loggingConfiguration = response.sdkLoggingConfiguration.toLoggingConfiguration()
    )

}
