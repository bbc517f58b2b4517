/*
 * Declares the device, locale, app-version and advertising lookups an implementation must supply;
 * only hasAdvertisingId and connectionType suspend.
 */
package adsmanager.core.utils

interface IWildAdsDeviceInfo {
    fun deviceModel(): String
    fun deviceType(): String
    fun systemVersion(): String
    fun languageCode(): String
    fun regionCode(): String
    fun timeZoneName(): String
    fun appBundle(): String
    fun appVersion(): String
    fun appBuildNumber(): String
    fun appVersionWithBuildNumber(): String
    fun vendorIdentifier(): String
    fun advertisingId(): String
    fun isLATEnabled(): Boolean
    /**
     * Unlike advertisingId, this suspends, so callers must run inside a coroutine.
     */
    suspend fun hasAdvertisingId(): Boolean

    /**
     * Coarse network connection type, or null when it cannot be read.
     */
    suspend fun connectionType(): String?
}
