package adsmanager.core.internal

import adsmanager.core.api.AdType
import adsmanager.core.configuration.IConfigObserver
import adsmanager.core.configuration.MemoryConfig

import sc.q_2

/**
 * Memory monitor contract, extending [IConfigObserver] so the monitor receives
 * config updates.
 */
interface IMemoryMonitor : IConfigObserver {

    /** App's used memory in MB. */
    val appHeapMemoryMB: AppHeapMemoryMB

    /** Total device RAM in MB. */
    val deviceMemoryMB: q_2

    /** Device-wide used memory in MB. */
    val deviceUsedMemoryMB: Long

    /** Device physical RAM rounded to a memory tier, in MB. */
    val deviceRoundedMemoryMB: Long

    /** Device free memory in MB. */
    val deviceFreeMemoryMB: Long

    /** Check if showing an ad of [adType] is blocked by the memory limit. */
    fun isMemoryLimitShowForAdTypeReached(adType: AdType): Boolean

    /** Threshold for the init-time memory check. */
    val memoryLimitInitThreshold: Int

    /** Check if init is blocked by the memory limit. */
    val isMemoryLimitInitReached: Boolean

    /** Show threshold percentage for [adType]. */
    fun getMemoryLimitShowAdThreshold(adType: AdType): Int

    /** Check whether total device memory is below the init minimum of [memoryConfig]. */
    fun isTotalMemoryBelowInitMinimum(memoryConfig: MemoryConfig): Boolean

    /** Percentage of memory in use. */
    val usedMemoryPercentage: Double
}
