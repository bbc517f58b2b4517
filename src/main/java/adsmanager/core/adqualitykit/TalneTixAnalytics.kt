/*
 * Builds analytics event payloads from ad quality info and passes them to an optional handler.
 * Every info-based event starts from baseParameters (ad unit, type, network and non-null metadata)
 * and then adds its own keys. The summary event also adds a timestamp and the quality parameters.
 * Auto-redirect events skip the base parameters and carry only navigation and banner fields. Every
 * event goes through fire, which logs the event name and then calls the handler if one is set.
 */
package adsmanager.core.adqualitykit

import adsmanager.core.adqualitykit.models.TalneTixInfo

/**
 * Sends ad quality analytics events to the handler injected by the host app.
 * When no handler is set, events are dropped.
 */
internal class TalneTixAnalytics(private val handler: TalneTixAnalyticsHandler?) {

    private val logger = TalneTixLogger(TalneTixLogger.Component.ANALYTICS)

    fun fireQualitySummary(info: TalneTixInfo) {
        val payload = baseParameters(info)
        // The timestamp is divided by 1000.0, so 1500 becomes 1.5.
        payload["timestamp"] = info.timestamp.toDouble() / 1000.0
        // Added after the base map, so a quality key with the same name as a metadata key replaces
        // it.
        payload.putAll(buildQualityParameters(info))
        fire("ads:quality", payload)
    }

    fun fireAdvertisedAppFound(appId: String, source: String, info: TalneTixInfo) {
        val payload = baseParameters(info)
        payload["app_store_id"] = appId
        payload["extraction_source"] = source
        fire("ads:quality:advertised-app-found", payload)
    }

    fun fireStoreNavigation(appId: String, navigationType: String, info: TalneTixInfo) {
        val payload = baseParameters(info)
        payload["app_store_id"] = appId
        payload["navigation_type"] = navigationType
        fire("ads:quality:store-navigation", payload)
    }

    fun fireAutoRedirect(
        bannerPlacements: List<String>,
        bannerNetworks: List<String>,
        navigationType: String,
        appId: String?,
        url: String?,
        blocked: Boolean,
    ) {
        // Starts from a fresh map rather than baseParameters, because no ad info is available
        // here.
        val payload = mutableMapOf<String, Any?>(
            "navigation_type" to navigationType,
            "blocked" to blocked
        )
        // Empty lists leave the key out instead of sending an empty string.
        if (bannerPlacements.isNotEmpty()) payload["banner_placements"] = bannerPlacements.joinToString(",")
        if (bannerNetworks.isNotEmpty()) payload["banner_networks"] = bannerNetworks.joinToString(",")
        if (appId != null) payload["app_store_id"] = appId
        if (url != null) payload["url"] = url
        fire("ads:quality:auto-redirect", payload)
    }

    private fun baseParameters(info: TalneTixInfo): MutableMap<String, Any?> {
        val params = mutableMapOf<String, Any?>(
            "provider_placement_id" to info.adUnitId,
            "type" to info.adType.stringValue,
            "provider" to info.networkName
        )
        // Null metadata values are skipped. A metadata key that matches a base key, such as
        // "provider", overwrites the base value.
        info.metadata?.forEach { (k, v) -> if (v != null) params[k] = v }
        return params
    }

    private fun fire(eventName: String, parameters: Map<String, Any?>) {
        logger.debug("event sent name=%s", eventName)
        // With a null handler the event is dropped, but the debug line above is still logged.
        handler?.onEvent(eventName, parameters)
    }

    companion object {
        /**
         * Builds the map of quality parameters fired with each summary.
         * Every key is prefixed with [keyPrefix].
         */
        fun buildQualityParameters(info: TalneTixInfo, keyPrefix: String = ""): Map<String, Any> {
            val output = mutableMapOf<String, Any>()

            if (info.appStoreIds.isNotEmpty()) {
                output["${keyPrefix}app_store_ids"] = info.appStoreIds.joinToString(",")
                // A source key is written only when extractionSources has an entry for that id, so
                // indices can have gaps: ids [a, b] with a source only for b give only
                // app_store_id_source_1.
                info.appStoreIds.forEachIndexed { index, storeId ->
                    output["${keyPrefix}app_store_id_$index"] = storeId
                    info.extractionSources[storeId]?.let {
                        output["${keyPrefix}app_store_id_source_$index"] = it
                    }
                }
            }

            if (info.appStoreUrls.isNotEmpty()) {
                // Only the first five URLs are sent.
                val urls = info.appStoreUrls.take(5)
                output["${keyPrefix}app_store_urls"] = urls.joinToString(",")
            }

            // Indices follow the map's value iteration order, and the map keys themselves are not
            // sent.
            info.externalNavigationCounts.values.forEachIndexed { index, count ->
                output["${keyPrefix}external_navigation_${index}_count"] = count
            }

            // The overlay total is written only when there are counts, unlike the external
            // navigation total below.
            if (info.overlayPresentationCounts.isNotEmpty()) {
                info.overlayPresentationCounts.values.forEachIndexed { index, count ->
                    output["${keyPrefix}overlay_presentation_${index}_count"] = count
                }
                output["${keyPrefix}overlay_presentations_total"] =
                    info.overlayPresentationCounts.values.sum()
            }

            // Always written, even when there are no counts, in which case both totals are 0.
            val totalExternalNavs = info.externalNavigationCounts.values.sum()
            output["${keyPrefix}external_navigations_total"] = totalExternalNavs
            output["${keyPrefix}store_interactions_total"] = totalExternalNavs

            info.advertiserDomain?.let { output["${keyPrefix}advertiser_domain"] = it }
            info.advertiserLink?.let { output["${keyPrefix}advertiser_link"] = it }
            // Each optional field is written only when it is non-null, and duration is converted
            // to Double.
            info.duration?.let { output["${keyPrefix}duration"] = it.toDouble() }

            return output
        }
    }
}
