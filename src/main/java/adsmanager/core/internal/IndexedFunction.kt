/*
 * Dispatches on an index fixed at construction, so one class can stand in for many different
 * one-argument functions. Each branch casts the untyped input to the type it expects, so pairing
 * an index with the wrong input throws ClassCastException. A branch does one of three things: it
 * forwards to a static helper and returns the result, it changes its input and returns Unit, or
 * (for 15 and 16) it builds crash-report delivery objects from a Context. Any index without its
 * own branch falls through to the last one.
 */
package adsmanager.core.internal

import Ub.n0_2
import Ub.s0_2
import Ub.v0_2
import adsmanager.core.mediation.BannerController
import adsmanager.core.mediation.CurrentActivityTracker
import adsmanager.core.mediation.MediationController
import adsmanager.core.mediation.forceclose.ForceCloseController
import adsmanager.core.mediation.forceclose.WindowManagerForceCloseOverlay
import adsmanager.core.mediation.max.toCompactCharSequence
import adsmanager.core.mediation.strategies.SelectionSnapshot
import adsmanager.core.offline.AndroidConnectorReader
import android.app.Activity
import android.content.Context
import android.os.Build
import cc.m_2
import com.applovin.mediation.MaxNetworkResponseInfo
import com.moloco.sdk.adapter.bid.BidRequest
import com.moloco.sdk.internal.MolocoLogger
import com.moloco.sdk.internal.error.crash.data.local.CrashReportDb

class IndexedFunction(val index: Int) : (Any?) -> Any? {
    /**
     * The argument is not stored; this constructor only selects branch 22.
     */
    constructor(callbackAdapter: N7.C1_2) : this(22)

