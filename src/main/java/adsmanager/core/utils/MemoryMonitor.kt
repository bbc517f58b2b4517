/*
 * Reads device RAM through ActivityManager and compares free megabytes against thresholds from a
 * MemoryConfig to decide whether SDK init or ad display should be blocked. Each query takes a
 * fresh MemoryInfo snapshot, so results follow live memory. The companion flags force a limit
 * before the config is consulted. Otherwise a config whose enabled flag is not true never limits.
 * onConfigurationChanged swaps the config that later checks read.
 */
package adsmanager.core.utils

import adsmanager.core.AdType
import adsmanager.core.configuration.MemoryConfig
import adsmanager.core.configuration.WildAdsConfig

import android.app.ActivityManager
import android.content.Context
import android.util.Log

internal class MemoryMonitor(private var context: Context) : IMemoryMonitor {

    companion object {
        private const val TAG = "MemoryMonitor"
        /**
         * 1048576 is 1024 times 1024, and integer division truncates, so 1,572,864 available bytes
         * report as 1 MB.
         */
        private const val BYTES_TO_MB = 1048576L

        /**
         * Companion state is shared by every instance; when set, the matching check returns true
         * regardless of config.
         */
        internal var shouldMemoryLimitOnInit: Boolean = false
        internal var shouldMemoryLimitOnShowForAdType: Boolean = false
        internal var shouldMemoryLimitOnCacheForAdType: Boolean = false
    }

    var memoryConfig: MemoryConfig = MemoryConfig()

    private fun getMemoryInfo(): ActivityManager.MemoryInfo {
        val activityManager =
            context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val memoryInfo = ActivityManager.MemoryInfo()
        activityManager.getMemoryInfo(memoryInfo)
        return memoryInfo
    }

    override fun getDeviceFreeMemoryMB(): Long {
        val freeMemory: Long = getMemoryInfo().availMem / BYTES_TO_MB
        Log.d(TAG, "[ram-free-size] $freeMemory MB")
        return freeMemory
    }

    override fun getDeviceUsedMemoryMB(): Long {
        val memoryInfo = getMemoryInfo()
        val usedMemory: Long = (memoryInfo.totalMem - memoryInfo.availMem) / BYTES_TO_MB
        Log.d(TAG, "[ram-used-size] $usedMemory MB")
        return usedMemory
    }

    override fun getMemoryLimitInitThreshold(): Int {
        // A missing threshold yields 0, which no non-negative free-memory reading falls below.
        return memoryConfig.minimumMemoryToInitSdk?.value ?: 0
    }

    override fun getMemoryLimitShowAdThreshold(adType: AdType): Int {
        return when (adType) {
            AdType.INTERSTITIAL -> {
                memoryConfig.minimumMemoryToShowInterstitial?.value ?: 0
            }

            AdType.REWARDED -> {
                memoryConfig.minimumMemoryToShowRewarded?.value ?: 0
            }

            AdType.BANNER -> {
                memoryConfig.minimumMemoryToShowBanner?.value ?: 0
            }
        }
    }

    /**
     * Used share is 100 minus the free share; for example, 1 GB available of 4 GB total is 25
     * percent free, so 75.0 is returned.
     */
    override fun getUsedMemoryPercentage(): Double {
        val memoryInfo = getMemoryInfo()
        val freeMemory =
            (memoryInfo.availMem / memoryInfo.totalMem.toDouble()) * 100

        val pct = (100 - freeMemory)
        Log.d(TAG, "[ram-free-percentage] %.2f%%".format(pct))
        return pct
    }

    override fun isMemoryLimitInitReached(): Boolean {
        return when {
            shouldMemoryLimitOnInit -> {
                true
            }

            // Comparing with true treats both false and null as disabled.
            memoryConfig.enabled != true -> {
                false
            }

            else -> {
                getDeviceFreeMemoryMB() < getMemoryLimitInitThreshold()
            }
        }
    }

    override fun isMemoryLimitShowForAdTypeReached(adType: AdType): Boolean {
        return when {
            shouldMemoryLimitOnShowForAdType -> {
                true
            }

            memoryConfig.enabled != true -> {
                false
            }

            else -> {
                // The comparison is strict, so 200 MB free against a 200 MB threshold is not a
                // limit.
                getDeviceFreeMemoryMB() < getMemoryLimitShowAdThreshold(adType)
            }
        }
    }


    override fun onConfigurationChanged(newConfig: WildAdsConfig) {
        // The default MemoryConfig is used when the new configuration has none.
        memoryConfig = newConfig.memoryConfig ?: MemoryConfig()
    }

}
