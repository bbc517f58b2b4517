/*
 * Holds process-wide debug switches in Volatile fields. While an error flag is true, the matching
 * maybeThrow method throws on every call. The armed ad behavior is kept in an atomic reference.
 */
package adsmanager.core.debug

import adsmanager.core.api.AdError
import adsmanager.core.configuration.ConfigError
import java.util.concurrent.atomic.AtomicReference

/**
 * Process-wide debug switches for forcing SDK errors and ad behaviors.
 */
object SdkDebugHooks {

    @Volatile
    var forceConfigError: Boolean = false

    @Volatile
    var forceMediationError: Boolean = false

    @Volatile
    var lastForcedAdBehaviorOutcome: String? = null

    /**
     * Starts at NONE; armedAdBehavior reads and replaces it with plain get and set, without
     * compare-and-set.
     */
    private val forcedAdBehavior = AtomicReference(ForcedAdBehavior.NONE)

    var armedAdBehavior: ForcedAdBehavior
        get() = forcedAdBehavior.get()
        set(value) {
            forcedAdBehavior.set(value)
        }

    fun maybeThrowForcedConfigError() {
        // The flag is read on each call, so clearing it stops the throws from the next call on.
        if (forceConfigError) {
            throw ConfigError.NetworkError(Exception("debug-forced config error"))
        }
    }

    @Throws(AdError.FailedToInitializeMediation::class)
    fun maybeThrowForcedMediationError() {
        if (forceMediationError) {
            throw AdError.FailedToInitializeMediation("debug-forced mediation init error")
        }
    }
}
