/*
 * Configures the Amazon APS SDK through AdRegistration, then turns each ApsBidRequest into an APS
 * ad request whose load goes to a MultiplexHandler built with the onComplete callback. initialize
 * must run before loadBid, because it stores the context that loadBid checks. Without that
 * context, every request fails at once. The companion functions map the request's ad type, video
 * flag and width to the SDK's ApsAdFormat and to the bid's own ApsFormat label.
 */
package adsmanager.network.aps

import adsmanager.core.api.AdType
import adsmanager.core.configuration.ApsConfig
import adsmanager.core.mediation.aps.ApsBid
import adsmanager.core.mediation.aps.ApsBidRequest
import adsmanager.core.mediation.aps.ApsFormat
import adsmanager.core.mediation.aps.ApsNetwork
import adsmanager.core.mediation.aps.IApsBidLoader
import android.content.Context
import com.amazon.aps.ads.ApsAdFormatProperties
import com.amazon.aps.ads.ApsAdNetworkInfo
import com.amazon.aps.ads.ApsAdRequest
import com.amazon.aps.ads.model.ApsAdFormat
import com.amazon.aps.ads.model.ApsAdNetwork
import com.amazon.device.ads.AdRegistration
import com.amazon.device.ads.MRAIDPolicy
import com.eldatec.libs.jni.MultiplexHandler

/** Chargeur d'enchères APS Amazon. */
class ApsBidLoader : IApsBidLoader {

    /**
     * Set only by initialize, so null means initialize has not run yet. Volatile so that a loadBid
     * on another thread sees the stored value.
     */
    @Volatile
    @JvmField
    var applicationContext: Context? = null

    override fun initialize(context: Context, config: ApsConfig) {
        applicationContext = context.applicationContext
        AdRegistration.getInstance(config.appKey, context)
        AdRegistration.setMRAIDSupportedVersions(arrayOf("1.0", "2.0", "3.0"))
        AdRegistration.setMRAIDPolicy(MRAIDPolicy.CUSTOM)
        AdRegistration.useGeoLocation(config.useGeoLocation)
        // These flags are only switched on, never off, so a false value leaves the SDK's current
        // setting as it is.
        if (config.testMode) AdRegistration.enableTesting(true)
        if (config.loggingMode) AdRegistration.enableLogging(true)
    }

    override fun loadBid(request: ApsBidRequest, onComplete: (ApsBid) -> Unit) {
        // Reports the failure synchronously through onComplete and sends no request to the SDK.
        if (applicationContext == null) {
            onComplete(ApsBid(
                slotUuid = request.slotUuid,
                format = toApsFormat(request),
                isSuccess = false,
                error = "APS was not initialized",
            ))
            return
        }

        val apsNetwork = when (request.network) {
            ApsNetwork.MAX -> ApsAdNetwork.MAX
            ApsNetwork.ADMOB -> ApsAdNetwork.ADMOB
            ApsNetwork.GOOGLE_AD_MANAGER -> ApsAdNetwork.GOOGLE_AD_MANAGER
            ApsNetwork.CUSTOM_MEDIATION -> ApsAdNetwork.CUSTOM_MEDIATION
        }
        val adNetworkInfo = ApsAdNetworkInfo(apsNetwork)

        // Video requests pass the request's width and height as the player size, while other
        // formats send no size.
        val adRequest = if (request.isVideo) {
            ApsAdRequest(
                request.slotUuid,
                toApsAdFormat(request),
                ApsAdFormatProperties.Builder()
                    .setPlayerWidth(request.width)
                    .setPlayerHeight(request.height)
                    .build(),
                adNetworkInfo,
            )
        } else {
            ApsAdRequest(request.slotUuid, toApsAdFormat(request), adNetworkInfo)
        }
        // The load is handed to a MultiplexHandler, which receives onComplete, this loader and the
        // original request.
        adRequest.loadAd(MultiplexHandler(onComplete, this, request))
    }

    companion object {
        /**
         * Cases are checked in order and the first match wins. A rewarded request gives
         * REWARDED_VIDEO even when isVideo is true. Only requests that are neither rewarded nor
         * interstitial are sorted by width, where 728 gives LEADERBOARD.
         */
        fun toApsFormat(request: ApsBidRequest): ApsFormat = when {
            request.adType == AdType.REWARDED -> ApsFormat.REWARDED_VIDEO
            request.adType == AdType.INTERSTITIAL && request.isVideo -> ApsFormat.INSTREAM_VIDEO
            request.adType == AdType.INTERSTITIAL -> ApsFormat.INTERSTITIAL
            request.width == 728 -> ApsFormat.LEADERBOARD
            else -> ApsFormat.BANNER
        }

        /**
         * Unlike toApsFormat, this checks isVideo first. A rewarded video request therefore maps
         * to INSTREAM_VIDEO for the SDK, while toApsFormat labels it REWARDED_VIDEO.
         */
        fun toApsAdFormat(request: ApsBidRequest): ApsAdFormat = when {
            request.isVideo -> ApsAdFormat.INSTREAM_VIDEO
            request.adType == AdType.REWARDED -> ApsAdFormat.REWARDED_VIDEO
            request.adType == AdType.INTERSTITIAL -> ApsAdFormat.INTERSTITIAL
            request.width == 728 -> ApsAdFormat.LEADERBOARD
            else -> ApsAdFormat.BANNER
        }
    }
}
