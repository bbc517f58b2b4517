/*
 * Keeps a bounded in-memory timeline of load events and writes each one to the debug log when that
 * level is enabled. Each entry's elapsed time is measured from the first event since creation or
 * the last clear. onLoadEvent appends an entry and trims the oldest ones, snapshot copies the
 * current entries, and clear resets the entries, the counter and the start time together.
 */
package adsmanager.core.internal

import adsmanager.core.api.AdType
import adsmanager.core.api.LogLevel
import adsmanager.core.utils.WildLogger
import java.util.concurrent.ConcurrentLinkedDeque
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicLong

class LoadTimelineRecorder(
    private val capacity: Int = 500,
) : LoadEventListener {
    data class Entry(
        val elapsedMs: Long,
        val adType: AdType,
        val adUnitId: String,
        val transition: String,
        val detail: String,
    )

    private val entries = ConcurrentLinkedDeque<Entry>()
    /**
     * Entry count used for trimming in place of the deque's size; it is back to at most capacity
     * when each call ends.
     */
    private val count = AtomicInteger(0)
    private val startMs = AtomicLong(0L)

    fun clear() {
        entries.clear()
        count.set(0)
        startMs.set(0L)
    }

    fun snapshot(): List<Entry> = entries.toList()

    override fun onLoadEvent(event: LoadEvent) {
        // Only the first event after creation or clear sets the start, so that entry's elapsed
        // time is about 0.
        startMs.compareAndSet(0L, System.currentTimeMillis())
        val elapsed = System.currentTimeMillis() - startMs.get()
        entries.addLast(Entry(elapsed, event.adType, event.adUnitId, event.transition, event.detail))
        // The loop condition increments once more per pass, so each pass also undoes that increment.
        while (count.incrementAndGet() > capacity) {
            // Example with capacity 500: the 501st add raises count to 501, this pass drops the
            // oldest entry and brings count to 499, and the next check raises it to 500 and stops
            // the loop.
            if (entries.pollFirst() != null) count.decrementAndGet()
            count.decrementAndGet()
        }
        if (WildLogger.isLoggable(LogLevel.DEBUG)) {
            WildLogger.log(
                "[Load] ${event.transition} ad_type=${event.adType} ad_unit=${event.adUnitId}${if (event.detail.isEmpty()) "" else " " + event.detail}",
                LogLevel.DEBUG,
            )
        }
    }
}
