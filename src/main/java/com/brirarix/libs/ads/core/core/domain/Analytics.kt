/*
 * Sends a named analytics event, with parameters defaulting to an empty map.
 */
package com.brirarix.libs.ads.core.core.domain

interface Analytics {
    fun sendEvent(eventName: String, eventParams: Map<String, Any> = mapOf())
}
