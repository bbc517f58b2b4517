/*
 * Holds an ordered list of banner entries as a waterfall that is always BANNER and never a
 * fallback.
 */
package com.brirarix.libs.ads.core.core.domain

import com.brirarix.libs.ads.core.core.domain.events.WaterfallType

class BannerWaterfall(
    val name: String,
    override val trackingId: String?,
    override val definitions: List<WaterfallDefinition>
) : Waterfall {
    override val isFallback = false

    /**
     * Both values are evaluated once, when the object is built.
     */
    override val size = definitions.size

    override val isEmpty = definitions.isEmpty()

    override val adType: AdType
        get() = AdType.BANNER

    /**
     * Gives -1 when the definition is not in the list.
     */
    override fun indexOf(waterfallDefinition: WaterfallDefinition) = definitions.indexOf(waterfallDefinition)
}
