package adsmanager.core.internal

/**
 * Snapshot of the app's heap memory usage, in megabytes.
 *
 * @property javaHeapUsed managed (Java/Kotlin) heap currently in use.
 * @property javaHeapMax maximum size the managed heap may grow to.
 * @property nativeHeapAllocated memory allocated in the native heap.
 */
data class AppHeapMemoryMB(
    val javaHeapUsed: Long,
    val javaHeapMax: Long,
    val nativeHeapAllocated: Long,
)
