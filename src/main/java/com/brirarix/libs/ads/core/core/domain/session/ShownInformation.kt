/*
 * Show count and last show time for one ad type.
 */
package com.brirarix.libs.ads.core.core.domain.session

import com.brirarix.libs.ads.core.core.domain.AdType

data class ShownInformation(val adType: AdType, val shows: Int, val lastShowTimeStamp: Long)
