/*
 * Groups each ad type's waterfall entries with its tracking id: one list and one id each for
 * banners, interstitials and videos.
 */
package com.eldatec.libs.ads.core.delivery

data class NetworksConfig(
    val banners: List<WaterfallEntry>,
    val interstitials: List<WaterfallEntry>,
    val videos: List<WaterfallEntry>,
    val bannersTrackingId: String,
    val interstitialsTrackingId: String,
    val videosTrackingId: String
)
