/*
 * Adapts an IAppHarbrBridge to ICreativeGuard so that no bridge fault reaches the ad flow. verdict
 * and watchFullScreen must answer synchronously, so they run only on the main thread; elsewhere
 * they log a refusal and fall back to CLEAR or to the publisher's own listener. watchBanner and
 * unwatch are posted through onMain instead. Every bridge call goes through guarded, and observer
 * callbacks are re-posted through onMain before they reach the caller.
 */
package adsmanager.core.mediation.appharbr

import adsmanager.core.api.AdType
import adsmanager.core.api.LogLevel
import adsmanager.core.mediation.CreativeIncident
import adsmanager.core.mediation.CreativeObserver
import adsmanager.core.mediation.CreativeVerdict
import adsmanager.core.mediation.ICreativeGuard
import adsmanager.core.utils.WildLogger

internal class AppHarbrCreativeGuard(
    private val bridge: IAppHarbrBridge,
    /**
     * Runs a block on the main thread.
     */
    private val onMain: (() -> Unit) -> Unit,
    /**
     * Whether the current thread is the main thread.
     */
    private val isMainThread: () -> Boolean,
    /**
     * The ad types this guard monitors; all of them by default.
     */
    private val adTypes: Set<AdType> = AdType.entries.toSet(),
    /**
     * The load deadline in milliseconds exposed through [ICreativeGuard].
     */
    override val loadDeadlineMs: Long = 1000,
) : ICreativeGuard {

    /**
     * Types outside adTypes are reported as unmonitored, but the guard's other methods do not
     * check this set themselves.
     */
    override fun monitors(adType: AdType): Boolean = adType in adTypes

    override fun verdict(
        adType: AdType,
        adObject: Any,
    ): CreativeVerdict {
        if (!onMainThread("verdict", adType, adUnitId = null)) {
            // A creative that cannot be judged off the main thread is let through as clear rather
            // than blocked.
            return CreativeVerdict.CLEAR
        }

        return guarded("verdict", adType, adUnitId = null, default = CreativeVerdict.CLEAR) {
            bridge.verdict(adType, adObject)
        }
    }

    override fun watchBanner(
        adView: Any,
        adUnitId: String,
        listener: Any,
        observer: CreativeObserver,
    ) {
        // Posted to the main thread; a bridge fault is logged, never thrown.
        onMain {
            val adType = AdType.BANNER

            guarded("watch", adType, adUnitId, default = Unit) {
                bridge.watchBanner(
                    adView,
                    adUnitId,
                    listener,
                    object : CreativeObserver {
                        // Each callback is posted again through onMain, so the caller's observer
                        // is reached only through the main-thread runner, whatever thread the
                        // bridge reports on.
                        override fun onAnalyzed(result: String) = onMain { observer.onAnalyzed(result) }
                        override fun onBlocked(incident: CreativeIncident) = onMain { observer.onBlocked(incident) }
                    },
                )
            }
        }
    }

    override fun watchFullScreen(
        adType: AdType,
        adObject: Any,
        adUnitId: String,
        listener: Any,
        observer: CreativeObserver,
    ): Any {
        if (!onMainThread("watch", adType, adUnitId)) {
            // Returning the unchanged publisher listener lets the ad go ahead unwatched; guarded
            // uses the same fallback when the bridge throws.
            return listener
        }

        return guarded("watch", adType, adUnitId, default = listener) {
            bridge.watchFullScreen(
                adType,
                adObject,
                adUnitId,
                listener,
                object : CreativeObserver {
                    override fun onAnalyzed(result: String) = onMain { observer.onAnalyzed(result) }
                    override fun onBlocked(incident: CreativeIncident) = onMain { observer.onBlocked(incident) }
                },
            )
        }
    }

    override fun unwatch(
        adType: AdType,
        adObject: Any,
    ) {
        // Posted to the main thread; a bridge fault is logged, never thrown.
        onMain {
            guarded("unwatch", adType, adUnitId = null, default = Unit) { bridge.unwatch(adType, adObject) }
        }
    }

    /**
     * Runs [action]; on any [Throwable] logs [call], [adType] and [adUnitId] (when given) to
     * WildLogger and returns [default].
     */
    private inline fun <T> guarded(
        call: String,
        adType: AdType,
        adUnitId: String?,
        default: T,
        action: () -> T,
    ): T = try {
        // Because this catches Throwable, errors as well as exceptions from the bridge are logged
        // and replaced by default.
        action()
    } catch (t: Throwable) {
        // For adUnitId "u1" this gives " ad_unit=u1"; for null it is empty, so the message ends at
        // the ad type.
        val unitSuffix = adUnitId?.let { " ad_unit=$it" }.orEmpty()
        WildLogger.log("[Mediation] appharbr call failed call=$call ad_type=$adType$unitSuffix", LogLevel.WARNING, t)
        default
    }

    /**
     * Returns true without logging on the main thread; otherwise it logs the refused call and
     * returns false, so the caller takes its fallback.
     */
    private fun onMainThread(
        call: String,
        adType: AdType,
        adUnitId: String?,
    ): Boolean {
        if (isMainThread()) {
            return true
        }

        val unitSuffix = adUnitId?.let { " ad_unit=$it" }.orEmpty()

        WildLogger.log(
            "[Mediation] appharbr call refused off the main thread call=$call ad_type=$adType$unitSuffix",
            LogLevel.WARNING,
        )

        return false
    }
}
