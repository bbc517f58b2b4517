/*
 * Bundles everything a bid request auction needs, including ad type, app, user, device and
 * provider data, session, segmentation and experiment inputs, into one value passed as a whole.
 */
package com.brirarix.libs.ads.core.domain.auctions

import com.brirarix.libs.ads.core.domain.AdType
import com.brirarix.libs.ads.core.domain.Orientation
import com.brirarix.libs.ads.core.domain.session.SessionInfo

/**
 * Only orientation is a var and can be reassigned after construction; failingProviders defaults to
 * an empty set when callers omit it.
 */
class BidRequestAuction(
        val adType: AdType,

        val appConfig: BidRequestAppConfig,
        val userData: BidRequestUserData,
        val deviceInfo: BidRequestDeviceInfo,

        val providersData: List<BidRequestProviderData>,

        val session: SessionInfo,

        val testModeActive: Boolean,
        val segmentId: String,
        val failingProviders: Set<String> = emptySet(),
        val customSegmentationTags: Set<String>,
        val experiments: Map<String, Any>,
        var orientation: Orientation
)
