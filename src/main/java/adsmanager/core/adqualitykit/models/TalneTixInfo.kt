/*
 * Holds what is known about one ad and the store apps it seems to advertise, along with per-app
 * counts of overlays and external store navigations. Every collection is replaced with a new copy
 * on each change, never changed in place. That lets snapshot hand the same collection objects to
 * the copy, and later changes here do not show up in it. storeAppId keeps one source per app id
 * and lets a more reliable source take over. It also builds the matching Play Store URL list.
 */
package adsmanager.core.adqualitykit.models

class TalneTixInfo(
    val adUnitId: String,
    val adType: TalneTixAdType,
    val networkName: String,
    val metadata: Map<String, Any>?,
    val timestamp: Long
) {
    var advertiserDomain: String? = null
        internal set

    var advertiserLink: String? = null
        internal set

    var duration: Double? = null
        internal set

    var appStoreIds: List<String> = emptyList()
        internal set
    var appStoreUrls: List<String> = emptyList()
        internal set
    var extractionSources: Map<String, String> = emptyMap()
        internal set

    var externalNavigationCounts: Map<String, Int> = emptyMap()
        internal set

    val hasAdvertisedAppInfo: Boolean
        get() = appStoreIds.isNotEmpty()

    var overlayPresentationCounts: Map<String, Int> = emptyMap()
        internal set

    /**
     * Starts an absent app id at 0, so the first call stores 1.
     */
    internal fun countExternalNavigation(appId: String) {
        val newValue = (externalNavigationCounts[appId] ?: 0) + 1
        externalNavigationCounts = externalNavigationCounts + (appId to newValue)
    }

    /**
     * Works the same way as countExternalNavigation, e.g. three calls for one id leave 3.
     */
    internal fun countOverlayPresentation(appId: String) {
        val newValue = (overlayPresentationCounts[appId] ?: 0) + 1
        overlayPresentationCounts = overlayPresentationCounts + (appId to newValue)
    }

    fun snapshot(): TalneTixInfo {
        return TalneTixInfo(adUnitId, adType, networkName, metadata, timestamp).apply {
            appStoreIds = this@TalneTixInfo.appStoreIds
            appStoreUrls = this@TalneTixInfo.appStoreUrls
            extractionSources = this@TalneTixInfo.extractionSources
            externalNavigationCounts = this@TalneTixInfo.externalNavigationCounts
            overlayPresentationCounts = this@TalneTixInfo.overlayPresentationCounts
            advertiserDomain = this@TalneTixInfo.advertiserDomain
            advertiserLink = this@TalneTixInfo.advertiserLink
            duration = this@TalneTixInfo.duration
        }
    }

    /**
     * Returns false for an invalid id without changing anything. A new id is appended and records
     * its source. A known id takes the new source only if its reliability is strictly higher. For
     * example, HTML_ID_PATTERN (30) followed by AD_RESPONSE (90) switches the source, while
     * OVERLAY followed by EXTERNAL_NAVIGATION (100 vs 100) keeps OVERLAY. The store URL is added
     * whenever it is missing, even on the false path.
     */
    internal fun storeAppId(appId: String, source: String): Boolean {
        if (!isValidPackageName(appId)) return false

        var sourceIsMoreTrusted = false
        if (extractionSources[appId] == null) {
            appStoreIds = appStoreIds + appId
            sourceIsMoreTrusted = true
        } else {
            val existingSource = extractionSources[appId]!!
            if (reliability(source) > reliability(existingSource)) {
                sourceIsMoreTrusted = true
            }
        }
        if (sourceIsMoreTrusted) {
            extractionSources = extractionSources + (appId to source)
        }
        val appStoreUrl = playStoreUrl(appId)
        if (!appStoreUrls.contains(appStoreUrl)) {
            appStoreUrls = appStoreUrls + appStoreUrl
        }
        return sourceIsMoreTrusted
    }

    internal object ExtractionSource {
        const val AD_RESPONSE = "Ad_Response"
        const val OVERLAY = "Play_Store_Overlay"
        const val EXTERNAL_NAVIGATION = "External_App_Store_Navigation"
        const val HTML_URL_FULL = "HTML_URL_Full"
        const val HTML_URL_GENERIC = "HTML_URL_Generic"
        const val HTML_ID_PATTERN = "HTML_ID_Pattern"
    }

    companion object {
        /**
         * Needs at least two dot-separated segments, each starting with a letter. For example,
         * a.b1_c matches, while "app" or "a.1b" does not.
         */
        private val packageNamePattern = Regex("^[A-Za-z][A-Za-z0-9_]*(\\.[A-Za-z][A-Za-z0-9_]*)+$")

        fun isValidPackageName(value: String): Boolean {
            return value.length <= 255 && packageNamePattern.matches(value)
        }

        fun playStoreUrl(appId: String): String =
            "https://play.google.com/store/apps/details?id=$appId"

        // Higher values mark more trustworthy extraction sources.
        private fun reliability(source: String): Int {
            // Unknown source names rank 20, below every named source.
            return when (source) {
                ExtractionSource.OVERLAY -> 100
                ExtractionSource.EXTERNAL_NAVIGATION -> 100
                ExtractionSource.AD_RESPONSE -> 90
                ExtractionSource.HTML_URL_FULL -> 60
                ExtractionSource.HTML_URL_GENERIC -> 40
                ExtractionSource.HTML_ID_PATTERN -> 30
                else -> 20
            }
        }
    }
}
