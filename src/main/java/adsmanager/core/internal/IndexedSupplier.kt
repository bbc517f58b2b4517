/*
 * Serves as the no-argument counterpart to IndexedFunction: the index fixed at construction
 * chooses what invoke() produces. Most branches forward to a provider method on a component.
 * Others create fresh lists, read the clock or build objects, and index 28 reuses
 * IndexedFunction(11) as a configuration block. Any other index tries to create a main-thread
 * coroutine scope and yields null if that fails.
 */
package adsmanager.core.internal

import adsmanager.core.talnetix.TalneTixReporter
import adsmanager.core.adqualitykit.TalneTixManager
import adsmanager.core.mediation.BannerController
import adsmanager.core.mediation.CurrentActivityTracker
import adsmanager.core.mediation.FullScreenShowExecutor
import adsmanager.core.mediation.IWildFullScreenAd
import adsmanager.core.mediation.MediationAvailability
import adsmanager.core.mediation.MediationController
import adsmanager.core.mediation.WildFullScreenAdCacheController
import adsmanager.core.mediation.forceclose.ForceCloseController
import adsmanager.core.mediation.max.MaxExternalMediationReporters
import adsmanager.core.mediation.max.MaxFullScreenAdAdapter
import adsmanager.core.mediation.max.SmoothingMaxAdView
import adsmanager.core.mediation.strategies.BannerAdjustedAdStrategy
import adsmanager.core.mediation.strategies.DurationAdjustedAdStrategy
import android.util.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

class IndexedSupplier(val index: Int) : () -> Any? {
    /**
     * The branch runs again on each call, so 24 and 25 return a new empty list every time and 26
     * returns the current time.
     */
    override fun invoke(): Any? = when (index) {
        0 -> BidFloorCalculator.provideValue()
        1 -> InterruptedView.provideValue()
        2 -> MainThreadDelayedRunner.provideValue()
        3 -> BannerController.provideValue()
        4 -> BannerController.getServices()
        5 -> CurrentActivityTracker.provideValue()
        6 -> FullScreenShowExecutor.provideValue()
        7 -> IWildFullScreenAd.provideValue()
        8 -> MediationAvailability.provideValue()
        9 -> MediationController.provideValue()
        10 -> WildFullScreenAdCacheController.provideValue()
        11 -> ForceCloseController.provideValue()
        12 -> MaxExternalMediationReporters.provideValue()
        13 -> MaxFullScreenAdAdapter.provideValue()
        14 -> SmoothingMaxAdView.provideValue()
        15 -> BannerAdjustedAdStrategy.provideValue()
        16 -> BannerAdjustedAdStrategy.provideInitialValue()
        17 -> BannerAdjustedAdStrategy.provideDefaultValue()
        18 -> DurationAdjustedAdStrategy.provideValue()
        19 -> DurationAdjustedAdStrategy.provideInitialValue()
        20 -> DurationAdjustedAdStrategy.lastIdx()
        21 -> TalneTixReporter.provideValue()
        22 -> TalneTixReporter.provideInitialValue()
        23 -> TalneTixManager.provideValue()
        24 -> ArrayList<Any?>()
        25 -> ArrayList<Any?>()
        26 -> System.currentTimeMillis()
        27 -> com.moloco.sdk.acm.http.f(com.moloco.sdk.acm.http.b_2.a, com.moloco.sdk.acm.http.b_2.b)
        // Hands IndexedFunction(11) to Ob.l_2.a; that function expects an Ob.j_2 and applies its
        // two entries to it.
        28 -> Ob.l_2.a(IndexedFunction(11))
        else -> {
            // A missing main dispatcher yields no scope instead of failing.
            val result = runCatching { CoroutineScope(Dispatchers.Main) }
            // The warning is logged only when creation failed and the flag f.d is set, and the
            // message includes the process value f.b.
            val error = result.exceptionOrNull()
            if (error != null && com.moloco.sdk.acm.services.f.d) {
                Log.w(
                    "ACM",
                    "Main dispatcher unavailable [process=" + com.moloco.sdk.acm.services.f.b + "]; logger listeners disabled",
                    error
                )
            }
            // Callers of this branch must be ready for null.
            result.getOrNull()
        }
    }


}
