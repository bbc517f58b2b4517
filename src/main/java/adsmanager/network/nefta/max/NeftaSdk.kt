/*
 * Wraps the Nefta plugin and its MAX adapter. initialize sets logging and consent, then starts the
 * adapter and raises the NeftaSettings.initialized flag that gates NeftaMaxReporter. Insights
 * follow a cycle over per-ad-unit maps in NeftaSettings. requestInsight clears the pending insight
 * and asks the adapter, passing along the previous one. onLoadPriced then either promotes whatever
 * is pending into pricedInsights or drops it, and the reporter sends that priced insight with the
 * next request. Retry delays and first-response timeouts are read from the adapter and
 * NeftaSettings.
 */
package adsmanager.network.nefta.max

import adsmanager.core.api.AdType
import adsmanager.core.api.LogLevel
import adsmanager.core.configuration.NeftaOptimizationType
import adsmanager.core.mediation.nefta.INeftaSdk
import adsmanager.core.mediation.nefta.NeftaInitFailure
import adsmanager.core.mediation.nefta.NeftaInitResult
import adsmanager.core.mediation.nefta.NeftaInsight
import adsmanager.core.utils.WildLogger
import android.content.Context
import com.applovin.mediation.adapters.NeftaMediationAdapter
import com.nefta.sdk.NeftaPlugin
import kotlin.math.min
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

class NeftaSdk : INeftaSdk {
  override val sdkVersion: String get() = "4.7.1"

  override fun initialize(
    context: Context,
    appId: String,
    optimizationType: NeftaOptimizationType,
    hasUserConsent: Boolean,
    onResult: (NeftaInitResult) -> Unit
  ) {
    // Plugin logging is on only when WildLogger allows DEBUG output.
    NeftaPlugin.EnableLogging(WildLogger.isLoggable(LogLevel.DEBUG))
    NeftaPlugin.SetHasUserConsent(hasUserConsent)
    val type = when (optimizationType) {
      NeftaOptimizationType.OPTIMIZED -> NeftaPlugin.OptimizationType.Optimized
      NeftaOptimizationType.NOT_OPTIMIZED -> NeftaPlugin.OptimizationType.NotOptimized
    }
    val instance = NeftaMediationAdapter.InitWithAppId(
      context.applicationContext,
      appId,
      type
    ) { ready ->
      if (ready) {
        onResult(NeftaInitResult.Ready("SDK Init"))
      } else {
        onResult(NeftaInitResult.Failed(NeftaInitFailure.SDK_THREW, "Init callback reported not ready"))
      }
    }
    // With no instance, failure is reported at once and the initialized flag is not set, so the
    // reporter keeps ignoring events.
    if (instance == null) {
      onResult(NeftaInitResult.Failed(NeftaInitFailure.SDK_THREW, "InitWithAppId returned no plugin instance"))
      return
    }
    // The flag is set as soon as a plugin instance exists, whether or not the ready callback has
    // reported yet.
    NeftaSettings.initialized = true
  }

  override fun setUserConsent(hasUserConsent: Boolean) {
    NeftaPlugin.SetHasUserConsent(hasUserConsent)
  }

  // The coordinator's call names no ad format, so the insight is asked as an interstitial's.
  override suspend fun getInsight(adUnitId: String): NeftaInsight? = suspendCancellableCoroutine { cont ->
    requestInsight(AdType.INTERSTITIAL, adUnitId) { price -> cont.resume(price?.let { NeftaInsight(it) }) }
  }

  /**
   * Rewarded ads map to one request code, and every other format shares the second code.
   */
  fun requestInsight(adType: AdType, adUnitId: String, onInsight: (Double?) -> Unit) {
    val type = when (adType) {
      AdType.REWARDED -> 8
      else -> 4
    }
    // Counts the insight requests made for this ad unit.
    val attempt = NeftaSettings.requestCounts.merge(adUnitId, 1) { old, inc -> old + inc }!!
    // Any pending insight from an earlier request is cleared first, so onLoadPriced cannot promote
    // a stale one.
    NeftaSettings.pendingInsights.remove(adUnitId)
    NeftaMediationAdapter.GetInsights(
      type,
      NeftaSettings.previousInsights[adUnitId],
      InsightRequestCallback(adUnitId, attempt, type, onInsight)
    )
  }

  /**
   * The pending insight is consumed either way. A load priced by something other than the insight
   * also clears pricedInsights, so the reporter falls back to the bid floor.
   */
  override fun onLoadPriced(adUnitId: String, byInsight: Boolean) {
    val insight = NeftaSettings.pendingInsights.remove(adUnitId)
    if (byInsight && insight != null) {
      NeftaSettings.pricedInsights[adUnitId] = insight
    } else {
      NeftaSettings.pricedInsights.remove(adUnitId)
    }
  }

  /**
   * A pending insight is preferred over the previous one when asking the adapter for the delay.
   */
  override fun retryDelayMs(adUnitId: String): Long {
    val seconds = NeftaMediationAdapter.GetRetryDelayInSeconds(
      NeftaSettings.pendingInsights[adUnitId] ?: NeftaSettings.previousInsights[adUnitId],
      adUnitId
    )
    // NaN, infinite, zero and negative delays all mean retry immediately. For example, 2.5 s gives
    // 2500 ms, and 5000 s gives 3600000 ms.
    if (seconds.isNaN() || seconds.isInfinite() || seconds <= 0) {
      return 0L
    }
    // The delay is capped at one hour.
    return (min(seconds, 3600f) * 1000).toLong()
  }

  /**
   * Rewarded ads have their own first-response timeout, and every other type shares the default
   * one.
   */
  override fun firstResponseTimeoutMs(adType: AdType): Long =
    if (adType == AdType.REWARDED) {
      NeftaSettings.rewardedFirstResponseTimeoutMs
    } else {
      NeftaSettings.defaultFirstResponseTimeoutMs
    }

  override val backfillTrackDelayMs: Long get() = NeftaSettings.backfillTrackDelayMs

  override val globalTrackCooldownMs: Long get() = NeftaSettings.globalTrackCooldownMs
}
