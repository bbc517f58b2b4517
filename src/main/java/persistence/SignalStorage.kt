/*
 * Wraps one ConfigurationManager for a player and environment. fetchConfig runs a new
 * ConfigurationFetcher over it, and cachedConfig reads the manager's result, which is null until
 * set.
 */
package persistence

import configuration.ConfigurationManager
import torsavik.ConfigurationResponse
import torsavik.Environment
import torsavik.ConfigurationFetcher

/** Holds the player's age-assurance configuration once fetched. */
class SignalStorage(playerId: String, environment: Environment) {
    private val manager = ConfigurationManager(playerId, environment)

    val cachedConfig: ConfigurationResponse?
        get() = manager.result

    suspend fun fetchConfig(): ConfigurationResponse = ConfigurationFetcher(manager).fetch()
}
