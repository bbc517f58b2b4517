/*
 * Sends bid and notification calls to the ad exchange over one gRPC channel opened at construction
 * from the configured host and port. Each call runs a blocking stub inside an RxJava Single or
 * Completable, so it occupies the subscribing thread until a reply arrives or the deadline passes.
 * Bid status failures come back as result objects, while notification failures are logged and
 * re-emitted as Rx errors.
 */
package com.brirarix.libs.ads.core.core.infrastructure.auction

import com.brirarix.libs.ads.core.core.domain.auctions.BidRequest
import com.brirarix.libs.ads.core.core.domain.auctions.NotificationRequest
import com.brirarix.libs.ads.core.core.domain.exceptions.MergeRequestException
import com.brirarix.libs.ads.core.core.infrastructure.log.LogType
import com.brirarix.libs.ads.core.core.infrastructure.log.Logger
import com.brirarix.libs.ads.core.core.infrastructure.log.LoggingPackage
import com.dorrevo.ads.exchange.v1.NotificationServiceGrpc
import com.dorrevo.ads.exchange.v1.WfsServiceGrpc
import io.grpc.Deadline
import io.grpc.ManagedChannel
import io.grpc.ManagedChannelBuilder
import io.grpc.Status
import io.grpc.StatusRuntimeException
import io.reactivex.Completable
import io.reactivex.Single
import java.util.concurrent.TimeUnit

internal class GRPCExchangeClient constructor(config: ExchangeClientConfig) {

    private var log = Logger(this, LoggingPackage.EXCHANGE)
    private var managedChannel: ManagedChannel = ManagedChannelBuilder.forAddress(config.url, config.port).build()

    /**
     * A fresh deadline is built for every call because a Deadline counts from its creation; a
     * shared instance would already have expired for calls made 15 seconds after construction.
     */
    private fun getTimeout() = Deadline.after(
        15, TimeUnit.SECONDS
    )

    fun requestBid(bidRequest: BidRequest): Single<GetBidResponse> = Single.create {
        // This runs outside the try, so an exception here reaches subscribers as an Rx error
        // rather than a GetBidResponseError.
        val request = createMergeRequest(bidRequest)
        try {
            log.debug("bid request", mapOf("type" to LogType.EXCHANGE, "request" to request))
            val response = WfsServiceGrpc.newBlockingStub(managedChannel)
                .withDeadline(getTimeout()).merge(request)
            val response1 = createBidResponse(bidRequest, response)
            log.debug("bid response", mapOf("type" to LogType.EXCHANGE, "response" to response1))
            it.onSuccess(GetBidResponseWithBidAvailable(response1))
        } catch (e: StatusRuntimeException) {
            when (e.status.code) {
                // NOT_FOUND is treated as an ordinary empty auction rather than a failure, and it
                // is logged only at debug level.
                Status.Code.NOT_FOUND -> {
                    log.debug("no bids available", mapOf("type" to LogType.EXCHANGE, "response" to e))
                    it.onSuccess(GetBidResponseWithNoBidAvailable())
                }
                else -> {
                    log.error("bid request error", mapOf("type" to LogType.EXCHANGE, "request" to request, "error" to e.toString()), e)
                    // Other statuses, including DEADLINE_EXCEEDED after 15 seconds, are also
                    // delivered through onSuccess, wrapped together with the request.
                    it.onSuccess(GetBidResponseError(MergeRequestException(request, e)))
                }
            }

        }

    }

    fun notifyImpression(notificationRequest: NotificationRequest): Completable {
        return Completable.fromCallable {
            val request = createNotificationRequest(notificationRequest)
            NotificationServiceGrpc.newBlockingStub(managedChannel).withDeadline(getTimeout())
                .createImpressionNotification(request)
        }.onErrorResumeNext { throwable ->
            log.error("notify impression error", mapOf("type" to LogType.EXCHANGE), throwable)
            // Logs the failure and re-emits the same throwable, so subscribers still see it; the
            // Completable only signals completion and discards the notification reply.
            Completable.error(throwable)
        }
    }

    fun notifyWonOnTheWaterfall(notificationRequest: NotificationRequest): Completable {
        return Completable.fromCallable {
            val request = createNotificationRequest(notificationRequest)
            NotificationServiceGrpc.newBlockingStub(managedChannel).withDeadline(getTimeout())
                .createWonOnTheWaterfallNotification(request)
        }.onErrorResumeNext { throwable ->
            log.error("notify won on waterfall error", mapOf("type" to LogType.EXCHANGE), throwable)
            Completable.error(throwable)
        }
    }
}
