/*
 * A no-argument function whose behavior depends on the integer kind fixed at construction, so one
 * class serves as many closures over a single argument. Each invoke casts the stored argument to
 * its branch's type. It then either returns the result of a helper on that type or performs a side
 * effect and returns Unit. No state is kept between calls, so each call recomputes the result.
 */
package app.ads.internal

import adsmanager.core.mediation.AdUnitLoader
import adsmanager.core.mediation.MediationAction
import adsmanager.core.mediation.MediationController
import adsmanager.core.mediation.appharbr.AppHarbrController
import adsmanager.core.mediation.forceclose.ForceCloseController
import adsmanager.core.mediation.max.MaxFullScreenAdAdapter
import adsmanager.core.mediation.max.MaxInterstitialAdapter
import adsmanager.core.mediation.max.MaxRewardedAdapter
import android.app.Activity
import android.content.Context
import androidx.activity.ComponentActivity
import androidx.lifecycle.Y_2
import com.google.android.ump.UserMessagingPlatform
import com.inmobi.media.C0_2
import com.inmobi.media.Ee
import com.inmobi.media.Fa
import com.inmobi.media.H1
import com.inmobi.media.Id_2
import com.inmobi.media.J3_2
import com.inmobi.media.N0
import com.inmobi.media.Ol
import com.inmobi.media.V2_2
import com.inmobi.media.bc
import com.inmobi.media.fe
import com.inmobi.media.gq
import com.inmobi.media.ib_2
import com.inmobi.media.kp
import com.inmobi.media.s3_2
import com.inmobi.media.t2_2
import com.inmobi.media.w6_2
import com.inmobi.media.wi
import com.inmobi.media.xi
import consent.ActivityLifecycleTracker
import consent.ConsentSnapshot
import consent.ConsentManager2
import consent.ConsentUtils
import coroutines.core.Cancellations
import coroutines.core.ResumableContinuation
import runtime.state.Recomposer
import runtime.state.RecomposerState
import java.util.concurrent.atomic.AtomicBoolean

class LazyDispatch(val arg: Any?, val kind: Int) : Function0<Any?> {
    override fun invoke(): Any? {
        // A kind above 28 or below 0 reaches the else branch, and an argument of the wrong type
        // fails at its cast.
        when (kind) {
            // Kind 0 returns the argument unchanged, as a constant supplier.
            0 -> return arg
            1 -> return C0_2.b(arg as C0_2)
            2 -> return Ee.a(arg as Ee)
            3 -> return H1.a(arg as H1)
            4 -> return Id_2.a(arg as Id_2)
            5 -> return J3_2.b(arg as s3_2)
            6 -> return N0.a(arg as N0)
            7 -> return Ol.a(arg as Fa)
            8 -> return V2_2.a(arg as V2_2)
            9 -> return bc.a(arg as bc)
            10 -> return fe.a(arg as fe)
            11 -> return gq.a(arg as gq)
            12 -> return ib_2.d(arg as ib_2)
            13 -> return kp.a(arg as kp)
            14 -> return t2_2.e(arg as t2_2)
            15 -> return w6_2.a(arg as w6_2)
            16 -> return xi.b(arg as wi)
            17 -> return UserMessagingPlatform.getConsentInformation((arg as ConsentManager2).context)
            18 -> {
                val tracker = arg as ActivityLifecycleTracker
                val context = tracker.context
                // Opens the preferences file named from the package name plus "_preferences",
                // where the IAB TCF keys below are looked up.
                val prefs = context.getSharedPreferences(context.packageName + "_preferences", Context.MODE_PRIVATE)
                // All fields below come from this one snapshot map, so they reflect a single read.
                val all0 = prefs.all
                // Numeric fields go through ConsentUtils.readInt, and an absent string key yields
                // null. Every key starting with IABTCF_PublisherRestrictions is copied into an
                // insertion-ordered map, with null values turned into empty strings.
                return ConsentSnapshot(
                    ConsentUtils.readInt("IABTCF_CmpSdkID", all0),
                    ConsentUtils.readInt("IABTCF_CmpSdkVersion", all0),
                    ConsentUtils.readInt("IABTCF_gdprApplies", all0),
                    all0["IABTCF_TCString"]?.toString(),
                    all0["IABTCF_AddtlConsent"]?.toString(),
                    all0["IABTCF_PurposeConsents"]?.toString(),
                    all0["IABTCF_PurposeLegitimateInterests"]?.toString(),
                    all0["IABTCF_VendorConsents"]?.toString(),
                    all0["IABTCF_VendorLegitimateInterests"]?.toString(),
                    all0["IABTCF_SpecialFeaturesOptIns"]?.toString(),
                    LinkedHashMap(all0.filterKeys { it.startsWith("IABTCF_PublisherRestrictions") }
                        .mapValues { it.value?.toString() ?: "" })
                )
            }
            19 -> {
                val recomposer = arg as Recomposer
                // Takes the pending frame awaiter under the lock; fails if the recomposer is shutting down.
                val continuation = synchronized(recomposer.stateLock) {
                    val pending = recomposer.pendingContinuationLocked()
                    // ShuttingDown and any state ordered below it both cancel, carrying the
                    // recomposer's close cause.
                    if (recomposer.state.value <= RecomposerState.ShuttingDown) {
                        throw Cancellations.cancellation(
                            "Recomposer shutdown; frame clock awaiter will never resume",
                            recomposer.closeCause
                        )
                    }
                    pending
                }
                // Resuming happens after the synchronized block exits, so stateLock is not held
                // then. Null means no frame awaiter was pending.
                if (continuation != null) {
                    (continuation as ResumableContinuation).resumeWith(Unit)
                }
                return Unit
            }
            // Kinds 20 and 22 to 28 delegate to static lazy-value helpers, passing the argument as
            // their only input.
            20 -> return AdUnitLoader.lazyLoaderValue(arg as AdUnitLoader)
            21 -> {
                (arg as MediationAction).perform()
                return Unit
            }
            22 -> return MediationController.lazyActivityValue(arg as Activity)
            23 -> return MediationController.lazyFlagValue(arg as AtomicBoolean)
            24 -> return MediationController.lazyAppHarbrValue(arg as AppHarbrController)
            25 -> return ForceCloseController.lazyForceCloseValue(arg as ForceCloseController)
            26 -> return MaxFullScreenAdAdapter.lazyFullScreenValue(arg as MaxFullScreenAdAdapter)
            27 -> return MaxInterstitialAdapter.lazyInterstitialValue(arg as MaxInterstitialAdapter)
            28 -> return MaxRewardedAdapter.lazyRewardedValue(arg as MaxRewardedAdapter)
            else -> return Y_2.f(arg as ComponentActivity)
        }
    }
}
