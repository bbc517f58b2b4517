package adsmanager.core.talnetix

import adsmanager.core.configuration.TalneTixConfig

/**
 * Forwards ad quality findings to the configured reporting endpoint; [TalneTixReporter] is the
 * implementation.
 */
interface ITalneTixReporter {
    fun onConfigurationChanged(config: TalneTixConfig)

    fun setIdentity(projectId: String, environment: String)

    fun report(eventName: String, parameters: Map<String, String>)
}
