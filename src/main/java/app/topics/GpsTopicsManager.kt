/*
 * Holds shared topics state: a lazily built cached thread pool, a class-name tag and an atomic
 * started flag.
 */
package app.topics

import java.util.concurrent.ExecutorService
import java.util.concurrent.atomic.AtomicBoolean

internal object GpsTopicsManager {

    private val tag: String = GpsTopicsManager::class.java.toString()

    private val executor: ExecutorService by lazy(CachedThreadPoolProvider)

    val topicsStarted: AtomicBoolean = AtomicBoolean(false)
}
