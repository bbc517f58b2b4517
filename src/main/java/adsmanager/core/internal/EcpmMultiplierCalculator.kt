package adsmanager.core.internal

import adsmanager.core.analytics.AdScoreMultipliers
import adsmanager.core.api.AdNetwork
import adsmanager.core.configuration.EcpmMultiplierConfig
import adsmanager.core.configuration.WildAdsConfig
import adsmanager.core.mediation.WildAdInfo

/**
 * Reference implementation of [IEcpmMultiplierCalculator].
 *
 * Returns 1.0 for all multiplier methods until [onConfigurationChanged] applies
 * a config.
 *
 * **Creative IDs are runtime state.** They are set via [setCreativeIds] at any
 * time; config updates never touch them.
 */
class EcpmMultiplierCalculator : IEcpmMultiplierCalculator {

    /**
     * Volatile so a config applied on one thread is seen by readers on others; each method reads
     * it once into a local.
     */
    @Volatile
    private var config: EcpmMultiplierConfig? = null

    @Volatile
    private var boostedCreativeIds: Set<String> = emptySet()

    /**
     * Guards only the read-modify-write union in setCreativeIds so concurrent calls don't drop
     * each other's IDs; readers use the volatile set unlocked.
     */
    private val creativeIdsLock = Any()

    override fun adNetworkMultiplier(adInfo: WildAdInfo?): Double {
        // A null adInfo or a null network is priced as AdNetwork.UNKNOWN.
        val cfg = config ?: return 1.0
        return cfg.multiplierFor(adInfo?.adNetwork ?: AdNetwork.UNKNOWN)
    }

    override fun creativeMultiplier(adInfo: WildAdInfo?): Double {
        val cfg = config ?: return 1.0
        return cfg.creativeMultiplierFor(adInfo?.creativeId, boostedCreativeIds)
    }

    override fun ecpmMultiplier(adInfo: WildAdInfo?): Double =
        creativeMultiplier(adInfo) * adNetworkMultiplier(adInfo)

    override fun getEffectiveScore(adInfo: WildAdInfo?): Double =
        (adInfo?.revenue ?: 0.0) * ecpmMultiplier(adInfo)

    override fun multipliersFor(adInfo: WildAdInfo?): AdScoreMultipliers {
        // Each factor is computed once, so the product matches the reported parts even if config
        // changes mid-call.
        val creative = creativeMultiplier(adInfo)
        val network = adNetworkMultiplier(adInfo)
        return AdScoreMultipliers(creative, network, creative * network)
    }

    override fun onConfigurationChanged(newConfig: WildAdsConfig) {
        config = newConfig.ecpmMultiplierConfig
    }

    /**
     * Adds the non-blank [ids] to the creative IDs used for multiplier application.
     *
     * Callable before [onConfigurationChanged] — IDs persist independently
     * and are used once the config arrives.
     */
    override fun setCreativeIds(ids: List<String>) {
        val cleaned = ids.filter { it.isNotBlank() }
        // An all-blank list returns before locking and leaves the set unchanged.
        if (cleaned.isEmpty()) return
        synchronized(creativeIdsLock) {
            boostedCreativeIds = boostedCreativeIds + cleaned
        }
    }
}
