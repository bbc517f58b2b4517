/*
 * Runs a suspending block with retries, bounding each attempt by a timeout and waiting an
 * exponentially growing, capped delay between attempts. Timeouts are retried without consulting
 * shouldRetry, while other errors go through shouldRetry and are rethrown unchanged when it
 * declines. Failure on the final attempt is wrapped in AllAttemptsFailed, and each retry is logged
 * at warning level under the given name.
 */
package adsmanager.core.internal

import adsmanager.core.api.LogLevel
import adsmanager.core.utils.WildLogger
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withTimeout

class ReliableExecutor {
    sealed class ExecutionError(message: String, cause: Throwable? = null) : Exception(message, cause) {
        class AllAttemptsFailed(public val lastError: Throwable) :
            ExecutionError("All retry attempts failed. Last error: ${lastError.message}", lastError)

        object AttemptTimedOut :
            ExecutionError("The operation attempt timed out.")
    }

    companion object {
        suspend fun <T> execute(
            name: String = "Config",
            maxAttempts: Int = Int.MAX_VALUE,
            maxBackoffMillis: Long = 30_000L,
            timeoutMillis: Long = 5_000L,
            block: suspend () -> T,
            shouldRetry: (Throwable, Int) -> Boolean,
        ): T {
            var currentAttempt = 0
            var lastErrorEncountered: Throwable? = null
            // Backoff starts at one second and doubles after each failed attempt, capped at maxBackoffMillis.
            var currentBackoffMillis = 1_000L

            while (currentAttempt < maxAttempts) {
                var attemptError: Throwable?

                try {
                    return withTimeout(timeoutMillis) { block() }
                } catch (e: TimeoutCancellationException) {
                    // A timeout while the caller's own coroutine is no longer active is a real
                    // cancellation, so it is rethrown rather than retried.
                    if (!currentCoroutineContext().isActive) throw e
                    attemptError = ExecutionError.AttemptTimedOut
                    // With maxAttempts = 3, attempt indices 0 and 1 retry, and index 2 throws
                    // here.
                    if (currentAttempt >= maxAttempts - 1) throw ExecutionError.AllAttemptsFailed(
                        attemptError
                    )
                } catch (e: Throwable) {
                    attemptError = e
                    if (currentAttempt >= maxAttempts - 1) throw ExecutionError.AllAttemptsFailed(
                        attemptError
                    )
                    // The zero-based attempt index is passed, so the first failure arrives as 0.
                    if (!shouldRetry(attemptError, currentAttempt)) throw attemptError
                }

                lastErrorEncountered = attemptError
                currentAttempt++

                val nextDelayInSec = "%.2f".format(currentBackoffMillis / 1000.0)
                WildLogger.log("[$name] attempt failed; retrying attempt=$currentAttempt retry_in_s=$nextDelayInSec reason=${attemptError?.message}", LogLevel.WARNING)

                delay(currentBackoffMillis)
                // With the defaults, the waits run 1, 2, 4, 8 and 16 seconds, then 32 seconds is
                // capped to 30 and stays there.
                currentBackoffMillis = minOf((currentBackoffMillis * 2.0).toLong(), maxBackoffMillis)
            }

            // The final attempt always throws inside the loop, so this line is reached only when
            // maxAttempts is zero or negative and no attempt runs.
            throw ExecutionError.AllAttemptsFailed(lastErrorEncountered ?: Exception("Unknown error"))
        }
    }
}
