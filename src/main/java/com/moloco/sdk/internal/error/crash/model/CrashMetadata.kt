/*
 * Holds the app and device details captured for a crash report in a plain class whose equals,
 * hashCode and toString are written by hand rather than generated. All three walk the constructor
 * properties in the same order, and each also draws on Build.VERSION.RELEASE, which is read from
 * the running device on every call rather than stored in the instance. Because of that live read
 * and the constant seed in hashCode, the results depend on the process they run in as well as on
 * the stored fields.
 */
package com.moloco.sdk.internal.error.crash.model

import android.os.Build

/** Metadata about the app and device collected at crash time. */
internal class CrashMetadata(
    /** UUID for deobfuscation with ProGuard/R8 mappings. */
    val proguardUuid: String?,

    /** Application identifier. Required. */
    val appIdentifier: String,

    /** Application name as displayed to users. */
    val appName: String,

    /** Application version. */
    val appVersion: String,

    /** Application version code. */
    val appVersionCode: String,

    /** Build type. */
    val buildType: String,

    /** Device model (e.g., "Pixel 10 Pro"). */
    val deviceModel: String,

    /** Device manufacturer (e.g., "Google"). */
    val deviceManufacturer: String,

    /** CPU architecture (e.g., "arm64-v8a"). */
    val deviceArch: String,

    /** Device locale (e.g., "en-US"). */
    val deviceLocale: String,

    /** Screen width in pixels. */
    val screenWidthPixels: Int?,

    /** Screen height in pixels. */
    val screenHeightPixels: Int?,

    /** Whether running in an emulator. */
    val isSimulator: Boolean,

    /** OS build. */
    val osBuild: String,

    /** API level identifier (e.g., "35"). */
    val apiLevel: Int,

    /** Runtime version (e.g., "n.a."). */
    val runtimeVersion: String?,

    /** Advertising ID (AAID). */
    val idfa: String?,

    /** Vendor ID. */
    val idfv: String?,

    /** Region format/timezone (e.g., "PST (UTC-8)"). */
    val regionFormat: String,

    /** Low power mode status (e.g., "Off"). */
    val lowPowerModeEnabled: String,

    /** Process ID. */
    val pid: String,
) {

    /**
     * Returns true at once for the same reference and false for any object that is not a
     * CrashMetadata. Otherwise every stored property must match; nullable fields use Kotlin ==, so
     * two nulls count as equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CrashMetadata) return false

        // The chain of && stops at the first mismatch, so the cheap String and Int comparisons
        // decide most unequal pairs early.
        return proguardUuid == other.proguardUuid &&
            appIdentifier == other.appIdentifier &&
            appName == other.appName &&
            appVersion == other.appVersion &&
            appVersionCode == other.appVersionCode &&
            buildType == other.buildType &&
            deviceModel == other.deviceModel &&
            deviceManufacturer == other.deviceManufacturer &&
            deviceArch == other.deviceArch &&
            deviceLocale == other.deviceLocale &&
            screenWidthPixels == other.screenWidthPixels &&
            screenHeightPixels == other.screenHeightPixels &&
            isSimulator == other.isSimulator &&
            Build.VERSION.RELEASE == Build.VERSION.RELEASE && // the current OS version is compared with itself
            osBuild == other.osBuild &&
            apiLevel == other.apiLevel &&
            runtimeVersion == other.runtimeVersion &&
            idfa == other.idfa &&
            idfv == other.idfv &&
            regionFormat == other.regionFormat &&
            lowPowerModeEnabled == other.lowPowerModeEnabled &&
            pid == other.pid
    }

    /**
     * Uses the usual 31-multiplier fold: for each property, result = 31 * result + that property's
     * hash, with Int overflow wrapping silently. For example, a null proguardUuid gives 31 * seed
     * + 0 after the first step. Changing the order of the lines below changes every hash value.
     */
    override fun hashCode(): Int {
        // The SDK version string is part of the hash.
        var result = "4.12.0".hashCode()
        // Nullable Strings add 0 when null, so a null value and a string whose hash is 0 affect
        // the result the same way.
        result = 31 * result + (proguardUuid?.hashCode() ?: 0)
        result = 31 * result + appIdentifier.hashCode()
        result = 31 * result + appName.hashCode()
        result = 31 * result + appVersion.hashCode()
        result = 31 * result + appVersionCode.hashCode()
        result = 31 * result + buildType.hashCode()
        result = 31 * result + deviceModel.hashCode()
        result = 31 * result + deviceManufacturer.hashCode()
        result = 31 * result + deviceArch.hashCode()
        result = 31 * result + deviceLocale.hashCode()
        // screenWidthPixels is Int?, and Kotlin's Any?.hashCode() extension returns 0 for null, so
        // no explicit null check is needed here.
        result = 31 * result + screenWidthPixels.hashCode()
        result = 31 * result + screenHeightPixels.hashCode()
        result = 31 * result + isSimulator.hashCode()
        // The OS release comes from the device at call time, so two instances with identical
        // fields hash alike within one process.
        result = 31 * result + Build.VERSION.RELEASE.hashCode()
        result = 31 * result + osBuild.hashCode()
        // An Int is its own hash, so apiLevel is added directly; an apiLevel of 35 adds 35 to 31 *
        // result.
        result = 31 * result + apiLevel
        result = 31 * result + (runtimeVersion?.hashCode() ?: 0)
        result = 31 * result + (idfa?.hashCode() ?: 0)
        result = 31 * result + (idfv?.hashCode() ?: 0)
        result = 31 * result + regionFormat.hashCode()
        result = 31 * result + lowPowerModeEnabled.hashCode()
        result = 31 * result + pid.hashCode()
        return result
    }

    /**
     * Adds two entries that are not constructor properties, sdkVersion and osVersion. osVersion is
     * read live from Build.VERSION.RELEASE.
     */
    override fun toString(): String {
        return "CrashMetadata(sdkVersion=4.12.0, " +
            "proguardUuid=$proguardUuid, " +
            "appIdentifier=$appIdentifier, " +
            "appName=$appName, " +
            "appVersion=$appVersion, " +
            "appVersionCode=$appVersionCode, " +
            "buildType=$buildType, " +
            "deviceModel=$deviceModel, " +
            "deviceManufacturer=$deviceManufacturer, " +
            "deviceArch=$deviceArch, " +
            "deviceLocale=$deviceLocale, " +
            "screenWidthPixels=$screenWidthPixels, " +
            "screenHeightPixels=$screenHeightPixels, " +
            "isSimulator=$isSimulator, " +
            "osVersion=${Build.VERSION.RELEASE}, " +
            "osBuild=$osBuild, " +
            "apiLevel=$apiLevel, " +
            "runtimeVersion=$runtimeVersion, " +
            "idfa=$idfa, " +
            "idfv=$idfv, " +
            "regionFormat=$regionFormat, " +
            "lowPowerModeEnabled=$lowPowerModeEnabled, " +
            "pid=$pid)"
    }
}
