/*
 * Suspending entry point that passes every argument unchanged to the coordinator's runAttempt and
 * adds no logic of its own.
 */
package beldelia

import adsmanager.core.internal.LoadTrigger
import adsmanager.core.mediation.nefta.BeldeLiaCoordinator

internal suspend fun BeldeLiaCoordinator.runAttemptTask(
    slot: AdSlot,
    trigger: LoadTrigger,
    retryLevel: Int,
    attempt: Int,
    expectedLoadCount: Long,
    expectedShowCount: Long
) {
    runAttempt(slot, trigger, retryLevel, attempt, expectedLoadCount, expectedShowCount)
}
