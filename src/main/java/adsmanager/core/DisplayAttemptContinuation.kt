/*
 * Asks the delegate whether a display attempt may go ahead: a non-null result is turned into an
 * AdError and reported as a denial, otherwise the allowed path runs.
 */
package adsmanager.core

import adsmanager.core.analytics.AdOpportunityParams
import adsmanager.core.api.AdError
import adsmanager.core.api.AdType
import adsmanager.core.api.IAdsDelegate

suspend fun displayAttemptContinuation(
    delegate: IAdsDelegate,
    adType: AdType,
    adTypeKey: String,
    onDenied: (AdError, AdOpportunityParams?) -> Unit,
    denialTelemetryParams: AdOpportunityParams?,
    proceedWhenAllowed: () -> Unit,
    proceedWhenPending: () -> Unit,
) {
    try {
        val result = delegate.evaluateDisplayAttempt(adType, adTypeKey)
        if (result != null) {
            onDenied(result.toAdError(), denialTelemetryParams)
        } else {
            proceedWhenAllowed()
        }
    } finally {
        // Runs on denial, on approval, or when an exception is thrown, which still propagates
        // afterwards.
        proceedWhenPending()
    }
}
