package adsmanager.core.adqualitykit

/**
 * Receives the ad quality analytics events; the host app injects it into [TalneTixManager].
 */
fun interface TalneTixAnalyticsHandler {
    fun onEvent(eventName: String, parameters: Map<String, Any?>)
}
