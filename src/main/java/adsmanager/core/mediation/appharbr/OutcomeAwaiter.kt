package adsmanager.core.mediation.appharbr

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.coroutineScope

/**
 * Suspends until [outcome] is settled and returns it.
 */
internal suspend fun awaitOutcome(outcome: Deferred<AppHarbrProcessInit.Outcome>): AppHarbrProcessInit.Outcome =
    coroutineScope { outcome.await() }
