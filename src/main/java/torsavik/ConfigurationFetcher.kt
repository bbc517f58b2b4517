/*
 * Requests the configuration for the current player with one blocking GET, parses the body through
 * ConfigurationManager.parseConfiguration, stores the result on the supplied ConfigurationManager
 * and returns it. A non-200 reply and any other failure both reach the caller as
 * TorsaVikRequestException, and the connection is disconnected in every case.
 */
package torsavik

import android.util.Log
import configuration.ConfigurationManager
import java.net.HttpURLConnection
import java.net.URL

internal class ConfigurationFetcher(private val config: ConfigurationManager) {

    suspend fun fetch(): ConfigurationResponse {
        val configurationScopes = listOf("age-assurance-sdk")

        // Each scope becomes its own repeated configuration_scopes parameter, so for player p1 the
        // query reads
        // project=platform-admin&player_id=p1&platform=android&environment=<env>&configuration_scopes=age-assurance-sdk.
        val params = listOf(
            "project=platform-admin",
            "player_id=${config.playerId}",
            "platform=android",
            "environment=${config.environment.value}",
        ) + configurationScopes.map { scope ->
            "configuration_scopes=$scope"
        }

        val query = params.joinToString("&")
        val url = URL("${config.baseUrl}?$query")
        val connection = url.openConnection() as HttpURLConnection

        return try {
            connection.apply {
                requestMethod = "GET"
                // Connect and read each give up after ten seconds, and a timeout ends in the
                // generic catch below.
                connectTimeout = 10000
                readTimeout = 10000
            }

            val responseCode = connection.responseCode
            if (responseCode == HttpURLConnection.HTTP_OK) {
                val responseText =
                    connection.inputStream.bufferedReader().use { it.readText() }
                val result = ConfigurationManager.parseConfiguration(config, responseText)
                config.result = result
                result
            } else {
                throw TorsaVikRequestException(
                    "HTTP ${responseCode}: ${connection.responseMessage}",
                    null
                )
            }
        } catch (e: TorsaVikRequestException) {
            // Rethrown as is, so an HTTP error is not wrapped a second time by the generic
            // handler.
            throw e
        } catch (e: Exception) {
            Log.e("ConfigurationManager", "Failed to fetch configuration: ${e.message}")
            throw TorsaVikRequestException("Configuration request failed", e)
        } finally {
            connection.disconnect()
        }
    }
}
