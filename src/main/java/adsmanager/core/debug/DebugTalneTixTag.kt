package adsmanager.core.debug

/**
 * Folds ad-quality events into the set of ads currently on screen, for the debug overlay's `Ad:`
 * lines and advertiser tag. Pure logic; the event names below are the SDK's own `ads:` events.
 */
internal class DebugTalneTixTag {

    /**
     * One ad currently on screen — the identity the `Ad:` line prints: ad type and network, the
     * `creative_id` that keys it to quality events, and app IDs/advertiser folded in later from
     * ad-quality events.
     */
    internal data class Ad(
        val adType: String,
        val placement: String,
        val network: String,
        val creativeId: String,
        val appIds: List<String> = emptyList(),
        val advertiser: String? = null,
    ) {
        /** True for banners. */
        val isBanner: Boolean get() = adType == "banner"
    }

    /** Shown ads keyed by `placement_ad_type|placement` — one entry per ad type/placement, so a re-serve
     * on the same placement replaces the previous one. */
    private val ads = linkedMapOf<String, Ad>()

    /** App IDs that arrived before their `ads:view-start`; held here, keyed by
     * `"placement_ad_type|placement|creative_id"`, and folded into the matching [Ad] when it appears.
     * Capped to the most recent [MAX_EARLY_CREATIVES] keys. */
    private val earlyCredits = linkedMapOf<String, MutableList<String>>()

    /** The human ad-type word shown in the `Ad:` line. */
    private val String.adTypeLabel: String
        get() = when (this) {
            "banner" -> "Banner"
            "interstitial" -> "Interstitial"
            "rewardedVideo" -> "Rewarded"
            else -> this
        }

    /**
     * Holds [appId] for a show event that hasn't fired yet, so the event that lands later in [apply]
     * folds it into the right entry. Evicts the oldest keys first under the cap.
     */
    private fun holdEarly(key: String, appId: String) {
        earlyCredits.getOrPut(key) { mutableListOf() }
            .let { if (appId !in it) it += appId }
        // linkedMapOf keeps first-insertion order, so keys.first() is the oldest key. Adding to an
        // existing key does not move it, so eviction goes by when a key was first held.
        while (earlyCredits.size > MAX_EARLY_CREATIVES) earlyCredits.remove(earlyCredits.keys.first())
    }

    /** Folds an event (`ads:view-start`, `…:advertised-app-found`, `quality`) into the set of
     * ads on screen. */
    fun apply(eventName: String, parameters: Map<String, String>) {
        // A missing type or placement becomes an empty string, e.g. type "banner" with no
        // placement keys as "banner|". Such events still group consistently.
        val formula = "${parameters["placement_ad_type"].orEmpty()}|${parameters["placement"].orEmpty()}"
        val creative = parameters["creative_id"].orEmpty()
        when (eventName) {
            "ads:view-start" -> {
                // Late-bind any app IDs reported before this ad appeared.
                val appIds = earlyCredits.remove("$formula|$creative").orEmpty()
                // Replaces any earlier ad at this type/placement, discarding its app IDs and
                // advertiser. The early-credit entry is consumed whether or not it existed.
                ads[formula] = Ad(
                    adType = parameters["placement_ad_type"].orEmpty(),
                    placement = parameters["placement"].orEmpty(),
                    network = parameters["max_network_name"] ?: parameters["provider"].orEmpty(),
                    creativeId = creative,
                    appIds = appIds.distinct(),
                )
            }
            "ads:quality:advertised-app-found" -> {
                // Without app_store_id there is nothing to record, so the event is ignored.
                val appId = parameters["app_store_id"] ?: return
                // A different creative at this key means the report is for an ad not yet shown, so
                // it is held rather than attached.
                val existing = ads[formula]?.takeIf { it.creativeId == creative }
                if (existing == null) holdEarly("$formula|$creative", appId)
                else if (appId !in existing.appIds) {
                    ads[formula] = existing.copy(appIds = existing.appIds + appId)
                }
            }
            "ads:quality" -> {
                // The report must match the on-screen creative. A banner's report updates its
                // advertiser; any other ad's report drops its entry.
                val existing = ads[formula]?.takeIf { it.creativeId == creative } ?: return
                if (existing.isBanner) {
                    // A banner's quality report may carry the advertiser inline.
                    val advertiser = listOf(parameters["advertiser_link"], parameters["advertiser_domain"])
                        .firstOrNull { !it.isNullOrEmpty() }
                    // Overwrites any earlier advertiser, with null when both fields are absent or
                    // empty.
                    ads[formula] = existing.copy(advertiser = advertiser)
                } else {
                    // A non-banner's quality report means it has left the screen.
                    ads.remove(formula)
                }
            }
        }
    }

    /** The `Ad:` text lines to render — a head line per ad (type + network; non-banners first, then by
     * placement), with each app ID or the advertiser indented beneath it. A single notice line when no
     * ad is on screen. */
    fun lines(): List<String> {
        // false sorts before true, so non-banners come first, then placement order.
        val onScreen = ads.values.sortedWith(compareBy({ it.isBanner }, { it.placement }))
        if (onScreen.isEmpty()) return listOf("No ad on screen")
        return onScreen.flatMap { ad ->
            val head = "${ad.adType.adTypeLabel} · ${ad.network}"
            // App IDs take precedence; the advertiser line appears only when none are known.
            if (ad.appIds.isNotEmpty()) listOf(head) + ad.appIds.map { "  $it" }
            else listOf(head, "  ${ad.advertiser ?: "no app yet"}")
        }
    }

    private companion object {
        /** Most keys held in [earlyCredits]. */
        const val MAX_EARLY_CREATIVES = 20
    }
}
