package com.eldatec.libs.remoteconfig

import org.json.JSONObject

/**
 * Adds parameters to every remote config request and may refuse a fetched config.
 */
interface UpdateCallback {
    fun retrieveAdditionalParams(): Map<String, String>?

    fun shouldAcceptConfig(config: JSONObject): Boolean
}
