package adsmanager.core.internal

import adsmanager.core.api.AdType
import adsmanager.core.configuration.IConfigObserver
import adsmanager.core.configuration.MemoryConfig

/**
 * Memory monitor contract, extending [IConfigObserver] so the monitor receives
 * config updates.
 */
interface IMemoryMonitor : IConfigObserver {

    /** App's used memory in MB. */
    fun getAppHeapMemoryMB(): AppHeapMemoryMB

    /** Device RAM as (available, used, total) in MB. */
    fun getDeviceMemoryMB(): Triple<Long, Long, Long>

    /** Device-wide used memory in MB. */
    fun getDeviceUsedMemoryMB(): Long

    /** Device physical RAM rounded to a memory tier, in MB. */
    fun getDeviceRoundedMemoryMB(): Long

    /** Device free memory in MB. */
    fun getDeviceFreeMemoryMB(): Long

    /** Check if showing an ad of [adType] is blocked by the memory limit. */
    fun isMemoryLimitShowForAdTypeReached(adType: AdType): Boolean

    /** Threshold for the init-time memory check. */
    fun getMemoryLimitInitThreshold(): Int

    /** Check if init is blocked by the memory limit. */
    fun isMemoryLimitInitReached(): Boolean

    /** Show threshold percentage for [adType]. */
    fun getMemoryLimitShowAdThreshold(adType: AdType): Int

    /** Check whether total device memory is below the init minimum of [memoryConfig]. */
    fun isTotalMemoryBelowInitMinimum(memoryConfig: MemoryConfig): Boolean

    /** Percentage of memory in use. */
    fun getUsedMemoryPercentage(): Double
}
