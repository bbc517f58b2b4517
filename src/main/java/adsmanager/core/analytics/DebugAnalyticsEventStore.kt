/*
 * Keeps a process-wide, in-memory log of debug analytics events, capped in size, and passes each
 * new event to registered listeners. recordEvent is the entry point. It drops events unless
 * `enabled` is true, which by default means a DebugUiLauncher provider can be loaded through
 * ServiceLoader. The event list is guarded by the instance lock, while listeners sit in a
 * copy-on-write list and are called outside that lock.
 */
package adsmanager.core.analytics

import adsmanager.core.debug.DebugUiLauncher
import java.util.ServiceConfigurationError
import java.util.ServiceLoader
import java.util.concurrent.CopyOnWriteArrayList

internal class DebugAnalyticsEventStore private constructor() {

    private val storedEvents = mutableListOf<DebugAnalyticsEvent>()
    private val maxEvents = 1000

    private val listeners = CopyOnWriteArrayList<(DebugAnalyticsEvent) -> Unit>()

    val events: List<DebugAnalyticsEvent>
        /**
         * Returns a snapshot copy, so callers can iterate it while other threads keep adding
         * events.
         */
        @Synchronized get() = storedEvents.toList()

    fun addEvent(event: DebugAnalyticsEvent) {
        synchronized(this) {
            storedEvents += event
            // Drops the oldest event to stay at maxEvents; for example, the 1001st add removes
            // index 0 and leaves 1000.
            if (storedEvents.size > maxEvents) {
                storedEvents.removeAt(0)
            }
        }

        // Notify listeners
        for (listener in listeners) {
            // Runs on the adding thread after the lock is released; a listener that throws stops
            // the remaining listeners and propagates to addEvent's caller.
            listener(event)
        }
    }

    fun addListener(listener: (DebugAnalyticsEvent) -> Unit) {
        listeners += listener
    }

    @Synchronized
    fun clearEvents() {
        storedEvents.clear()
    }

    fun removeListener(listener: (DebugAnalyticsEvent) -> Unit) {
        listeners -= listener
    }

    companion object {
        @JvmStatic
        val shared by lazy { DebugAnalyticsEventStore() }

        /** Whether the debug console launcher is available in the runtime classpath. */
        private val consoleAvailable by run {
            val classLoader = DebugUiLauncher::class.java.classLoader
            consoleAvailability(classLoader)
        }

        internal fun consoleAvailability(classLoader: ClassLoader) =
            lazy {
                try {
                    // Only the first provider is loaded and instantiated; a broken provider
                    // configuration yields false instead of throwing.
                    ServiceLoader.load(DebugUiLauncher::class.java, classLoader).firstOrNull() != null
                } catch (_: ServiceConfigurationError) {
                    false
                }
            }

        /**
         * Records an analytics event into [shared], respecting the console availability gate.
         *
         * The memory write is skipped when [enabled] is false; by default it follows [consoleAvailable].
         */
        internal fun recordEvent(
            eventName: String,
            parameters: Map<String, Any>,
            enabled: Boolean = consoleAvailable,
        ) {
            if (!enabled) return
            shared.addEvent(DebugAnalyticsEvent(eventName, parameters))
        }
    }
}
