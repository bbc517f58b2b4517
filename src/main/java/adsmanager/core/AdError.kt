/*
 * Defines the error hierarchy for ad loading and display. Each nested subclass fixes a readable
 * message and a camel-case code string, so callers can match on the type or report the code. Only
 * FailedToLoad, IncompatibleConfig, FailedToInitializeMediation and AdPresentationFailed take a
 * caller-supplied message.
 */
package adsmanager.core

open class AdError(message: String, val code: String) : Exception(message) {
    /**
     * Returns the code property unchanged. The code is fixed for each subclass, while the message
     * can vary.
     */
    fun errorCode(): String {
        return code
    }

    class ConfigNotReady : AdError("Remote Config not loaded", "configNotReady")
    class FailedToLoad(errorMessage: String) : AdError(errorMessage, "failedToLoad")
    class LoadCanceled : AdError("Load canceled", "loadCanceled")

    // Frequency
    class NotEnoughTimeInBackground :
        AdError("Not enough time in background", "notEnoughTimeInBackground")

    class BreaksIntervalRule :
        AdError("Showed another ad too recently", "breaksIntervalRule")

    class BreaksFirstSessionRule :
        AdError("User is in first session", "breaksFirstSessionRule")

    class BreaksPayingUserRule :
        AdError("Is paying user", "breaksPayingUserRule")

    class MemoryLimitReached :
        AdError("Memory limit reached", "memoryLimitReached")

    class DailyLimitReached :
        AdError("Daily limit reached for placement", "dailyLimitReached")

    class DisabledPlacement :
        AdError("Placement is disabled", "disabledPlacement")


    class IncompatibleConfig(errorMessage: String) :
        AdError(errorMessage, "incompatibleConfig")

    // Mediation
    class MediationNotInitialized : AdError("Mediation not initialized", "mediationNotInitialized")
    class FailedToInitializeMediation(errorMessage: String) :
        AdError(errorMessage, "failedToInitializeMediation")

    class AdNotReady : AdError("Ad is not ready", "adNotReady")
    /**
     * Keeps the caller's message as its own property as well as passing it on as the exception
     * message.
     */
    class AdPresentationFailed(val errorMessage: String) :
        AdError(errorMessage, "adPresentationFailed")
}
