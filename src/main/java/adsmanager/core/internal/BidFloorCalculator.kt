/*
 * Computes per-AdType bid floors as (base eCPM, floor) pairs for ad requests. Recorded cached and
 * impression eCPMs feed in-memory counters, a persisted per-player history and the last-session
 * stores. calculateBidFloor picks a base eCPM from these, either by the configured calculation or
 * by the DEFAULT fallback chain. It then derives the floor with the DYNAMIC or CORRIDORS
 * algorithm, scales it by the served ad-id multiplier and raises it to the player-value floor.
 * Until onConfigurationChanged installs configs, every AdType is disabled and calculateBidFloor
 * returns null; history and previous-session caches load lazily, once per AdType, under their own
 * locks.
 */
package adsmanager.core.internal

import adsmanager.core.analytics.BidFloorParams
import adsmanager.core.analytics.IAnalyticsReporter
import adsmanager.core.api.AdType
import adsmanager.core.api.LogLevel
import adsmanager.core.configuration.BaseEcpmCalculation
import adsmanager.core.configuration.BidFloorAlgorithm
import adsmanager.core.configuration.BidFloorConfig
import adsmanager.core.configuration.EcpmUserFloorConfig
import adsmanager.core.configuration.PreviousSessionFallback
import adsmanager.core.configuration.WildAdsConfig
import adsmanager.core.utils.WildLogger
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import kotlin.math.pow

/*
 * Holds shared BidFloor constants, including the ad types that take the ad-ID multiplier.
 */
private const val PREVIOUS_SESSION_SOURCE = "PREVIOUS_SESSION"

// Ad types to which the ad-ID multiplier applies.
internal val AD_ID_MULTIPLIER_TYPES = listOf(AdType.INTERSTITIAL, AdType.REWARDED)

/**
 * Dependencies are injected as stores and lambdas; the defaults keep everything in memory, report
 * the ad-id as unknown (null), and take the region from the default locale's country, with a blank
 * country becoming null.
 */