    override fun invoke(input: Any?): Any? {
        // This is read before dispatch on every call, but only branch 15 uses it.
        val crashReportDb = CrashReportDb.a
        // This stays null and is the fallback network setting in branch 15.
        var noValue: String? = null
        // A shared Unit, returned by branches that only change their input.
        val unit = Unit
        return when (index) {
            // Indexes 0 to 9 each pass the cast input to one helper and return whatever it
            // returns.
            0 -> IdleInputHook.handleFlag(input as Boolean)
            1 -> SharedPreferencesInterruptedViewStore.configureJson(input as ld.f)
            2 -> BannerController.unitInitCallback(input as BannerController)
            3 -> CurrentActivityTracker.defaultOnActivityResumed(input as Activity)
            4 -> MediationController.unwrapBaseContext(input as Context)
            5 -> ForceCloseController.createOverlay(input as Activity)
            6 -> WindowManagerForceCloseOverlay.createCloseButton(input as Activity)
            7 -> toCompactCharSequence(input as MaxNetworkResponseInfo)
            8 -> SelectionSnapshot.formatEcpm(input as Double)
            9 -> AndroidConnectorReader.logWarning(input as String)
            10 -> {
                // Formats the pair as "key=value", or as just "key" when the value is null; for
                // example ("a", 1) gives "a=1" and ("a", null) gives "a". A non-String first
                // element throws.
                val pair = input as Pair<*, *>
                val key = pair.first as String
                val value = pair.second
                if (value != null) key + "=" + value else key
            }
            11 -> {
                // Applies two entries to the config, each with its own new Ob.b_2(1), and returns
                // Unit. IndexedSupplier's branch 28 passes this function on as a block.
                val config = input as Ob.j_2
                config.a(v0_2.b, Ob.b_2(1))
                config.a(n0_2.b, Ob.b_2(1))
                unit
            }
            12 -> BidRequest.b(input as Wb.c_2)
            13 -> BidRequest.a(input as Ob.j_2)
            14 -> {
                val builder = input as m_2
                val headerList = cc.o_2.a
                // Under HTTP, this header declares that the body sent with the builder is
                // gzip-encoded.
                builder.o("Content-Encoding", "gzip")
                unit
            }
            15 -> {
                // Branch 15 builds a local crash-report source, a consent component, a
                // connectivity check and an outcome callback, then returns the delivery object
                // built from them.
                val context = input as Context
                
                val reportDao = (crashReportDb.m(context).c())
                val localSource = N7.C1_2(reportDao)
                
                val serviceFactory = com.moloco.sdk.service_locator.e_2.c
                val crashData = com.moloco.sdk.internal.error.crash.data.b_2(localSource, serviceFactory)

                // The client is retried once after initialising with the application context.
                var result = runCatching { com.moloco.sdk.service_locator.k_2.a() }
                // If the initialised lookup fails a second time, the exception is not caught and
                // leaves invoke.
                if (result.exceptionOrNull() != null) {
                    h4.e_2.d(context.applicationContext)
                    result = Result.success(com.moloco.sdk.service_locator.k_2.a())
                }

                val httpClient = result.getOrThrow() as Ob.f


                val networkInfo = i4.b_2.d()
                // A null from i4.b_2.d() means a null setting is passed to the consent component.
                val networkSetting = if (networkInfo != null) networkInfo.b else noValue
                val consentInfo = com.google.android.gms.internal.consent_sdk.g_2(httpClient, networkSetting)


                val serviceSupplier = T9.y0_2(context, 4)
                
 
                val networkStatus = com.moloco.sdk.internal.services.F_2(context)
                // Passes isNetworkAvailable() on networkStatus as a callable reference, so the
                // receiver can query connectivity when needed instead of getting one fixed
                // Boolean.
                val statusFn = N8.e_2(0, networkStatus, com.moloco.sdk.internal.services.F_2::class.java, "isNetworkAvailable", "isNetworkAvailable()Z", 0, 7)


                val serviceFactory2 = com.moloco.sdk.service_locator.e_2.c
                
                val recorder = com.moloco.sdk.acm.recorder.a_2.b()


                
                val reportOutcome = com.moloco.sdk.internal.error.crash.d_2(recorder)
                // A reference to recordReportOutcome on reportOutcome, which routes delivery
                // outcomes and their String argument to the recorder.
                val callbackRef = com.moloco.sdk.internal.error.crash.delivery.b_2(2, reportOutcome, com.moloco.sdk.internal.error.crash.d_2::class.java, "recordReportOutcome", "recordReportOutcome(Lcom/moloco/sdk/internal/error/crash/delivery/DeliveryOutcome;Ljava/lang/String;)V", 0, 0)


                com.moloco.sdk.internal.error.crash.delivery.o_2(crashData, consentInfo, serviceSupplier, statusFn, serviceFactory2, callbackRef)
            }

            16 -> {
                // Branch 16 builds the crash-data source the same way as branch 15, pairs it with
                // a persistent transport for the context, and returns the result of f.
                val context = input as Context
                
                val transport = com.moloco.sdk.xenoss.sdkdevkit.android.persistenttransport.o_2(context)

                val reportDao = com.moloco.sdk.internal.error.crash.data.local.CrashReportDb.a.m(context).c()
                val localSource = N7.C1_2(reportDao)
                
                val serviceFactory = com.moloco.sdk.service_locator.e_2.c
                val crashData = com.moloco.sdk.internal.error.crash.data.b_2(localSource, serviceFactory)


                
                com.moloco.sdk.internal.error.crash.delivery.f(transport, crashData)
            }

            17 -> {
            val json = input as ld.f
            // Sets three flags on the input and returns Unit; branch 21 sets d and c instead.
            json.a = true
            json.b = false
            json.c = true
            unit
        }

            18 -> {
            val builder = input as s0_2
            // Both .value reads are cast, so a value of another type throws ClassCastException.
            val wildProvider = com.moloco.sdk.xenoss.sdkdevkit.android.core.b_2.a.value as com.moloco.sdk.xenoss.sdkdevkit.android.core.c_2
            val value = wildProvider.a.value as String
            
            builder.a = value
            unit
        }
            19 -> {
                // Branches 19 and 20 are identical: a null model is replaced by the one held in
                // p_2.a before p_2.b is called.
                val model = input as com.moloco.sdk.internal.ortb.model.d_2?
                
                if (model != null) {
                    com.moloco.sdk.internal.p_2.b(model)
                } else {
                    com.moloco.sdk.internal.p_2.b(com.moloco.sdk.internal.p_2.a.value as com.moloco.sdk.internal.ortb.model.d_2)
                }
            }
            20 -> {
                val model = input as com.moloco.sdk.internal.ortb.model.d_2?
                
                if (model != null) {
                    com.moloco.sdk.internal.p_2.b(model)
                } else {
                    com.moloco.sdk.internal.p_2.b(com.moloco.sdk.internal.p_2.a.value as com.moloco.sdk.internal.ortb.model.d_2)
                }
            }
            21 -> {
                val json = input as ld.f
                json.d = true
                json.c = true
                unit
            }
            22 -> {
                val headers = input as m_2
                
                // Fills the input from a fixed version string and the device's Android release,
                // with null as the last argument.
                o5.e_2.d(headers, "4.12.0", Build.VERSION.RELEASE, null)
                unit
            }
            23 -> {
                val semantics = input as J0.g_2
                // Applies the same label through both p_2.a and p_2.c; branch 28 and the final
                // branch do the same with their own labels.
                J0.p_2.a(semantics, "Watermark Overlay")
                J0.p_2.c(semantics, "Watermark Overlay")
                unit
            }
            // Indexes 24 to 26 ignore their input and return Unit.
            24 -> unit
            25 -> unit
            26 -> unit
            27 -> {
                // Only logs the back press; nothing else happens.
                MolocoLogger.debug("FullscreenWebviewActivity", "Back press detected, but disabled")
                unit
            }
            28 -> {
                val semantics = input as J0.g_2
                J0.p_2.a(semantics, "Ad Badge")
                J0.p_2.c(semantics, "Ad Badge")
                unit
            }
            else -> {
                // Every index without its own branch lands here, including negative ones and any
                // above 28, and must be given a J0.g_2.
                val semantics = input as J0.g_2
                J0.p_2.a(semantics, "rewarded_countdown_timer")
                J0.p_2.c(semantics, "rewarded_countdown_timer")
                unit
            }
        }
    }
}
