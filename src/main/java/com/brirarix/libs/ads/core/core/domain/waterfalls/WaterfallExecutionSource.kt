/*
 * Lists the reasons a waterfall cache run is started, passed to startCache.
 */
package com.brirarix.libs.ads.core.core.domain.waterfalls

internal enum class WaterfallExecutionSource {
    afterEnterForeground,
    initialization,
    afterShow
}
