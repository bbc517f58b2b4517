/*
 * Runs one of four deferred calls by mode. Modes 0 and 1 are one-shot guarded deliveries, while
 * modes 2 and 3 forward their fields to WildlifeAdsManager.loadAd and
 * TalneTixManager.closeAdAndUntrack.
 */
package consent

import adsmanager.core.AdLoadHandler
import adsmanager.core.WildlifeAdsManager
import adsmanager.core.adqualitykit.TalneTixManager
import adsmanager.core.analytics.AdOpportunityParams
import adsmanager.core.api.AdType
import android.view.View
import kotlin.jvm.internal.Ref

/** Each terminal outcome runs at most once; the losing callback is ignored. */
internal class GuardedCall(
    val p1: Any?,
    val p2: Any?,
    val p3: Any?,
    val p4: Any?,
    val mode: Int,
) : () -> Any? {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(): Any? {
        when (mode) {
            0 -> {
                val guard = p1 as Ref.BooleanRef
                // The BooleanRef is set before the p2 check runs. Once any guarded task sharing it
                // fires, later ones do nothing, even when that first check returned false.
                if (!guard.element) {
                    guard.element = true
                    // The timeout action in the pair's second element runs only when p2 returns
                    // true; the log entry names the call from the pair's first element.
                    if ((p2 as () -> Any?).invoke() as Boolean) {
                        val request = p3 as Pair<*, *>
                        ConsentLogger.log(
                            LogLevel.WARNING,
                            LogTag.Provider,
                            "provider did not answer, timing out",
                            "call" to (request.first as String?),
                            "timeout_ms" to (p4 as ConsentFlow).config.providerTimeoutMs,
                        )
                        (request.second as () -> Any?).invoke()
                    }
                }
                return Unit
            }

            1 -> {
                val guard = p1 as Ref.BooleanRef
                if (!guard.element) {
                    guard.element = true
                    // On a true check, the stored result p4 is passed to the handler p3.
                    if ((p2 as () -> Any?).invoke() as Boolean) {
                        (p3 as (Any?) -> Any?).invoke(p4)
                    }
                }
                return Unit
            }

            2 -> {
                val handler = p3 as AdLoadHandler
                val params = p4 as AdOpportunityParams?
                return WildlifeAdsManager.loadAd(p1 as String, p2 as AdType, handler, params)
            }

            else -> {
                val adId = p3 as String?
                return TalneTixManager.closeAdAndUntrack(p1 as TalneTixManager, p2 as String, adId, p4 as View)
            }
        }
    }
}
