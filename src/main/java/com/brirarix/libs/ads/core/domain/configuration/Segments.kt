/*
 * Groups one Segment per ad type and returns the one that matches a given AdType.
 */
package com.brirarix.libs.ads.core.domain.configuration

import com.brirarix.libs.ads.core.domain.AdType

data class Segments(val bannerSegment: Segment,
                    val interstitialSegment: Segment,
                    val rewardedSegment: Segment,
                    val nativeSegment: Segment) {

    fun getSegmentForAdType(adType: AdType): Segment {
        // The when covers each AdType value with no else branch, so adding an AdType stops this
        // from compiling until a matching case is added.
        return when (adType) {
            AdType.INTERSTITIAL -> interstitialSegment
            AdType.NATIVE -> nativeSegment
            AdType.REWARDED_VIDEO -> rewardedSegment
            AdType.BANNER -> bannerSegment
        }
    }

    companion object {
        fun emptySegments() = Segments(Segment.emptySegment(),
                Segment.emptySegment(),
                Segment.emptySegment(),
                Segment.emptySegment())
    }

}
