/*
 * Dispatches on mode to one of three jobs. Mode 0 hands the argument to the flow's scheduler
 * inside a GuardedCall that shares the p2 guard. Mode 1 fills a request header object. Any other
 * mode starts AppHarbr initialisation, with the argument as its callback.
 */
package consent

import adsmanager.core.configuration.AppHarbrConfig
import adsmanager.core.mediation.appharbr.AppHarbrController
import adsmanager.core.mediation.appharbr.AppHarbrInitSettings
import adsmanager.core.mediation.appharbr.IAppHarbrBridge
import android.os.Build
import com.moloco.sdk.publisher.MediationInfo
import kotlin.jvm.internal.Ref

internal class AlertTask(val p1: Any?, val p2: Any?, val p3: Any?, val p4: Any?, val mode: Int) : (Any?) -> Any? {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(arg: Any?): Any? = when (mode) {
        // Posting moves delivery onto the scheduler instead of running it here; the shared
        // BooleanRef lets this delivery run only if nothing else holding that guard ran first.
        0 -> {
            (p1 as ConsentFlow).scheduler.post(
                GuardedCall(p2 as Ref.BooleanRef, p3 as () -> Any?, p4 as (Any?) -> Any?, arg, 1),
            )
            Unit
        }

        1 -> {
            val headers = arg as cc.m_2
            o5.e_2.d(headers, "4.12.0", Build.VERSION.RELEASE, p3 as MediationInfo?)
            val packageName = (p4 as com.moloco.sdk.internal.services.w_2).b
            // The bundle header carries the package name, except that com.example.demo2 is sent as
            // com.example.partnerapp.
            headers.o(
                "X-Moloco-App-Bundle",
                if (packageName == "com.example.demo2") "com.example.partnerapp" else packageName,
            )
            Unit
        }

        else -> {
            val settings = p4 as AppHarbrInitSettings
            val callback = arg as (Any?) -> Any?
            AppHarbrController.startInit(
                p1 as AppHarbrConfig,
                p2 as IAppHarbrBridge,
                p3 as AppHarbrController,
                settings,
                callback,
            )
        }
    }
}
