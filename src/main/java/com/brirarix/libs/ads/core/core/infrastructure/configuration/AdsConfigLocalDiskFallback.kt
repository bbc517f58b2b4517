/*
 * Stores an AdsConfig as JSON in SharedPreferences under the SDK version as key, and reads it
 * back. Whenever nothing is stored or the stored text cannot be decoded, it returns the disabled
 * config instead.
 */
package com.brirarix.libs.ads.core.core.infrastructure.configuration

import android.content.SharedPreferences
import com.google.gson.Gson
import com.brirarix.libs.ads.core.core.domain.configuration.AdsConfig
import com.brirarix.libs.ads.core.core.domain.configuration.AdsConfigFallbackRepo
import com.brirarix.libs.ads.core.core.infrastructure.log.LogType
import com.brirarix.libs.ads.core.core.infrastructure.log.Logger
import com.brirarix.libs.ads.core.core.infrastructure.log.LoggingPackage

class AdsConfigLocalDiskFallback(private val preferences: SharedPreferences) : AdsConfigFallbackRepo {

    private var gson = Gson()
    private val log = Logger(this, LoggingPackage.CONFIG)

    override fun store(sdkVersion: String, adsConfig: AdsConfig) {
        // apply() writes in the background, and a later store under the same version replaces the
        // earlier JSON.
        preferences.edit().putString(sdkVersion, gson.toJson(adsConfig)).apply()
    }

    override fun get(sdkVersion: String): AdsConfig {
        // A missing key comes back as the empty default, and takeIf turns that into null, so only
        // non-empty stored text reaches decode.
        return preferences.getString(sdkVersion, "")
                ?.takeIf { it.isNotEmpty() }
                ?.let { decode(it, sdkVersion) }
                ?: AdsConfig.disabledConfig()
    }

    private fun decode(stringConfig: String, sdkVersion: String): AdsConfig {
        // Catching Throwable means any parse failure is logged with its version and ends in the
        // disabled config rather than an exception.
        return try {
            gson.fromJson(stringConfig, AdsConfig::class.java)
        } catch (e: Throwable) {
            log.error("error decoding saved adsconfig", mapOf("type" to LogType.EXCHANGE, "sdkVersion" to sdkVersion), e)
            AdsConfig.disabledConfig()
        }
    }
}
