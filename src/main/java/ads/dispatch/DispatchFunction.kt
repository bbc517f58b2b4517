/*
 * Runs one of many fixed two-argument operations, picked by the integer kind given at
 * construction, so a single class can serve wherever many different two-argument functions are
 * needed. Each branch casts p1 and p2 to the types it expects, so a caller must pair each kind
 * with matching arguments or the cast throws ClassCastException. Kinds above 28 fall through to
 * the final branch.
 */
package ads.dispatch

import adsmanager.core.WildlifeAdsManager
import adsmanager.core.talnetix.TalneTixWrapper
import adsmanager.core.adqualitykit.TalneTixLogLevel
import adsmanager.core.api.AdError
import adsmanager.core.api.AdOpportunityData
import adsmanager.core.api.OfflineBypassStatus
import adsmanager.core.configuration.OfflineBypassConfig
import adsmanager.core.mediation.max.MaxMediationAdapter
import adsmanager.core.mediation.wildMediation.WildMediationAdapter
import adsmanager.core.offline.AndroidBlockingPopup
import adsmanager.core.offline.AndroidConnectorReader
import adsmanager.core.offline.OfflineBypassMonitor

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle

import com.inmobi.media.Ej
import com.inmobi.media.zd_2
import com.inmobi.unification.sdk.model.initialization.TimeoutConfigurations
import com.moloco.sdk.publisher.InterstitialAd
import com.moloco.sdk.publisher.MolocoAdError
import com.moloco.sdk.publisher.c
import com.moloco.sdk.publisher.i
import com.moloco.sdk.publisher.k
import com.moloco.sdk.publisher.NativeAd
import com.moloco.sdk.publisher.RewardedInterstitialAd
import com.unity3d.services.core.network.domain.CleanupDirectory

import java.io.File

import kotlin.reflect.KClass

import org.json.JSONObject

/** Two-argument function whose behaviour is selected by [kind]. */
class DispatchFunction(val kind: Int) : (Any?, Any?) -> Any? {
    /**
     * The kind never changes after construction, so every call on one instance takes the same
     * branch.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? = when (kind) {
        0 -> { val total = (p1 as Boolean); val element = (p2 as xc.g_2); total }
        1 -> (p1 as xc.i_2).plus(p2 as xc.g_2)
        2 -> (p1 as xc.i_2).plus(p2 as xc.g_2)
        3 -> Ej.a(p1 as String, p2 as Map<*, *>)
        4 -> zd_2.a(p1 as Bundle, p2 as String)
        5 -> { val handle = (p1 as Ub.d0_2); val item = (p2 as Yb.c_2); sc.B_2.a }
        6 -> TimeoutConfigurations.a(p1 as JSONObject, p2 as Int)
        // Counts elements when used as a fold: starting from 0 over three elements gives 3.
        7 -> { val acc = (p1 as Int); val element = (p2 as xc.g_2); acc + 1 }
        8 -> {
            var result: Any? = p1; val element = p2
            // Leaves the accumulator unchanged for elements that are not Xc.u_2. Otherwise a
            // non-Int accumulator counts as 1, so null with a matching element yields 2, and an
            // accumulator of 0 yields the element itself.
            if (element is Xc.u_2) {
                val value = if (p1 is Int) p1 else 1
                result = if (value == 0) element else value + 1
            }
            result
        }
        // Keeps the first non-null Xc.u_2 it sees: p1 wins if set, otherwise p2 if it matches,
        // otherwise null.
        9 -> (p1 as Xc.u_2?) ?: if (p2 is Xc.u_2) p2 else null
        10 -> {
            val state = (p1 as Xc.x_2)
            val element = p2
            if (element is Xc.u_2) {
                // Appends at index state.d into both arrays, so with d = 2 it writes slot 2 and
                // leaves d at 3. The arrays need room past d. Returning the same state lets this
                // work as a fold step.
                val value: Any? = element.d(state.a)
                val n = state.d
                state.b[n] = value
                state.d = n + 1
                state.c[n] = element
            }
            state
        }
        // The arguments are swapped here, with p2 as the error and p1 as the opportunity, and
        // likewise in the next two branches.
        11 -> WildlifeAdsManager.onOpportunityFailed(p2 as AdError, p1 as AdOpportunityData)
        12 -> MaxMediationAdapter.handleFailure(p2 as Int?, p1 as Throwable)
        13 -> WildMediationAdapter.handleFailure(p2 as Int?, p1 as Throwable)
        14 -> AndroidBlockingPopup.showPopup(p1 as String, p2 as String)
        15 -> AndroidConnectorReader.readValue(p1 as String, p2 as String)
        16 -> OfflineBypassMonitor.evaluateBypass(p1 as OfflineBypassStatus, p2 as OfflineBypassConfig)
        17 -> TalneTixWrapper.log(p1 as TalneTixLogLevel, p2 as String)
        18 -> k(p1 as RewardedInterstitialAd, p2 as MolocoAdError.AdCreateError)
        19 -> i(p1 as NativeAd, p2 as MolocoAdError.AdCreateError)
        20 -> c(p1 as InterstitialAd, p2 as MolocoAdError.AdCreateError)
        21 -> { val v = (p1 as Ub.b0_2); val attempt = (p2 as Int); 100L }
        22 -> { val v = (p1 as Ub.b0_2); val attempt = (p2 as Int); 100L }
        // True only when some activity can handle the intent.
        23 -> (p2 as Intent).resolveActivity(p1 as PackageManager) != null
        24 -> CleanupDirectory.a(p1 as sc.k_2, p2 as File)
        25 -> (p1 as CharSequence)[p2 as Int]
        26 -> (p1 as cc.r_2).a[p2 as Int]
        // Returns false only for a Content-Length header name in any letter case, so used as a
        // filter it drops that header and keeps all others.
        27 -> { val h = (p1 as String); val value = (p2 as String); val headers = cc.o_2.a; !h.equals("Content-Length", ignoreCase = true) }
        28 -> { val h = (p1 as String); val value = (p2 as String); val headers = cc.o_2.a; !h.equals("Content-Length", ignoreCase = true) }
        else -> {
            val kc = (p1 as KClass<*>)
            val args = (p2 as List<*>)
            // The !! throws NullPointerException if no serializer list comes back for the
            // arguments.
            val serializers = Jc.a_2.C(nd.a_2.a, args, true)!!
            Jc.a_2.v(kc, serializers, gd.h_2(args, 0))
        }
    }
}
