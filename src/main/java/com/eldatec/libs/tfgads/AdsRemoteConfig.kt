/*
 * Holds the ad settings read from remote config and turns them into an AdsConfig. Remote config
 * fills the public fields, and mergeData overwrites them from a newer copy. toAdsConfig then
 * builds the result from the current fields, turning each NetworksRemoteConfig's provider lists
 * into waterfall entries and the RTB map into an RTBConfig with defaults.
 */
package com.eldatec.libs.tfgads

import androidx.annotation.Keep
import com.eldatec.libs.ads.core.delivery.AdsConfig
import com.eldatec.libs.ads.core.delivery.NetworksConfig
import com.eldatec.libs.ads.core.delivery.RTBConfig
import com.eldatec.libs.ads.core.delivery.UserData
import com.eldatec.libs.ads.core.delivery.WaterfallEntry
import com.eldatec.libs.remoteconfig.RemoteConfigCustomDataType

@Keep
class AdsRemoteConfig : RemoteConfigCustomDataType<AdsRemoteConfig> {

    var enable: Boolean = false
    var videosEnable: Boolean = false
    var bannersEnable: Boolean = false
    private val THIRTY_SECONDS = 30000f
    /**
     * Defaults to 30000 until a merge replaces it.
     */
    var bannersReloadWait: Float = THIRTY_SECONDS
    var interstitialsEnable: Boolean = false
    var surveysEnable: Boolean = false
    var providersSetup: Map<String, Map<String, String>> = HashMap()
    var networks = NetworksRemoteConfig()
    var crossPromoNetworks = NetworksRemoteConfig()
    var rtbConfig: Map<String, String> = HashMap()

    // Fixed placeholder session id
    private fun getSessionId() = "X-X-X-X"

    /**
     * Tracking ids go in banners, interstitials, videos order here, the reverse of the order
     * NetworksRemoteConfig's secondary constructor takes them.
     */
    private fun toNetworksConfig(config: NetworksRemoteConfig): NetworksConfig {

        return NetworksConfig(
                safeMapAdTypeConfig(config.bannerProviders),
                safeMapAdTypeConfig(config.interstitialProviders),
                safeMapAdTypeConfig(config.videoProviders),
                config.bannersTrackingId,
                config.interstitialsTrackingId,
                config.videosTrackingId
        )
    }

    /**
     * Each missing key gets a default, so an empty map gives mode "disabled", an empty
     * applicationId and the fixed exchange host.
     */
    private fun Map<String, String>.toRTBConfig() = RTBConfig(
            this["mode"] ?: "disabled",
            this["applicationId"] ?: "",
            this["exchangeHost"] ?: "rtb-exchange.example:443"
    )

    /**
     * A null argument changes nothing. Otherwise every field is replaced, even by the other
     * object's defaults, and maps and networks objects are shared by reference, not copied.
     */
    override fun mergeData(toMerge: AdsRemoteConfig?) {
        toMerge?.let {
            enable = it.enable
            videosEnable = it.videosEnable
            bannersEnable = it.bannersEnable
            bannersReloadWait = it.bannersReloadWait
            interstitialsEnable = it.interstitialsEnable
            surveysEnable = it.surveysEnable
            providersSetup = it.providersSetup
            networks = it.networks
            crossPromoNetworks = it.crossPromoNetworks
            rtbConfig = it.rtbConfig
        }

    }

    /**
     * Keeps only maps with exactly one entry, in their original order, and uses that entry's key
     * and value for the WaterfallEntry; [{"a":"1"}, {}, {"b":"2","c":"3"}] gives just ("a","1").
     */
    fun safeMapAdTypeConfig(input: List<Map<String, String>>): List<WaterfallEntry> = input.filter { it.size == 1 }.map { WaterfallEntry(it.keys.first(), it.values.first()) }

    /**
     * Builds a fresh AdsConfig from the fields as they are at call time, pairing userId with the
     * fixed session id.
     */
    fun toAdsConfig(userId: String) = AdsConfig(
            enable,
            bannersEnable,
            bannersReloadWait,
            interstitialsEnable,
            videosEnable,
            providersSetup,
            toNetworksConfig(networks),
            toNetworksConfig(crossPromoNetworks),
            rtbConfig.toRTBConfig(),
            UserData(userId, getSessionId())
    )

    /**
     * The no-argument constructor leaves all three provider lists empty and all tracking ids "".
     */
    @Keep
    class NetworksRemoteConfig() {

        private var banners: List<Map<String, String>> = ArrayList()
        private var interstitials: List<Map<String, String>> = ArrayList()
        private var videos: List<Map<String, String>> = ArrayList()
        var videosTrackingId = ""
        var interstitialsTrackingId = ""
        var bannersTrackingId = ""

        // An empty provider list keeps the existing empty list. The tracking ids are always
        // assigned, and are taken in videos, interstitials, banners order.
        constructor(bannerProviders: List<Map<String, String>>, interstitialProviders: List<Map<String, String>>, videoProviders: List<Map<String, String>>, videosTrackingId: String, interstitialsTrackingId: String, bannersTrackingId: String) : this() {
            if (bannerProviders.isNotEmpty()) {
                banners = bannerProviders
            }
            if (interstitialProviders.isNotEmpty()) {
                interstitials = interstitialProviders
            }
            if (videoProviders.isNotEmpty()) {
                videos = videoProviders
            }
            this.videosTrackingId = videosTrackingId
            this.interstitialsTrackingId = interstitialsTrackingId
            this.bannersTrackingId = bannersTrackingId
        }

        // These read-only properties expose the private lists.
        val bannerProviders: List<Map<String, String>>
            get() = banners
        val interstitialProviders: List<Map<String, String>>
            get() = interstitials
        val videoProviders: List<Map<String, String>>
            get() = videos

    }
}