internal class BidFloorCalculator(
    private val ecpmUserFloorStore: EcpmUserFloorStore = InMemoryEcpmUserFloorStore(),
    /** Persistenz der eCPMs der vorigen Session (Fallback für den Base-eCPM). */
    private val lastSessionEcpmStore: LastSessionEcpmStore = InMemoryLastSessionEcpmStore(),
    /**
     * Liest, ob eine Werbe-ID vorliegt (null = unbekannt).
     * Wird nur aufgerufen, wenn ein Block einen Serve-adIdMultiplier hat. Default liefert null.
     */
    private val readAdvertisingId: () -> Boolean? = { null },
    /** Analytics für Meldungen ungültiger Config; optional. */
    private val analytics: IAnalyticsReporter? = null,
    /** Letzter abgeschlossener Werbe-ID-Read. null = noch keiner. */
    private val lastFinishedAdvertisingIdRead: () -> Boolean? = { null },
    /** Stößt einen frischen Werbe-ID-Read an. */
    private val refreshAdvertisingId: () -> Unit = {},
    /** ISO-2 Geo-Region für STATIC_TABLE Base-eCPM (null = nicht gesetzt). */
    private val regionProvider: () -> String? = { Locale.getDefault().country.ifBlank { null } },
) : IBidFloorCalculator {

    // The whole map is replaced on each config change and never mutated, so @Volatile is enough
    // for readers to see a complete map; the initial map has every AdType disabled.
    @Volatile
    private var bidFloorConfigs: Map<AdType, ResolvedBidFloorConfig> =
        AdType.entries.associateWith { ResolvedBidFloorConfig(BidFloorConfig(enabled = false), overridden = false) }
    // Running total and count per AdType give the mean; for example cached eCPMs 2.0 and 4.0 leave
    // total 6.0 and count 2, so the mean is 3.0.
    private val cachedAdEcpmTotal = ConcurrentHashMap<AdType, Double>()
    private val cachedAdEcpmCount = ConcurrentHashMap<AdType, Int>()
    private val lastCachedAdEcpm = ConcurrentHashMap<AdType, Double>()
    // Impression counterparts of the cached statistics, updated by recordLatestECPMImpression.
    private val shownAdEcpmTotal = ConcurrentHashMap<AdType, Double>()
    private val shownAdEcpmCount = ConcurrentHashMap<AdType, Int>()
    private val lastShownAdEcpm = ConcurrentHashMap<AdType, Double>()
    // The first decision per AdType is kept via putIfAbsent and never replaced, while
    // lastDecisions is overwritten on every call; both exist only for getDebugSnapshot.
    private val firstDecisions = ConcurrentHashMap<AdType, BidFloorDecisionDebug>()
    private val lastDecisions = ConcurrentHashMap<AdType, BidFloorDecisionDebug>()

    // Impressions-basierte Pro-Spieler-Floor-History
    private val historyLock = Any()
    // Impression eCPMs per AdType for the player-value floor, trimmed to listSize and read or
    // written only under historyLock.
    private val ecpmHistory = mutableMapOf<AdType, MutableList<Double>>()
    // Marks AdTypes whose persisted history was already loaded, so ecpmUserFloorStore.load runs
    // once per type.
    private val historyLoaded = mutableSetOf<AdType>()

    // Last-Session eCPM je AdType (Fallback des defaultBaseEcpm)
    private val previousSessionLock = Any()
    // Previous-session eCPMs cached after the first store read; a missing stored value becomes
    // 0.0.
    private val previousSessionShown = mutableMapOf<AdType, Double>()
    private val previousSessionCached = mutableMapOf<AdType, Double>()
    private val previousSessionLoaded = mutableSetOf<AdType>()

    // Only hasAdId == true applies the multiplier; false, null or an unset servedAdIdMultiplier
    // all give 1.0. Example: servedAdIdMultiplier 1.5 with hasAdId true gives 1.5.
    private fun adIdMultiplier(config: BidFloorConfig, hasAdId: Boolean?): Double =
        if (hasAdId == true) config.servedAdIdMultiplier ?: 1.0 else 1.0

    // True if any type in AD_ID_MULTIPLIER_TYPES has an enabled config with a
    // servedAdIdMultiplier; this gates every ad-id read and refresh.
    private fun anyBlockServesAdIdMultiplier(): Boolean =
        AD_ID_MULTIPLIER_TYPES.any { configFor(it).let { c -> c.enabled && c.servedAdIdMultiplier != null } }

    // The oldest entries are dropped from the front until the size is at most max(1, listSize),
    // then a copy is persisted. Example: listSize 3, list [1, 2, 3], adding 4 gives [2, 3, 4]; a
    // listSize of 0 keeps one entry.
    private fun appendToUserFloorHistory(adType: AdType, ecpm: Double) {
        val cfg = configFor(adType).ecpmUserFloorConfig
        if (!cfg.enabled) return
        val max = maxOf(1, cfg.listSize)
        synchronized(historyLock) {
            val list = ensureLoaded(adType)
            list.add(ecpm)
            while (list.size > max) list.removeAt(0)
            ecpmUserFloorStore.save(adType, list.toList())
        }
    }

    private fun calculateBaseEcpm(adType: AdType): Double = calculateBaseEcpmWithSource(adType).first

    // Missing statistics count as 0.0 and a mean with zero samples is 0.0; the returned label
    // names the source for the decision debug record.
    private fun calculateBaseEcpmWithSource(type: AdType): Pair<Double, String> {
        val lastCached = lastCachedAdEcpm[type] ?: 0.0
        val meanCached = (cachedAdEcpmCount[type] ?: 0).takeIf { it > 0 }
            ?.let { (cachedAdEcpmTotal[type] ?: 0.0) / it } ?: 0.0
        val lastShown = lastShownAdEcpm[type] ?: 0.0
        val meanShown = (shownAdEcpmCount[type] ?: 0).takeIf { it > 0 }
            ?.let { (shownAdEcpmTotal[type] ?: 0.0) / it } ?: 0.0

        val calc = effectiveBaseEcpmCalculation(type)
        return when (calc) {
            // Auto wird bereits als DEFAULT aufgelöst; Fallback hält Exhaustivität.
            BaseEcpmCalculation.AUTO,
            BaseEcpmCalculation.LAST_CACHED_AD -> lastCached to calc.name
            BaseEcpmCalculation.MEAN_CACHED_ADS -> meanCached to calc.name
            BaseEcpmCalculation.LAST_IMPRESSION_AD -> lastShown to calc.name
            BaseEcpmCalculation.MEAN_IMPRESSION_ADS -> meanShown to calc.name
            // DEFAULT returns its own source label from the fallback chain instead of the enum
            // name.
            BaseEcpmCalculation.DEFAULT -> resolveDefaultBaseEcpm(type, lastShown, lastCached)
        }
    }

    // The configured segment selects one corridor list of floors; attempt indexes into it, and an
    // unknown segment or an exhausted list yields floor 0.0.
    internal fun calculateBidFloorCorridors(
        adType: AdType,
        attempt: Int,
        baseEcpm: Double = calculateBaseEcpm(adType),
    ): Pair<Double, Double> {
        val corridorsConfig = configFor(adType).corridorsBidFloorConfig
        val segment = corridorsConfig.segment
        val corridors = corridorsConfig.corridors
        val optimizeStartIndex = corridorsConfig.optimizeStartIndex
        val corridor = corridors[segment] ?: return baseEcpm to 0.0

        var effectiveAttempt = attempt
        // Skips corridor floors not below the base. Example: corridor [5.0, 3.0, 1.0], base 4.0:
        // attempt 0 starts at index 1 (floor 3.0), and attempt 2 reaches index 3, which is past
        // the end, so the floor is 0.0.
        if (optimizeStartIndex) {
            effectiveAttempt += findFirstSmallerBidFloor(corridor, baseEcpm)
        }
        if (effectiveAttempt >= corridor.size) return baseEcpm to 0.0
        return baseEcpm to corridor[effectiveAttempt]
    }

    // Floor = base × gain × decay^attempt until maxRetries is reached. Example: base 2.0, gain
    // 1.5, decay 0.5, attempt 2 gives 3.0 × 0.25 = 0.75; with attempt ≥ maxRetries the floor is
    // 0.0.
    internal fun calculateBidFloorDynamic(
        adType: AdType,
        attempt: Int,
        baseEcpm: Double = calculateBaseEcpm(adType),
    ): Pair<Double, Double> {
        val dynamicConfig = configFor(adType).dynamicBidFloorConfig
        val decay = dynamicConfig.decay
        val gain = dynamicConfig.gain
        if (attempt >= dynamicConfig.maxRetries) return baseEcpm to 0.0
        val maximum = baseEcpm * gain
        val minimum = maximum * decay.pow(attempt.toDouble())
        return baseEcpm to minimum
    }

    /** Impressions-basierter Pro-Spieler-Floor (null = aus). INTERSTITIAL
     *  bezieht REWARDED-Impressions mit ein; der niedrigere Floor gewinnt. */
    private fun computePlayerValueFloor(adType: AdType): Double? {
        // The rewarded history is evaluated with the interstitial block's parameters, since cfg is
        // passed through.
        val cfg = configFor(adType).ecpmUserFloorConfig
        if (!cfg.enabled) return null
        val own = playerValueFloorFor(adType, cfg)
        if (adType != AdType.INTERSTITIAL) return own
        val rewarded = playerValueFloorFor(AdType.REWARDED, cfg)
        // A null own floor counts as 0.0, while a null rewarded floor leaves own, so with own 2.0
        // and rewarded null the result is 2.0.
        return if (rewarded == null) own else minOf(own ?: 0.0, rewarded)
    }

    /** Lazy-lädt die persistierte History einmal je AdType und liefert die Liste. */
    private fun ensureLoaded(adType: AdType): MutableList<Double> {
        // Both callers hold historyLock; Set.add returns true only the first time, which triggers
        // the single store load.
        if (historyLoaded.add(adType)) {
            ecpmHistory[adType] = ecpmUserFloorStore.load(adType).toMutableList()
        }
        return ecpmHistory.getOrPut(adType) { mutableListOf() }
    }

    /**
     * Gibt den Index des ersten Floors zurück, der kleiner als [target] ist.
     * Wenn kein solcher Floor existiert, wird corridor.size zurückgegeben.
     */
    private fun findFirstSmallerBidFloor(corridor: List<Double>, target: Double): Int {
        // Strictly smaller: with corridor [3.0, 2.0] and target 3.0 the result is 1; with target
        // 1.0 it is 2 (size).
        return corridor.indexOfFirst { target > it }.let { if (it == -1) corridor.size else it }
    }

    /**
     * Nur beim ersten Versuch, solange in dieser Session noch kein eCPM gecacht wurde,
     * ein Gain gesetzt ist und die vorige Session einen Base-eCPM liefert → (Base, Base × Gain).
     * `null` = normaler Floor-Algorithmus.
     */
    private fun firstAttemptFloor(type: AdType): Pair<Double, Double>? {
        // Any cached ad this session (a count entry exists) turns the shortcut off; callers invoke
        // this only for attempt 0.
        val gain = configFor(type).defaultBaseEcpmConfig.validFirstAttemptGain ?: return null
        if (cachedAdEcpmCount.containsKey(type)) return null
        val base = previousSessionBaseEcpm(type)
        if (base <= 0.0) return null
        return base to base * gain
    }

    private fun playerValueFloorFor(adType: AdType, config: EcpmUserFloorConfig): Double? {
        // A copy is taken under the lock so the floor computation runs outside it; the percentile
        // is clamped to 0–100 and passed as a fraction, and minHistory is at least 1.
        val snapshot = synchronized(historyLock) { ensureLoaded(adType).toList() }
        return EcpmUserFloorComputer.computeFloor(
            snapshot,
            config.percentile.coerceIn(0, 100) / 100.0,
            maxOf(1, config.minHistory),
            config.minShowPercentage,
        )
    }

    /** Globaler "Last Overall": letzter angezeigter eCPM über ALLE AdTypes (vorige Session). */
    private var previousSessionAnyTypeShown = 0.0
    // Guarded by previousSessionLock together with previousSessionAnyTypeShown.
    private var previousSessionAnyTypeLoaded = false

    // Reads the store once; a null stored value becomes 0.0 and stays cached.
    private fun previousSessionAnyType(): Double = synchronized(previousSessionLock) {
        if (!previousSessionAnyTypeLoaded) {
            previousSessionAnyTypeShown = lastSessionEcpmStore.loadShownAnyType() ?: 0.0
            previousSessionAnyTypeLoaded = true
        }
        previousSessionAnyTypeShown
    }

    /** Base-eCPM aus der vorigen Session laut previousSessionFallback, mal previousSessionMultiplier (falls > 0). */
    private fun previousSessionBaseEcpm(adType: AdType): Double {
        val cfg = configFor(adType).defaultBaseEcpmConfig
        // NONE returns 0.0 at once, skipping the multiplier. A multiplier ≤ 0 counts as 1.0.
        // Example: last impression 2.0 with multiplier 0.8 gives 1.6.
        val base = when (cfg.previousSessionFallback) {
            PreviousSessionFallback.NONE -> return 0.0
            PreviousSessionFallback.LAST_IMPRESSION -> previousSessionEcpm(adType).first
            PreviousSessionFallback.LAST_CACHED -> previousSessionEcpm(adType).second
            PreviousSessionFallback.LAST_IMPRESSION_ANY_TYPE -> previousSessionAnyType()
        }
        return base * (cfg.previousSessionMultiplier.takeIf { it > 0.0 } ?: 1.0)
    }

    /** (gezeigte, gecachte) eCPM der vorherigen Session für [type]; lazy, einmal je AdType. */
    private fun previousSessionEcpm(type: AdType): Pair<Double, Double> = synchronized(previousSessionLock) {
        // Shown and cached values load together on the first access; later store saves do not
        // change what this returns.
        if (previousSessionLoaded.add(type)) {
            previousSessionShown[type] = lastSessionEcpmStore.loadShown(type) ?: 0.0
            previousSessionCached[type] = lastSessionEcpmStore.loadCached(type) ?: 0.0
        }
        (previousSessionShown[type] ?: 0.0) to (previousSessionCached[type] ?: 0.0)
    }

    /** Meldet einen konfigurierten adIdMultiplier unter 1 (wird ignoriert). */
    private fun reportAdIdMultiplierBelowOne(block: String, cfg: BidFloorConfig?) {
        // A null block or an unset adIdMultiplier reports nothing.
        val value = cfg?.adIdMultiplier ?: return
        // Written as !(value >= 1.0) so NaN is reported too; the value is only logged and sent to
        // analytics, not changed here.
        if (!(value >= 1.0)) {
            val field = "$block.adIdMultiplier"
            WildLogger.log(
                "[Config] invalid config; adIdMultiplier below 1 is ignored field=$field value=$value",
                LogLevel.ERROR,
            )
            analytics?.configInvalid("", field, value.toString(), "below_1")
        }
    }

    /** Default-Flow: Fallback-Kette zur Base-eCPM-Ermittlung für DEFAULT. */
    private fun resolveDefaultBaseEcpm(type: AdType, lastShown: Double, lastCached: Double): Pair<Double, String> {
        // The first positive value wins, in this order: session impression, session cache,
        // previous session, static table. Example: lastShown 0.0 and lastCached 1.2 give (1.2,
        // "SESSION_CACHE"); all zero with the static table disabled gives (0.0, "NONE").
        if (lastShown > 0.0) return lastShown to "SESSION_IMPRESSION"
        if (lastCached > 0.0) return lastCached to "SESSION_CACHE"
        val logical = previousSessionBaseEcpm(type)
        if (logical > 0.0) return logical to "PREVIOUS_SESSION"
        val static = staticRegionEcpm(type)
        return static to (if (static > 0.0) "STATIC_TABLE" else "NONE")
    }

    /** STATIC_TABLE: ISO-2 Region aus dem Geo-Provider → Region-eCPM, sonst defaultEcpm. */
    private fun staticRegionEcpm(adType: AdType): Double {
        val cfg = configFor(adType).defaultBaseEcpmConfig.staticEcpmFallbackConfig
        if (!cfg.enabled) return 0.0
        // The region is uppercased before lookup; no region or a region missing from byRegion
        // falls back to defaultEcpm.
        val region = regionProvider()?.uppercase()?.takeIf { it.isNotBlank() }
        return region?.let { cfg.byRegion[it] } ?: cfg.defaultEcpm
    }

    /**
     * Berechnet (Base-eCPM, Floor) für [adType] bei [attempt]. `hasAdId` = serve-zeitige
     * Werbe-ID-Location (null = Block nutzt kein Serve-adIdMultiplier). Gibt null zurück,
     * wenn deaktiviert.
     *
     * Reihenfolge: `max = max(algoMax × adIdMultiplier, playerValueFloor)` — der Spieler-Floor
     * ist unabhängig von der ID-Multiplikation.
     */
    override fun calculateBidFloor(adType: AdType, attempt: Int, hasAdId: Boolean?): Pair<Double, Double>? {
        val config = configFor(adType)
        if (!config.enabled) return null

        // The first-attempt pair replaces both the base eCPM and the algorithm result.
        val firstAttempt = if (attempt == 0) firstAttemptFloor(adType) else null
        val (baseEcpm, baseSource) = firstAttempt?.let { it.first to "PREVIOUS_SESSION" }
            ?: calculateBaseEcpmWithSource(adType)

        val (min, algoMax) = firstAttempt
            ?: when (config.algorithm) {
                BidFloorAlgorithm.DYNAMIC -> calculateBidFloorDynamic(adType, attempt, baseEcpm)
                BidFloorAlgorithm.CORRIDORS -> calculateBidFloorCorridors(adType, attempt, baseEcpm)
            }
        // A missing player-value floor becomes 0.0 and so cannot lower the result.
        val playerValueFloor = computePlayerValueFloor(adType) ?: 0.0
        val adIdMul = adIdMultiplier(config, hasAdId)
        val multipliedMax = algoMax * adIdMul
        // Example: algorithm floor 2.0 × multiplier 1.5 = 3.0; a player-value floor of 3.5 raises
        // it to 3.5, while 2.5 leaves 3.0.
        val finalMax = maxOf(multipliedMax, playerValueFloor)
        // The recorded min is the first element of the returned pair, i.e. the base eCPM.
        val decision = BidFloorDecisionDebug(attempt, min, baseSource, hasAdId, adIdMul, finalMax)
        firstDecisions.putIfAbsent(adType, decision)
        lastDecisions[adType] = decision
        return min to finalMax
    }

    /** Aktive BidFloorConfig für [adType]; nie null — enabled=false, wenn keine gesetzt ist. */
    internal fun configFor(adType: AdType): BidFloorConfig = bidFloorConfigs[adType]?.config ?: BidFloorConfig(enabled = false)

    // AUTO is mapped to DEFAULT here, so the base calculation, getParams and the debug view all
    // see the resolved value.
    internal fun effectiveBaseEcpmCalculation(adType: AdType): BaseEcpmCalculation =
        when (val calculation = configFor(adType).baseEcpmCalculation) {
            BaseEcpmCalculation.AUTO -> BaseEcpmCalculation.DEFAULT
            else -> calculation
        }

    // Building the snapshot triggers the lazy previous-session loads and computes a base eCPM, but
    // records no decision.
    override fun getDebugSnapshot(): BidFloorDebugSnapshot {
        val configs = bidFloorConfigs
        val adTypes = AdType.entries.associateWith { adType ->
            val config = configFor(adType)
            val shownCount = shownAdEcpmCount[adType] ?: 0
            val cachedCount = cachedAdEcpmCount[adType] ?: 0
            val (previousImpression, previousCached) = previousSessionEcpm(adType)
            BidFloorAdTypeDebug(
                enabled = config.enabled,
                overridden = configs[adType]?.overridden ?: false,
                baseEcpmCalculation = run {
                    val configured = config.baseEcpmCalculation
                    val effective = effectiveBaseEcpmCalculation(adType)
                    // Shows both values when AUTO was resolved, e.g. "AUTO -> DEFAULT".
                    if (configured == effective) configured.toString() else "$configured -> $effective"
                },
                algorithm = config.algorithm.toString(),
                previousSessionFallback = config.defaultBaseEcpmConfig.previousSessionFallback.toString(),
                previousSessionMultiplier = config.defaultBaseEcpmConfig.previousSessionMultiplier,
                firstAttemptGain = config.defaultBaseEcpmConfig.validFirstAttemptGain,
                staticFallbackEnabled = config.defaultBaseEcpmConfig.staticEcpmFallbackConfig.enabled,
                lastImpressionEcpm = lastShownAdEcpm[adType] ?: 0.0,
                impressionCount = shownCount,
                meanImpressionEcpm = if (shownCount > 0) (shownAdEcpmTotal[adType] ?: 0.0) / shownCount else 0.0,
                lastCachedEcpm = lastCachedAdEcpm[adType] ?: 0.0,
                cachedCount = cachedCount,
                meanCachedEcpm = if (cachedCount > 0) (cachedAdEcpmTotal[adType] ?: 0.0) / cachedCount else 0.0,
                storedShownEcpm = previousImpression,
                storedCachedEcpm = previousCached,
                resolvedBaseEcpm = calculateBaseEcpm(adType),
                adIdMultiplier = config.servedAdIdMultiplier,
                staticTableEcpm = if (config.defaultBaseEcpmConfig.staticEcpmFallbackConfig.enabled) {
                    staticRegionEcpm(adType)
                } else {
                    null
                },
                firstDecision = firstDecisions[adType],
                lastDecision = lastDecisions[adType],
            )
        }
        // Ohne Serve-adIdMultiplier in einem Block → null
        val advertisingIdLocation = if (anyBlockServesAdIdMultiplier()) {
            lastFinishedAdvertisingIdRead()
        } else {
            null
        }
        return BidFloorDebugSnapshot(
            region = regionProvider(),
            previousSessionAnyTypeEcpm = previousSessionAnyType(),
            perAdType = adTypes,
            deviceHasAdId = advertisingIdLocation,
        )
    }

    override fun getParams(adType: AdType, hasAdId: Boolean?): BidFloorParams {
        val config = configFor(adType)
        // Carries the raw config plus the resolved calculation, so AUTO is never reported
        // unresolved.
        return BidFloorParams(config, effectiveBaseEcpmCalculation(adType), hasAdId)
    }

    /** App im Vordergrund → frischer Werbe-ID-Read. */
    override fun onAppForeground() {
        // The read is refreshed only when a served multiplier could use it.
        if (anyBlockServesAdIdMultiplier()) refreshAdvertisingId()
    }

    override fun onConfigurationChanged(newConfig: WildAdsConfig) {
        // AdTypes in this set are flagged overridden in the new map; the rest get the shared
        // block.
        val overrides = newConfig.overriddenBidFloorAdTypes()

        // Installs the new map before validation, so reporting never delays the switch.
        bidFloorConfigs = AdType.entries.associateWith { adType ->
            ResolvedBidFloorConfig(newConfig.bidFloorConfigFor(adType), overrides.contains(adType))
        }

        // Prüfe adIdMultiplier in allen Blöcken.
        reportAdIdMultiplierBelowOne("bidFloorConfig", newConfig.bidFloorConfig)
        reportAdIdMultiplierBelowOne("interstitialBidFloorConfig", newConfig.interstitialBidFloorConfig)
        reportAdIdMultiplierBelowOne("rewardedBidFloorConfig", newConfig.rewardedBidFloorConfig)

        // Frischer Werbe-ID-Read, wenn ein Block einen Serve-adIdMultiplier hat.
        if (anyBlockServesAdIdMultiplier()) refreshAdvertisingId()
    }

    // Count, total and last value are updated in separate steps, then persisted as the cached
    // value for the next session.
    override fun recordLatestECPMCached(adType: AdType, ecpm: Double) {
        cachedAdEcpmCount[adType] = (cachedAdEcpmCount[adType] ?: 0) + 1
        cachedAdEcpmTotal[adType] = (cachedAdEcpmTotal[adType] ?: 0.0) + ecpm
        lastCachedAdEcpm[adType] = ecpm
        lastSessionEcpmStore.saveCached(adType, ecpm)
    }

    override fun recordLatestECPMImpression(adType: AdType, ecpm: Double) {
        shownAdEcpmCount[adType] = (shownAdEcpmCount[adType] ?: 0) + 1
        shownAdEcpmTotal[adType] = (shownAdEcpmTotal[adType] ?: 0.0) + ecpm
        lastShownAdEcpm[adType] = ecpm
        // The history append is a no-op when the player-value floor is disabled for this type.
        appendToUserFloorHistory(adType, ecpm)
        lastSessionEcpmStore.saveShown(adType, ecpm)
        // Without this load, a first read after saveShownAnyType would return this session's eCPM
        // instead of the previous session's.
        previousSessionAnyType() // laden vor Überschreiben des Shared-Slots
        lastSessionEcpmStore.saveShownAnyType(ecpm)
    }

    /** `hasAdId` für den adIdMultiplier-Scope. */
    override fun resolveHasAdId(adType: AdType): Boolean? {
        val config = configFor(adType)
        // readAdvertisingId runs only for an enabled block with a served multiplier; null
        // otherwise means the block uses no ad-id multiplier.
        return if (config.enabled && config.servedAdIdMultiplier != null) readAdvertisingId() else null
    }
}
