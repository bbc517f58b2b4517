package configuration

import torsavik.ConfigurationResponse
import torsavik.Environment

/**
 * The age-assurance configuration source of one player: [baseUrl] is the endpoint (setting
 * `torsavik.configUrl`), [result] the last answer.
 */
class ConfigurationManager(val playerId: String, val environment: Environment) {
    val baseUrl: String = System.getProperty("torsavik.configUrl", "http://localhost/torsavik/configuration")

    @Volatile
    var result: ConfigurationResponse? = null

    companion object {
        @JvmStatic
        fun parseConfiguration(manager: ConfigurationManager, text: String): ConfigurationResponse =
            ConfigurationResponse.parse(text)
    }
}
