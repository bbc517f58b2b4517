/*
 * Turns an anchor ecpm into a per-retry banner bid floor and records impressions that feed later
 * floors. calculate reads flooredUnitFilled, sessionEcpm and previousSessionEcpm, while
 * onFlooredUnitFilled and recordImpression update them. Once the floored unit fills, the anchor
 * switches from the scaled previous-session value to the last impression. previousSessionEcpm is
 * read once, at construction, so this instance never sees its own saves.
 */
package adsmanager.core.internal

import adsmanager.core.api.AdType
import adsmanager.core.configuration.BannerBidFloorConfig
import adsmanager.core.mediation.WildAdInfo
import kotlin.math.pow

/**
 * Computes the per-request ecpm bid floor for a banner ad unit, and records impressions so the next
 * request can use them.
 *
 * Each attempt's floor is derived from an anchor ecpm:
 *
 * ```
 * bidFloor = anchorEcpm * gain * decay^retryCount
 * ```
 *
 * Until the floored unit has filled, the anchor is the previous session's ecpm scaled by the
 * configured multiplier (when that is positive). Otherwise the anchor is the ecpm of the last
 * recorded impression of this session.
 */
internal class BannerBidFloorCalculator(
    private val store: LastSessionEcpmStore = InMemoryLastSessionEcpmStore(),
) {
    /** `true` once any ad has been impressed via the floored ad unit this session. */
    @Volatile
    private var flooredUnitFilled: Boolean = false

    /** ecpm of the last recorded impression this session. */
    @Volatile
    var sessionEcpm: Double = 0.0
        private set

    /** Positive banner ecpm loaded from [store], or 0.0 when there is none. */
    val previousSessionEcpm: Double = store.loadShown(AdType.BANNER)?.takeIf { it > 0.0 } ?: 0.0

    /**
     * Returns the floor for the attempt at [retryCount], or `null` when [retryCount] has reached
     * the configured maximum or the resulting floor is not finite or not positive.
     *
     * @param config the banner floor configuration
     * @param retryCount number of failed attempts so far (0 on first call)
     */
    fun calculate(config: BannerBidFloorConfig, retryCount: Int): BannerBidFloor? {
        // A maxRetries of zero or below makes every call return null.
        if (retryCount >= config.maxRetries) return null

        // For example, a multiplier of 0.8 and a previous ecpm of 2.0 give 1.6. A non-positive
        // multiplier or no stored ecpm gives a non-positive value, so the last impression is used
        // even before a fill.
        val coldStart = config.previousSessionMultiplier * previousSessionEcpm
        val unknownState = !flooredUnitFilled && coldStart > 0.0
        val (baseEcpm, base) = when {
            unknownState -> coldStart to BannerFloorBase.PREVIOUS_SESSION
            else -> sessionEcpm to BannerFloorBase.LAST_IMPRESSION
        }

        // For example, a base of 1.6 with gain 1.5, decay 0.5 and retryCount 2 gives 0.25 * 2.4 =
        // 0.6.
        val decayedBidFloor = config.decay.pow(retryCount) * (config.gain * baseEcpm)
        // Before any impression, sessionEcpm is 0.0, so a last-impression floor is 0 and yields
        // null. NaN or infinite results are rejected too.
        if (decayedBidFloor.isFinite() && decayedBidFloor > 0.0) {
            return BannerBidFloor(
                bidFloor = decayedBidFloor,
                baseEcpm = baseEcpm,
                base = base,
            )
        }
        return null
    }

    /** Record that an ad has been impressed via the floored ad unit for the current session. */
    fun onFlooredUnitFilled() {
        flooredUnitFilled = true
    }

    /**
     * Stores the ecpm of a finished impression as the session ecpm and persists it, unless the
     * network name is blank or the ecpm is not positive.
     */
    fun recordImpression(adInfo: WildAdInfo) {
        val ecpm = adInfo.ecpm
        // This guard keeps sessionEcpm and the stored value positive, matching the filter on
        // previousSessionEcpm.
        if (adInfo.adNetworkName.isBlank() || ecpm <= 0.0) return
        sessionEcpm = ecpm
        store.saveShown(AdType.BANNER, ecpm)
    }

}
