/*
 * Holds a waterfall's optional tracking id, entries and tags, and checks whether a given provider
 * appears among the entries.
 */
package com.brirarix.libs.ads.core.domain.configuration

/**
 * Configuration of different entries in a mediation waterfall
 */
data class WaterfallConfiguration(val trackingId: String?,
                                  val entries: List<WaterfallConfigurationEntry>,
                                  val tags: List<String>) {

    /**
     * This returns false when the entry list is empty, as in the default config.
     */
    fun hasPlacements(providerId: String) = entries.any { it.providerId == providerId }

    companion object {
        fun getDefaultConfig() = WaterfallConfiguration(null, emptyList(), emptyList())
    }

}
