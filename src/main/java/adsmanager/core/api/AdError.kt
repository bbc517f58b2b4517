/*
 * Defines the failures the ads manager reports, as subclasses of one exception type. Each subclass
 * fixes a string code and supplies or builds its message. Only MediationNoFill and FailedToLoad
 * pass waterfall parameters and a mediation code to the base class; every other subclass leaves
 * them empty and null. Callers can branch on the subclass type or on the code string, and
 * isConnectionError is derived from the code alone.
 */
package adsmanager.core.api

open class AdError(
    message: String,
    val code: String,
    val waterfallParams: Map<String, String> = emptyMap(),
    val mediationCode: String? = null,
): Exception(message) {

    /**
     * Returns false only when code is "mediationNoFill". Every other code gives true, including
     * limit and rule refusals such as "dailyLimitReached".
     */
    val isConnectionError: Boolean
        get() = code != "mediationNoFill"

    /**
     * Each no-argument subclass below fixes both its message and its code. Two instances of the
     * same class differ only in their stack trace.
     */
    class ConfigNotReady: AdError(
        message = "Remote Config not loaded",
        code = "configNotReady"
    )

    class DisabledPlacement : AdError(
        message = "Placement is disabled",
        code = "disabledPlacement"
    )

    class DailyLimitReached : AdError(
        message = "Daily limit reached for placement",
        code = "dailyLimitReached"
    )

    class CacheLimitReached : AdError(
        message = "Cached ads limit reached for the device memory",
        code = "cacheLimitReached"
    )

    class MemoryLimitReached : AdError(
        message = "Memory limit reached",
        code = "memoryLimitReached"
    )

    class AlreadyShowingAd : AdError(
        message = "Ad already being shown",
        code = "alreadyShowingAd"
    )

    /**
     * Both arguments default to empty, so a bare MediationNoFill() has an empty waterfallParams
     * map and a null mediationCode.
     */
    class MediationNoFill(
        waterfallParams: Map<String, String> = emptyMap(),
        mediationCode: String? = null,
    ) : AdError(
        message = "No fill for the ad unit",
        code = "mediationNoFill",
        waterfallParams = waterfallParams,
        mediationCode = mediationCode,
    )

    class LoadCanceled : AdError(
        message = "Load canceled",
        code = "loadCanceled"
    )

    class NotEnoughTimeInBackground : AdError(
        message = "Not enough time in background",
        code = "notEnoughTimeInBackground"
    )

    /** The ad type is still waiting for the mediation's first load response. */
    class FirstResponsePending : AdError(
        message = "Awaiting the ad type's first load response",
        code = "firstResponsePending"
    )

    /**
     * The ad could not be presented. [errorMessage] carries the failure detail
     * and is used as the exception message.
     */
    class AdPresentationFailed(
        val errorMessage: String,
    ) : AdError(
        message = errorMessage,
        code = "adPresentationFailed",
    )

    class AdNotReady : AdError(
        message = "Ad is not ready",
        code = "adNotReady"
    )

    /**
     * The mediation name is inserted into the message and not into the code. The code stays
     * "mediationNotAvailable" whatever the name is.
     */
    class MediationNotAvailable(mediation: String) : AdError(
        message = "No mediation adapter on classpath for '$mediation'. Add the matching mediation module to the build.",
        code = "mediationNotAvailable",
    )

    class MediationNotInitialized : AdError(
        message = "Mediation not initialized",
        code = "mediationNotInitialized",
    )

    class InsightMissing : AdError(
        message = "No Nefta insight in time",
        code = "insightMissing",
    )

    class BreaksFirstSessionRule : AdError(
        message = "User is in first session",
        code = "breaksFirstSessionRule",
    )

    class BreaksPayingUserRule : AdError(
        message = "Is paying user",
        code = "breaksPayingUserRule",
    )

    class BreaksIntervalRule : AdError(
        message = "Showed another ad too recently",
        code = "breaksIntervalRule",
    )

    /** The ad was withheld because it is worth less than the banner it would displace. */
    class AdWithheld : AdError(
        message = "Ad withheld: worth less than the banner it would displace",
        code = "adWithheld",
    )

    /**
     * The caller's message is used unchanged as the exception message.
     */
    class EvaluateDisplayFailed(
        message: String,
    ) : AdError(
        message = message,
        code = "evaluateDisplayFailed",
    )

    /** [reason] is a human-readable failure description used as the message. */
    class OpportunityFailed(
        reason: String,
    ) : AdError(
        message = reason,
        code = "opportunityFailed",
    )

    /**
     * The same shape as MediationNoFill, but with a caller-supplied message and the code
     * "failedToLoad". Callers can tell a load error from a no-fill by code while keeping the
     * waterfall data.
     */
    class FailedToLoad(
        errorMessage: String,
        waterfallParams: Map<String, String> = emptyMap(),
        mediationCode: String? = null,
    ) : AdError (
        message = errorMessage,
        code = "failedToLoad",
        waterfallParams = waterfallParams,
        mediationCode = mediationCode,
    )

    /**
     * The SDK's error text becomes the message as is.
     */
    class FailedToInitializeSDK(errorMessage: String) : AdError (
        message = errorMessage,
        code = "failedToInitializeSDK",
    )

    /** Ads SDK initialization was skipped for this session. */
    class InitializationSkipped(reason: String) : AdError (
        message = "Ads SDK initialization was skipped for this session: $reason",
        code = "initializationSkipped",
    )

    /**
     * The same pattern as FailedToInitializeSDK, under a separate code so the two init stages can
     * be told apart.
     */
    class FailedToInitializeMediation(errorMessage: String) : AdError (
        message = errorMessage,
        code = "failedToInitializeMediation",
    )

    /** The config is not compatible with what the manager expects. */
    class IncompatibleConfig(errorMessage: String) : AdError (
        message = errorMessage,
        code = "incompatibleConfig",
    )

    /**
     * Returns the same value as the code property, in function form.
     */
    fun errorCode(): String = code
}
