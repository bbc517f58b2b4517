/*
 * Builds the common parameter map attached to each CADS analytics event from device data, the
 * current session, the SDK version and the current time. The result is mutable so that the caller
 * can merge event-specific parameters into it.
 */
package com.brirarix.libs.ads.core.domain.configuration

import com.brirarix.libs.ads.core.domain.analytics.SDKVersionService
import com.brirarix.libs.ads.core.domain.session.SessionInfo
import com.brirarix.libs.ads.core.domain.session.SessionService
import com.brirarix.libs.ads.core.infrastructure.device.DeviceInfo
import com.brirarix.libs.ads.core.infrastructure.device.DeviceInfoService
import com.brirarix.libs.ads.core.infrastructure.device.time.Timer
import com.brirarix.libs.ads.core.infrastructure.json.GsonProvider

import io.reactivex.Single

internal class CadsBaseParamsAnalyticsMapper(
    private val deviceInfoService: DeviceInfoService,
    private val timer: Timer,
    private val sessionService: SessionService,
    private val sdkVersionService: SDKVersionService
) {

    fun get(): Single<MutableMap<String, Any>> {
        // The map is built only when device info is emitted, so adsTimestamp records that moment
        // rather than the call to get(). If device info fails, the Single fails and no map is
        // produced.
        return deviceInfoService.get().map { deviceInfo: DeviceInfo ->
            val currentTimeMillis = timer.currentTimeMillis()
            val sessionInfo: SessionInfo = sessionService.get()
            // Custom segmentation tags and extra info are serialized to JSON strings with the
            // shared Gson instance, so sinks receive them as text, not nested objects.
            mutableMapOf<String, Any>(
                "adsTimestamp" to currentTimeMillis,
                "sdkVersion" to sdkVersionService.get(),
                "country" to deviceInfo.geoLocationInfo.country,
                "connection_type" to deviceInfo.deviceConnectionType.toTrackingValue(),
                "userType" to sessionInfo.userType.toTrackingValue(),
                "customSegmentationTags" to GsonProvider.gsonInstance.toJson(sessionInfo.customSegmentationTags),
                "id_for_vendor" to deviceInfo.idForAdvertiser,
                "extraInfo" to GsonProvider.gsonInstance.toJson(sessionService.get().extraInfo),
                "deviceType" to deviceInfo.deviceType.toTrackingValue(),
                "isLowRamDevice" to deviceInfo.deviceMemory.isLowRamDevice
            )
        }
    }
}
