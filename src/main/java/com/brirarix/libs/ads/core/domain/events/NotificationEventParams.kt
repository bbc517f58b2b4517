/*
 * Holds the ad type, placement tag and optional native view that a notification event carries.
 */
package com.brirarix.libs.ads.core.domain.events

import com.brirarix.ads.NativeAdView
import com.brirarix.libs.ads.core.domain.AdType

data class NotificationEventParams(
    val adType: AdType,
    val tag: String,
    val adView: NativeAdView?
) : DomainEvent
