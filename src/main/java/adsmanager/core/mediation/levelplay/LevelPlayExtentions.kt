/*
 * Converts LevelPlay ad info into the app's WildAdInfo. The LevelPlay-specific fields go into a
 * string map of internal parameters.
 */
package adsmanager.core.mediation.levelplay

import adsmanager.core.api.AdNetwork
import adsmanager.core.api.AdType
import adsmanager.core.configuration.MediationId
import adsmanager.core.mediation.WildAdInfo

import com.unity3d.mediation.LevelPlayAdInfo

/**
 * Every key carries an lp_ prefix. Revenue is turned to text, and the other values are passed as
 * LevelPlay returns them.
 */
fun LevelPlayAdInfo.getInternalParams() = mapOf(
    "lp_ad_id" to this.adId,
    "lp_ad_unit_name" to this.adUnitName,
    "lp_auction_id" to this.auctionId,
    "lp_country" to this.country,
    "lp_ab" to this.ab,
    "lp_revenue" to this.revenue.toString(),
    "lp_segment_name" to this.segmentName,
    "lp_ad_network" to this.adNetwork,
    "lp_instance_name" to this.instanceName,
    "lp_instance_id" to this.instanceId,
    "lp_precision" to this.precision,
    "lp_encrypted_cpm" to this.encryptedCPM,
    "lp_creative_id" to this.creativeId,
)

/**
 * The network name is passed both raw and parsed by AdNetwork.fromString.
 */
fun LevelPlayAdInfo.getWildAdInfo(adType: AdType) = WildAdInfo(
    mediationId = MediationId.LEVEL_PLAY,
    adNetworkName = this.adNetwork,
    adNetwork = AdNetwork.fromString(this.adNetwork),
    revenue = this.revenue,
    precision = this.precision,
    adUnitId = this.adUnitId,
    internalParams = this.getInternalParams(),
    adType = adType
)
