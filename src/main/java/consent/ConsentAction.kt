/*
 * Bundles four untyped arguments and a kind code into one no-argument function. Each invoke casts
 * the arguments to what its kind needs, so a mismatched argument throws ClassCastException. Kinds
 * 0 and 1 return Unit; other kinds return the forwarded call's result.
 */
package consent

import adsmanager.core.WildlifeAdsManager
import adsmanager.core.adqualitykit.TalneTixManager
import adsmanager.core.analytics.AdOpportunityParams
import adsmanager.core.api.AdType
import android.view.View
import kotlin.jvm.internal.Ref

/**
 * Action selected by [kind]: kinds 0 and 1 run at most once behind the guard flag in [arg1] and
 * only while the check in [arg2] holds (0 reports a provider timeout, 1 passes [arg4] to [arg3]);
 * kind 2 forwards to the ads manager and any other kind to the ad quality manager.
 */
internal class ConsentAction(
    val arg1: Any?,
    val arg2: Any?,
    val arg3: Any?,
    val arg4: Any?,
    val kind: Int,
) : () -> Any? {
    override fun invoke(): Any? = when (kind) {
        0 -> {
            val guard = arg1 as Ref.BooleanRef
            // The guard is set before the check in arg2 runs, so the first invocation uses it up
            // even when the check fails. Actions that share one BooleanRef act at most once
            // between them: with a timeout and a delivery, only the first to run proceeds.
            if (!guard.element) {
                guard.element = true
                if ((arg2 as () -> Boolean).invoke()) {
                    val call = arg3 as Pair<*, *>
                    ConsentLog.log(
                        LogLevel.WARNING,
                        LogTag.Provider,
                        "provider did not answer, timing out",
                        arrayOf<Pair<String, Any?>>(
                            "call" to call.first,
                            "timeout_ms" to (arg4 as TextFormatterTimeout).config.providerTimeoutMs,
                        ),
                    )
                    (call.second as () -> Unit).invoke()
                }
            }
            Unit
        }
        1 -> {
            val guard = arg1 as Ref.BooleanRef
            if (!guard.element) {
                guard.element = true
                if ((arg2 as () -> Boolean).invoke()) {
                    (arg3 as (Any?) -> Unit).invoke(arg4)
                }
            }
            Unit
        }
        2 -> WildlifeAdsManager.J(
            arg1 as String,
            arg2 as AdType,
            arg3 as adsmanager.core.c_2,
            arg4 as AdOpportunityParams,
        )
        else -> TalneTixManager.q(
            arg1 as TalneTixManager,
            arg2 as String,
            arg3 as String,
            arg4 as View,
        )
    }
}
