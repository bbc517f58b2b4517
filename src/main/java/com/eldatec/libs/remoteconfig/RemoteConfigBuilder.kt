/*
 * Collects RemoteConfig options through chained setters, then build creates the instance on the
 * application context, applies the debug flag and listener, and, unless disabled, creates an
 * ABTestManager wired to it. withAnalyticsManager must be called before build whenever AB test
 * initialization stays enabled, since the lateinit field is read there.
 */
package com.eldatec.libs.remoteconfig

import android.content.Context
import com.eldatec.libs.analytics.AnalyticsManager
import com.eldatec.libs.remoteconfig.abtest.ABTestListener
import com.eldatec.libs.remoteconfig.abtest.ABTestManager
import java.util.concurrent.TimeUnit

class RemoteConfigBuilder(private val context: Context) {
    /**
     * Default interval of 5 minutes, i.e. 300000 ms.
     */
    internal var updateIntervalMillis: Long = TimeUnit.MINUTES.toMillis(5)
    internal var passiveMode = false
    internal var debug = false
    /**
     * Reading this before withAnalyticsManager throws UninitializedPropertyAccessException, which
     * build does unless AB test initialization is disabled.
     */
    internal lateinit var analyticsManager: AnalyticsManager
    internal var updateListener: UpdateListener? = null
    internal var abTestListener: ABTestListener? = null
    internal var disableABTestInitialization = false

    fun withUpdateInterval(updateIntervalMillis: Long): RemoteConfigBuilder {
        // Same rule RemoteConfig enforces: for example 0 is rejected, while 1 ms is accepted.
        if (updateIntervalMillis < 1) {
            throw IllegalArgumentException("Update interval can't be smaller than 1")
        }
        this.updateIntervalMillis = updateIntervalMillis
        return this
    }

    fun withUpdateListener(updateListener: UpdateListener): RemoteConfigBuilder {
        this.updateListener = updateListener
        return this
    }

    fun withAnalyticsManager(analyticsManager: AnalyticsManager): RemoteConfigBuilder {
        this.analyticsManager = analyticsManager
        return this
    }

    fun withPassiveMode(passiveMode: Boolean): RemoteConfigBuilder {
        this.passiveMode = passiveMode
        return this
    }

    fun withDebug(debug: Boolean): RemoteConfigBuilder {
        this.debug = debug
        return this
    }

    fun withABTestListener(abTestListener: ABTestListener): RemoteConfigBuilder {
        this.abTestListener = abTestListener
        return this
    }

    fun disableABTestInitialization(): RemoteConfigBuilder {
        disableABTestInitialization = true
        return this
    }

    fun build(): RemoteConfig {
        // Initialize instance
        val mainInstance = RemoteConfig(context.applicationContext, updateIntervalMillis, passiveMode)
        mainInstance.setDebug(debug)

        // Register basic update listener
        updateListener?.let {
            mainInstance.registerListener(updateListener)
        }

        // Initialize ab testing manager
        if (!disableABTestInitialization) {
            // Overrides nothing; used when no AB test listener was given.
            val defaultABTestListener = object : ABTestListener {}
            val abTestManager = ABTestManager.init(context)
                    .withAnalyticsManager(analyticsManager)
                    .withRemoteConfig(mainInstance)
                    .withListener(abTestListener ?: defaultABTestListener)
                    .build()

            // Assign
            mainInstance.abTestManager = abTestManager
        }

        return mainInstance
    }
}
