/*
 * Converts the library's domain enums for location source, connection, device, ad type, platform
 * and orientation into the exchange's protobuf values. Each converter is a when expression with no
 * else branch, so adding a domain constant stops compilation until its wire value is chosen here.
 * Domain types whose names clash with the imported proto types are written fully qualified.
 */
package com.brirarix.libs.ads.core.core.infrastructure.auction

import com.brirarix.libs.ads.core.core.domain.AdType
import com.brirarix.libs.ads.core.core.domain.auctions.DeviceConnectionType
import com.brirarix.libs.ads.core.core.domain.auctions.GeoLocationType
import com.dorrevo.ads.exchange.v1.ConnectionType
import com.dorrevo.ads.exchange.v1.DeviceType
import com.dorrevo.ads.exchange.v1.LocationType
import com.dorrevo.ads.exchange.v1.Orientation
import com.dorrevo.ads.exchange.v1.Platform

/**
 * Both the invalid and the unrecognized source map to LOCATION_TYPE_INVALID, so the exchange
 * cannot tell them apart; the three real sources map one to one.
 */
internal fun GeoLocationType.toProto(): LocationType =
    when (this) {
        GeoLocationType.InvalidGeoLocationType -> LocationType.LOCATION_TYPE_INVALID
        GeoLocationType.GPSGeoLocationType -> LocationType.gps
        GeoLocationType.IPGeoLocationType -> LocationType.ip
        GeoLocationType.UserProvidedGeoLocationType -> LocationType.user_provided
        GeoLocationType.UnrecognizedGeoLocationType -> LocationType.LOCATION_TYPE_INVALID
    }

internal fun DeviceConnectionType.toProto(): ConnectionType =
    when (this) {
        DeviceConnectionType.InvalidDeviceConnectionType -> ConnectionType.CONNECTION_TYPE_INVALID
        DeviceConnectionType.EthernetDeviceConnectionType -> ConnectionType.ethernet
        DeviceConnectionType.WifiDeviceConnectionType -> ConnectionType.wifi
        DeviceConnectionType.CellularUnknownGenDeviceConnectionType -> ConnectionType.cellular_unknown_generation
        DeviceConnectionType.Cellular4gDeviceConnectionType -> ConnectionType.cellular_4g
        DeviceConnectionType.Cellular3gDeviceConnectionType -> ConnectionType.cellular_3g
        DeviceConnectionType.Cellular2gDeviceConnectionType -> ConnectionType.cellular_2g
        // Here an unrecognized domain value is passed on as the proto UNRECOGNIZED constant rather
        // than folded into CONNECTION_TYPE_INVALID.
        DeviceConnectionType.UnrecognizedDeviceConnectionType -> ConnectionType.UNRECOGNIZED
    }

/**
 * Unrecognized domain device types map to the proto UNRECOGNIZED constant, the same way the
 * connection converter handles them.
 */
internal fun com.brirarix.libs.ads.core.core.domain.auctions.DeviceType.toProto(): DeviceType =
    when (this) {
        com.brirarix.libs.ads.core.core.domain.auctions.DeviceType.InvalidDeviceType -> DeviceType.DEVICE_TYPE_INVALID
        com.brirarix.libs.ads.core.core.domain.auctions.DeviceType.MobileTabletDeviceType -> DeviceType.mobile_tablet
        com.brirarix.libs.ads.core.core.domain.auctions.DeviceType.PhoneDeviceType -> DeviceType.phone
        com.brirarix.libs.ads.core.core.domain.auctions.DeviceType.TabletDeviceType -> DeviceType.tablet
        com.brirarix.libs.ads.core.core.domain.auctions.DeviceType.UnrecognizedDeviceType -> DeviceType.UNRECOGNIZED
    }

/**
 * Returns a lowercase String rather than a proto enum; with no declared return type it is inferred
 * as String, and BANNER, for example, becomes "banner".
 */
internal fun AdType.toProto() = when (this) {
    AdType.REWARDED_VIDEO -> "rewarded_video"
    AdType.INTERSTITIAL -> "interstitial"
    AdType.BANNER -> "banner"
}

/**
 * The domain Platform has no unrecognized case, so only Invalid maps to PLATFORM_INVALID.
 */
internal fun com.brirarix.libs.ads.core.core.domain.auctions.Platform.toProto(): Platform =
    when (this) {
        com.brirarix.libs.ads.core.core.domain.auctions.Platform.Android -> Platform.android
        com.brirarix.libs.ads.core.core.domain.auctions.Platform.Ios -> Platform.ios
        com.brirarix.libs.ads.core.core.domain.auctions.Platform.Invalid -> Platform.PLATFORM_INVALID
    }

internal fun com.brirarix.libs.ads.core.core.domain.Orientation.toProto(): Orientation =
    when (this) {
        com.brirarix.libs.ads.core.core.domain.Orientation.Portrait -> Orientation.portrait
        com.brirarix.libs.ads.core.core.domain.Orientation.Landscape -> Orientation.landscape
        com.brirarix.libs.ads.core.core.domain.Orientation.Invalid -> Orientation.ORIENTATION_INVALID
    }
