package adsmanager.network.nefta.max

import com.nefta.sdk.AdInsight
import java.util.concurrent.ConcurrentHashMap

/**
 * Nefta state shared by NeftaSdk and NeftaMaxReporter, keyed by ad unit. The timings start at 0,
 * which the coordinator reads as "use the plan's own value".
 */
object NeftaSettings {
  @Volatile
  var initialized = false

  val requestCounts = ConcurrentHashMap<String, Int>()

  /** Insight received for the current request, not yet used to price a load. */
  val pendingInsights = ConcurrentHashMap<String, AdInsight>()

  /** Last insight received, handed to the next request. */
  val previousInsights = ConcurrentHashMap<String, AdInsight>()

  /** Insight that priced the current load, reported with the MAX request. */
  val pricedInsights = ConcurrentHashMap<String, AdInsight>()

  @Volatile
  var backfillTrackDelayMs = 0L

  @Volatile
  var globalTrackCooldownMs = 0L

  @Volatile
  var defaultFirstResponseTimeoutMs = 0L

  @Volatile
  var rewardedFirstResponseTimeoutMs = 0L

  /** A load for the unit succeeded: its request count starts again. */
  fun onAdLoaded(adUnitId: String) {
    requestCounts.remove(adUnitId)
  }
}
