package adsmanager.core.analytics

import adsmanager.core.api.AdError

/**
 * The SDK's analytics: each call builds one event and sends it through the platform wrapper.
 * [AnalyticsReporter] is the implementation.
 */
interface IAnalyticsReporter {

    fun configFetch(
        mediation: String,
        playerId: String,
        configSource: String,
        trigger: String,
        fetchDuration: Long,
        success: Boolean,
        errorCode: String? = null,
        errorDescription: String? = null,
    )

    fun configInvalid(mediation: String, field: String, value: String, reason: String)

    fun internalError(source: String, errorCode: String, errorDescription: String)

    fun mediationInitializationStart(mediationId: String, sdkVersion: String)

    fun mediationInitializationSuccess(mediationId: String, sdkVersion: String, initializationStartTimestamp: Long, extraParams: Map<String, String> = emptyMap())

    fun mediationInitializationFail(mediationId: String, sdkVersion: String, initializationStartTimestamp: Long, error: AdError)
}
