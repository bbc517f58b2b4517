package adsmanager.core.internal

/**
 * A source of milliseconds, so that time can be set in tests.
 */
fun interface Clock {
    fun nowMs(): Long
}

/** Wall-clock time, `System.currentTimeMillis()`. */
object SystemClock : Clock {
    override fun nowMs(): Long = System.currentTimeMillis()
}

/** Time since boot, `android.os.SystemClock.elapsedRealtime()`. */
object ElapsedRealtimeClock : Clock {
    override fun nowMs(): Long = android.os.SystemClock.elapsedRealtime()
}
