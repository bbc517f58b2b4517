package beldelia

import adsmanager.core.api.LogLevel
import adsmanager.core.mediation.nefta.NeftaInsightResult
import adsmanager.core.mediation.nefta.BeldeLiaCoordinator
import adsmanager.core.utils.WildLogger
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

// Suspends until Nefta answers the insight request for [slot]. Resumes with
// null when the slot was replaced before the request was made or when the
// request threw.
internal suspend fun BeldeLiaCoordinator.requestInsight(
    slot: AdSlot
): NeftaInsightResult? = suspendCancellableCoroutine { cont ->
    synchronized(lock) {
        // Slot-stale: the slot was superseded before the request could be
        // fired — bail out without touching Nefta at all.
        if (unitFor(slot.adUnitId) !== slot) {
            // The identity check means only this exact slot instance counts as current, not
            // another slot with the same unit id.
            cont.resume(null)
            return@suspendCancellableCoroutine
        }
        try {
            // The lock is held while the request is issued, but the callback may resume later,
            // outside it.
            plan.sdk.requestInsight(adType, slot.adUnitId) { result ->
                cont.resume(result)
            }
        } catch (t: Throwable) {
            WildLogger.log("[Load] Nefta insight request threw ad_type=$adType", LogLevel.ERROR, t)
            // The callback may already have resumed before the throw, and a second resume would
            // fail.
            if (cont.isActive) cont.resume(null)
        }
    }
}
