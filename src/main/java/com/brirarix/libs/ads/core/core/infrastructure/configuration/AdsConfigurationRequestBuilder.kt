/*
 * Builds the protobuf AdsConfigurationGetMsg for the configuration request. It combines fixed app
 * identifiers, device info delivered by a Single, and session data. The session is read only once
 * the device info arrives, inside the map, not at subscription. An error from the device info
 * Single, or an exception thrown while building, ends the returned Single with that error.
 */
package com.brirarix.libs.ads.core.core.infrastructure.configuration

import com.cads.v1.AdsConfigurationGetMsg
import com.cads.v1.DeviceID
import com.cads.v1.Platform
import com.google.protobuf.Int32Value
import com.google.protobuf.StringValue
import com.brirarix.libs.ads.core.core.domain.auctions.DeviceInfo
import com.brirarix.libs.ads.core.core.domain.auctions.DeviceInfoService
import com.brirarix.libs.ads.core.core.domain.session.SessionService
import io.reactivex.Single

class AdsConfigurationRequestBuilder(
        private val appId: String,
        private val sdkProvider: String,
        private val deviceInfoService: DeviceInfoService,
        private val sessionService: SessionService
) {

    fun getAdsConfigurationRequest(): Single<AdsConfigurationGetMsg> = deviceInfoService.get()
            .map { deviceInfo ->
                val session = sessionService.get()
                // Device type and connection type are sent as their toString() forms, and the user
                // type is converted with toCadsUserType().
                val req = AdsConfigurationGetMsg.newBuilder()
                        .setApplicationId(appId)
                        .setPlatform(Platform.android)
                        .setSdkProvider(sdkProvider)
                        .setSdkVersion(deviceInfo.sdkVersion)
                        .setBundleId(deviceInfo.bundleId)
                        .setApplicationVersion(deviceInfo.appVersion)
                        .setOsVersion(deviceInfo.osVersion)
                        .setRegion(deviceInfo.geoLocationInfo.region)
                        .setLanguage(deviceInfo.language)
                        .setDeviceType(deviceInfo.deviceType.toString())
                        .setDeviceId(getDeviceId(deviceInfo))
                        .setTimezone(deviceInfo.timeZone)
                        .setIsJailBroken(deviceInfo.isRooted)
                        .setConnectionType(deviceInfo.deviceConnectionType.toString())
                        .setDeviceModel(deviceInfo.model)
                        .setFreshInstall(session.freshInstall)
                        .setActivationDate(session.activationDate)
                        .setSessionCount(session.sessionCount)
                        .setDaysActive(session.daysActive)
                        .setUserType(session.userType.toCadsUserType())

                // The build number is optional and is set, wrapped in Int32Value, only when
                // present. A non-numeric value makes toInt() throw NumberFormatException, which
                // fails the Single.
                deviceInfo.buildVersion?.let {
                    req.setBuildNumber(Int32Value.newBuilder().setValue(it.toInt()))
                }
                req.build()
            }

    /**
     * The first-install id comes from its own sessionService.get() call, separate from the session
     * read in the mapping. Both ids are wrapped in StringValue.
     */
    private fun getDeviceId(deviceInfo: DeviceInfo): DeviceID = DeviceID.newBuilder()
            .setFiu(StringValue.newBuilder().setValue(sessionService.get().firstInstallId).build())
            .setGaid(StringValue.newBuilder().setValue(deviceInfo.idForAdvertiser).build())
            .build()
}
