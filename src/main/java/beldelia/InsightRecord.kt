package beldelia

import adsmanager.core.mediation.nefta.NeftaInsight
import adsmanager.core.mediation.nefta.NeftaInsightResult

/**
 * Holds one insight answer with its latency; the insight may be null.
 */
internal class InsightRecord(val insight: NeftaInsight?, val result: NeftaInsightResult, val latencyMs: Long)
