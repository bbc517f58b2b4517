/*
 * Supplies a new cached thread pool on every call, for use as a lazy initializer.
 */
package app.topics

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

internal object CachedThreadPoolProvider : () -> ExecutorService {
    override fun invoke(): ExecutorService = Executors.newCachedThreadPool()
}
