package adsmanager.network.nefta.max

import adsmanager.core.api.LogLevel
import adsmanager.core.utils.WildLogger
import com.nefta.sdk.Insights
import java.util.function.Consumer

/**
 * Receives the Nefta insights for one request and keeps the one of the requested [type] (8
 * rewarded, else interstitial) as the unit's pending and previous insight; [onInsight] gets its
 * floor price, or null when none came.
 */
class InsightRequestCallback(
  private val adUnitId: String,
  private val attempt: Int,
  private val type: Int,
  private val onInsight: (Double?) -> Unit
) : Consumer<Insights> {
  override fun accept(insights: Insights) {
    val insight = if (type == 8) insights._rewarded else insights._interstitial
    if (insight != null) {
      NeftaSettings.pendingInsights[adUnitId] = insight
      NeftaSettings.previousInsights[adUnitId] = insight
    }
    WildLogger.log("[Nefta] insight ad_unit=$adUnitId attempt=$attempt floor=${insight?._floorPrice}", LogLevel.DEBUG)
    onInsight(insight?._floorPrice)
  }
}
