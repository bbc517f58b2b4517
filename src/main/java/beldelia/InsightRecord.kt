package beldelia

import adsmanager.core.mediation.nefta.NeftaInsight
import adsmanager.core.mediation.nefta.NeftaInsightResult

/**
 * Holds one insight answer with the time it took; the insight may be null.
 */
internal class InsightRecord(val insight: NeftaInsight?, val result: NeftaInsightResult, val latencyMs: Long)
