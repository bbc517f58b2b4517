/*
 * Identifies a waterfall by its ad type and waterfall type, with value equality from the data
 * class.
 */
package com.brirarix.libs.ads.core.core.domain.waterfalls

import com.brirarix.libs.ads.core.core.domain.AdType
import com.brirarix.libs.ads.core.core.domain.events.WaterfallType

internal data class WaterfallKey(
    val adType: AdType,
    val waterfallType: WaterfallType
)
