/*
 * Reads device RAM through the system ActivityManager and app heap sizes through Runtime and
 * Debug, each in whole MB, and decides whether memory limits block SDK init or an ad show. The
 * limits come from a MemoryConfig that starts disabled and is replaced by onConfigurationChanged.
 * While the config is disabled, each limit check returns false unless a companion flag forces
 * true. Free memory is compared against per-stage thresholds, while the total-memory init check
 * rounds the total up to a common RAM size first.
 */
package adsmanager.core.internal

import adsmanager.core.api.AdType
import adsmanager.core.configuration.MemoryConfig
import adsmanager.core.configuration.WildAdsConfig
import android.app.ActivityManager
import android.content.Context
import android.os.Debug

/**
 * Reusable device memory reporter backed by [ActivityManager.MemoryInfo] and
 * [Runtime] heap counters. Uses [MemoryConfig] to decide
 * when memory limits are reached on init or show.
 */
class MemoryMonitor(
    private var context: Context,
) : IMemoryMonitor {
    /**
     * Disabled until the first configuration arrives, so the stored-config limit checks report no
     * limit before then.
     */
    private var memoryConfig = MemoryConfig(enabled = false)

    /**
     * Integer division truncates, so 1.5 MB free reports as 1.
     */
    override fun getDeviceFreeMemoryMB(): Long = getMemoryInfo().availMem / BYTES_TO_MB

    override fun getDeviceUsedMemoryMB(): Long {
        val m = getMemoryInfo()
        return (m.totalMem - m.availMem) / BYTES_TO_MB
    }

    /** Returns (available, used, total) in MB. */
    override fun getDeviceMemoryMB(): Triple<Long, Long, Long> {
        val m = getMemoryInfo()
        val total = m.totalMem
        val available = m.availMem
        return Triple(
            available / BYTES_TO_MB,
            (total - available) / BYTES_TO_MB,
            total / BYTES_TO_MB,
        )
    }

    override fun getDeviceRoundedMemoryMB(): Long {
        val totalMb = (getMemoryInfo().totalMem / BYTES_TO_MB)
        return roundUpToSoldRamSizeMB(totalMb)
    }

    override fun getUsedMemoryPercentage(): Double {
        val m = getMemoryInfo()
        // Example: 1 GB free of 4 GB total gives 100 − 25 = 75.0.
        return 100 - ((m.availMem.toDouble() / m.totalMem.toDouble()) * 100.0)
    }

    override fun getAppHeapMemoryMB(): AppHeapMemoryMB {
        val rt = Runtime.getRuntime()
        val used = (rt.totalMemory() - rt.freeMemory()) / BYTES_TO_MB
        val max = rt.maxMemory() / BYTES_TO_MB
        val native = Debug.getNativeHeapAllocatedSize() / BYTES_TO_MB
        return AppHeapMemoryMB(javaHeapUsed = used, javaHeapMax = max, nativeHeapAllocated = native)
    }

    override fun getMemoryLimitInitThreshold(): Int = memoryConfig.minimumMemoryToInitSdk

    /**
     * Per-format show memory thresholds.
     */
    override fun getMemoryLimitShowAdThreshold(adType: AdType): Int =
        when (adType) {
            AdType.INTERSTITIAL -> {
                memoryConfig.minimumMemoryToShowInterstitial
            }

            AdType.REWARDED -> {
                memoryConfig.minimumMemoryToShowRewarded
            }

            AdType.BANNER -> {
                memoryConfig.minimumMemoryToShowBanner
            }
        }

    /**
     * Reads the config passed in rather than the stored one, so it works before
     * onConfigurationChanged has run.
     */
    override fun isTotalMemoryBelowInitMinimum(memoryConfig: MemoryConfig): Boolean {
        if (!memoryConfig.enabled) return false
        return getDeviceRoundedMemoryMB() <
            memoryConfig.minimumTotalMemoryToInitSdk
    }

    override fun isMemoryLimitInitReached(): Boolean {
        // The companion flag forces the limit whatever the config says.
        if (shouldMemoryLimitOnInit) return true
        if (!memoryConfig.enabled) return false
        return getDeviceFreeMemoryMB() < getMemoryLimitInitThreshold()
    }

    override fun isMemoryLimitShowForAdTypeReached(adType: AdType): Boolean {
        // The companion flag forces the limit for every ad type, even with the config disabled.
        if (shouldMemoryLimitOnShowForAdType) return true
        if (!memoryConfig.enabled) return false
        return getDeviceFreeMemoryMB() < getMemoryLimitShowAdThreshold(adType)
    }

    private fun getMemoryInfo(): ActivityManager.MemoryInfo {
        // A fresh MemoryInfo is filled on every call, so each reading reflects current system
        // values.
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val info = ActivityManager.MemoryInfo()
        am.getMemoryInfo(info)
        return info
    }

    override fun onConfigurationChanged(newConfig: WildAdsConfig) {
        memoryConfig = newConfig.memoryConfig
    }

    companion object {
        private const val BYTES_TO_MB = 1024L * 1024L

        var shouldMemoryLimitOnInit: Boolean = false

        var shouldMemoryLimitOnShowForAdType: Boolean = false

        var shouldMemoryLimitOnCacheForAdType: Boolean = false

        /** Rounds MB up to the nearest size of the form 2^k or 3/4×2^k. */
        internal fun roundUpToSoldRamSizeMB(reportedMB: Long): Long {
            // Zero or negative input yields 0.
            if (reportedMB <= 0) return 0L
            var size = 1L
            while (size < reportedMB) size *= 2L
            // Example: 5000 MB doubles size up to 8192, threeQuarter is 6144 ≥ 5000, so 6144 is
            // returned; 7000 MB exceeds 6144 and gives 8192.
            val threeQuarter = size / 4L * 3L
            return if (threeQuarter >= reportedMB) threeQuarter else size
        }
    }
}
