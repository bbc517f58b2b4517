/*
 * Gives Unity one shared TorsaVikManager through static calls. initialize must run first: it
 * builds the manager and sets the flag that the other two methods check. isLimitingAdIdentifier
 * reads the manager's swapFlag, and requestAgeSignals passes the manager's success and failure
 * results to an optional ITorsaVikCallback as plain numbers and strings. Calls made before
 * initialization log an error and report false or failure.
 */
package com.beltatia.torsavik_unity

import torsavik.TorsaVikManager
import torsavik.Environment
import android.content.Context
import android.util.Log

object TorsaVikUnityBridge {
    /**
     * Holds the one shared manager; it is only assigned when the constructor returns without
     * throwing.
     */
    private var manager: TorsaVikManager? = null
    /**
     * Set only after the manager is built, so a constructor exception leaves this flag as it was.
     */
    private var initialized = false

    @JvmStatic
    fun initialize(playerId: String, environment: String): Boolean {
        return try {
            // The environment string is matched case-insensitively against each entry's value.
            manager = TorsaVikManager(
                playerId, // App Developer Player ID
                Environment.entries.firstOrNull { it.value.equals(environment, ignoreCase = true) } // Unknown environment names fall back to DEVELOPMENT
                    ?: Environment.DEVELOPMENT
            )
            initialized = true
            true
        } catch (e: Exception) {
            Log.e("TorsaVikUnityBridge", "Failed to initialize Age Assurance Unity Bridge")
            false
        }
    }

    @JvmStatic
    fun isLimitingAdIdentifier(): Boolean {
        if (!initialized) {
            Log.e("TorsaVikUnityBridge", "Age Assurance Unity Bridge not initialized")
            return false
        }
        // Copied to a local so the null check can smart-cast; a mutable property can't be
        // smart-cast.
        val manager = manager
        if (manager == null) {
            Log.e("TorsaVikUnityBridge", "Age Assurance manager not available")
            return false
        }
        return manager.swapFlag.value
    }

    @JvmStatic
    fun requestAgeSignals(context: Context, callback: ITorsaVikCallback?) {
        if (!initialized) {
            Log.e("TorsaVikUnityBridge", "Age Assurance Unity Bridge not initialized")
            // With a null callback, failures are only logged.
            callback?.OnRequestAgeSignalsFailure(-1, "unity bridge not initialized")
            return
        }
        val manager = manager
        if (manager == null) {
            Log.e("TorsaVikUnityBridge", "Age Assurance manager not available")
            callback?.OnRequestAgeSignalsFailure(-1, "manager not available")
            return
        }

        try {
            manager.requestAgeSignals(
                context,
                {
                    // An absent field goes over as -1.
                    callback?.OnRequestAgeSignalsSuccess(
                        it?.ageLower ?: -1,
                        it?.ageUpper ?: -1,
                        it?.userStatus ?: -1,
                    )
                },
                { callback?.OnRequestAgeSignalsFailure(it.code, it.message) },
            )
        } catch (e: Exception) {
            // Exceptions thrown while starting the request are logged and reported as code -1.
            Log.e("TorsaVikUnityBridge", "Failed to request age signals", e)
            callback?.OnRequestAgeSignalsFailure(-1, "failed to request age signals")
        }
    }
}
