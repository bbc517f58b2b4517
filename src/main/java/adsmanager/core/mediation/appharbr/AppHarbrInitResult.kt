/*
 * Reports whether bridge initialization succeeded, with a text reason when it failed.
 */
package adsmanager.core.mediation.appharbr

/**
 * The outcome of [IAppHarbrBridge.initialize].
 */
internal sealed interface AppHarbrInitResult {
    object Success : AppHarbrInitResult

    data class Failure(val reason: String) : AppHarbrInitResult
}
