package adsmanager.core.analytics

import adsmanager.core.api.AdOpportunityData
import adsmanager.core.api.AdType
import adsmanager.core.configuration.AdSwapConfig
import adsmanager.core.configuration.BackToBackConfig
import adsmanager.core.configuration.MediationId
import adsmanager.core.mediation.CreativeBlockCause
import adsmanager.core.mediation.WildAdInfo
import adsmanager.core.mediation.WildFullScreenAdCacheController
import adsmanager.core.mediation.forceclose.ForceCloseSummary
import adsmanager.core.mediation.strategies.AdStrategy
import adsmanager.core.mediation.strategies.AdStrategyState
import adsmanager.core.mediation.strategies.CostAdjustedState
import adsmanager.core.mediation.strategies.SelectionSnapshot
import adsmanager.core.mediation.strategies.StoreReviewGuard
import java.util.UUID

/**
 * One show opportunity of a full screen placement: who asked (placement, type, id), what the
 * strategies decided on the way (stamped by the insert* calls), and which ads it displayed.
 * [analyticsParams] flattens the decisions into the view-opportunity events.
 */
class AdOpportunityParams(
    val placementId: String,
    val placementAdType: AdType,
    val opportunityId: UUID,
    val mediationId: MediationId,
) {
    private val decisionParams = LinkedHashMap<String, String>()
    private var selectedStrategy: AdStrategy = AdStrategy.DEFAULT
    private var selectedRevenue: Double = 0.0
    private var viewStartMs: Long? = null
    private val displayed = mutableListOf<WildAdInfo>()

    var customParams: Map<String, String> = emptyMap()
        private set

    /** Longest time a show waits for a fill, set by the manager (0..60000 ms). */
    var showMaxWaitMs: Long = 0L
    var currentAdPosition: Int = 0
    var totalAdsToBeShown: Int = 1
    var creativeClose: CreativeBlockCause? = null
    var forceClose: ForceCloseSummary? = null
    /** The slots and banner basis captured once per opportunity by the cost-adjusted strategies. */
    internal var selectionSnapshot: SelectionSnapshot? = null
    var bannerAdjusted: BannerAdjustedReport? = null
    internal var bannerAdjustedState: CostAdjustedState? = null
    var durationAdjusted: DurationAdjustedReport? = null
    /** Session counters captured for this opportunity; null means the reporter captures them at send time. */
    var sessionViewStats: SessionViewStats? = null
    internal var durationAdjustedState: CostAdjustedState? = null

    val displayedAdInfos: List<WildAdInfo> get() = displayed.toList()

    /** What the delegate and the show callbacks receive. */
    val adOpportunityData: AdOpportunityData
        get() = AdOpportunityData(
            mediationId = mediationId,
            revenue = selectedRevenue,
            placementId = placementId,
            placementAdType = placementAdType,
            opportunityId = opportunityId.toString(),
            impressionStrategy = selectedStrategy,
            displayedAdInfos = displayedAdInfos,
        )

    fun setCustomParams(params: Map<String, String>) {
        customParams = params.toMap()
    }

    /** Time since the first ad of this opportunity was displayed; 0 before that. */
    fun millisecondsSinceViewStart(): Long =
        viewStartMs?.let { System.currentTimeMillis() - it } ?: 0L

    /** The next ad's impression restarts the view time (each ad of a chain is timed on its own). */
    fun awaitNextAdImpression() {
        viewStartMs = null
    }

    fun recordAdImpression(adInfo: WildAdInfo) {
        if (viewStartMs == null) viewStartMs = System.currentTimeMillis()
        displayed += adInfo
    }

    /**
     * The units of both caches, stamped before the strategies and the decision event read them: the
     * ready count per type and each unit as `unit:network:revenue:ready:multiplier`.
     */
    internal fun insertReadyAdsInfo(
        interstitialController: WildFullScreenAdCacheController,
        rewardedController: WildFullScreenAdCacheController,
    ) {
        listOf("interstitial" to interstitialController, "rewarded" to rewardedController).forEach { (type, controller) ->
            val ads = controller.summedAds()
            decisionParams["ready_${type}_ads"] = ads.count { it.isReady == "true" }.toString()
            decisionParams["${type}_ads"] = ads.joinToString(";") {
                "${it.adUnitId}:${it.adNetworkName}:${it.revenue}:${it.isReady}:${it.ecpmMultiplier}"
            }
        }
    }

    fun insertSelectedStrategyInfo(strategy: AdStrategy, revenue: Double) {
        selectedStrategy = strategy
        selectedRevenue = revenue
        decisionParams["selected_strategy"] = strategy.name.lowercase()
        decisionParams["selected_strategy_revenue"] = revenue.toString()
    }

    internal fun insertPlacementStrategyInfo(strategyState: AdStrategyState?, placementRevenue: Double) {
        decisionParams["placement_strategy_state"] = strategyState?.name?.lowercase() ?: "none"
        decisionParams["placement_revenue"] = placementRevenue.toString()
    }

    internal fun insertSwapInfo(
        state: AdStrategyState?,
        revenue: Double,
        config: AdSwapConfig,
        name: String?,
        label: String?,
    ) {
        decisionParams["swap_state"] = state?.name?.lowercase() ?: "none"
        decisionParams["swap_revenue"] = revenue.toString()
        decisionParams["swap_enabled"] = config.enabled.toString()
        name?.let { decisionParams["swap_rule"] = it }
        label?.let { decisionParams["swap_label"] = it }
    }

    internal fun insertBackToBackInfo(
        state: AdStrategyState?,
        revenue: Double,
        config: BackToBackConfig,
        name: String?,
        label: String?,
    ) {
        decisionParams["back_to_back_state"] = state?.name?.lowercase() ?: "none"
        decisionParams["back_to_back_revenue"] = revenue.toString()
        decisionParams["back_to_back_enabled"] = config.enabled.toString()
        name?.let { decisionParams["b2b_rule"] = it }
        label?.let { decisionParams["b2b_label"] = it }
    }

    internal fun insertStoreReviewGuardInfo(guard: StoreReviewGuard) {
        decisionParams["store_review_guard_open"] = guard.isOpen.toString()
    }

    /**
     * The decisions stamped so far, the cost-adjusted reports and the custom params; with
     * [includeChainPosition] also the position of the current ad in a back-to-back chain.
     */
    fun analyticsParams(includeChainPosition: Boolean = false): Map<String, String> = buildMap {
        putAll(decisionParams)
        bannerAdjustedState?.let { put("banner_adjusted_state", it.name.lowercase()) }
        durationAdjustedState?.let { put("duration_adjusted_state", it.name.lowercase()) }
        selectionSnapshot?.let { putAll(it.analyticsParams()) }
        bannerAdjusted?.let { putAll(it.analyticsParams()) }
        durationAdjusted?.let { putAll(it.analyticsParams()) }
        put("show_max_wait_ms", showMaxWaitMs.toString())
        if (includeChainPosition) {
            put("ad_position", currentAdPosition.toString())
            put("total_ads_to_be_shown", totalAdsToBeShown.toString())
        }
        putAll(customParams)
    }

    /** The view dictionary of [adInfo] (or of the placement alone before an ad is chosen). */
    fun getAdsViewParams(adInfo: WildAdInfo? = null): AdsViewParams = AdsViewParams(
        placement = placementId,
        placementAdType = placementAdType,
        providerName = adInfo?.adNetworkName.orEmpty(),
        adUnit = adInfo?.adUnitId.orEmpty(),
        revenue = adInfo?.revenue ?: 0.0,
        mediation = (adInfo?.mediationId ?: mediationId).toString(),
        opportunityId = opportunityId.toString(),
        adType = adInfo?.reportedAdType ?: placementAdType,
        creativeId = adInfo?.creativeId.orEmpty(),
        ecpmBase = adInfo?.ecpmBase?.toString(),
        bidFloor = adInfo?.bidFloor?.toString(),
        bidCeiling = adInfo?.bidCeiling?.toString(),
        bidFloorHistory = adInfo?.bidFloorHistory,
        customParams = customParams,
        cacheAttemptId = adInfo?.cacheAttemptId,
    )
}
