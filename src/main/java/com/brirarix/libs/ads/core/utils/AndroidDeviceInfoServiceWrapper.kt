/*
 * Decorates a device info source so that each emitted DeviceInfo is copied with its advertiser id
 * and bundle id replaced by the override map's gaid and bundleId entries.
 */
package com.brirarix.libs.ads.core.utils

import com.brirarix.libs.ads.core.infrastructure.device.AndroidDeviceInfoService
import com.brirarix.libs.ads.core.infrastructure.device.DeviceInfo
import com.brirarix.libs.ads.core.infrastructure.device.DeviceInfoService

import io.reactivex.Single

internal class AndroidDeviceInfoServiceWrapper(
    private val androidDeviceInfoService: AndroidDeviceInfoService,
    private val overrideParams: Map<String, String> = emptyMap()
) : DeviceInfoService {

    override fun get(): Single<DeviceInfo> = androidDeviceInfoService.get()
        .map {
            // Absent keys keep the real values, so the default empty map passes the info through
            // unchanged.
            it.copy(
                idForAdvertiser = overrideParams["gaid"] ?: it.idForAdvertiser,
                bundleId = overrideParams["bundleId"] ?: it.bundleId
            )
        }
}
