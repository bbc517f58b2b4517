package adsmanager.core.mediation.aps

import adsmanager.core.configuration.ApsConfig
import android.content.Context

/** App-level APS entry point service-loaded by the adapter module. */
interface IApsBidLoader {

    fun initialize(context: Context, config: ApsConfig)

    /**
     * The bid result is passed untyped, and null is allowed.
     */
    fun loadBid(request: ApsBidRequest, callback: (ApsBid) -> Unit)
}
