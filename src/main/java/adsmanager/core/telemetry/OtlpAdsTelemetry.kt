/*
 * Gathers ad SDK telemetry as counters and millisecond histograms in memory, then exports them as
 * OTLP metric requests through a transport. Analytics events and error reports come in through
 * countEvent and reportError, pass config and sampling checks, and are recorded in launched
 * coroutines under storeLock. A repeating timer, going to the background, and a debounced call
 * each drain the store through flush. flush merges the store with any spooled snapshot, encodes it
 * and posts it; depending on the result, data is dropped, restored to memory or written to the
 * spool by persist. start must set an identity first, because flush returns false without one.
 */
package adsmanager.core.telemetry

import adsmanager.core.analytics.CrashReportContext
import adsmanager.core.analytics.FirebaseCrashReportContext
import adsmanager.core.analytics.IAnalyticsReporter
import adsmanager.core.analytics.SdkSessionKeys
import adsmanager.core.api.LogLevel
import adsmanager.core.configuration.TelemetryConfig
import adsmanager.core.internal.Clock
import adsmanager.core.internal.SystemClock
import adsmanager.core.utils.WildLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.CoroutineContext

internal class OtlpAdsTelemetry(
    private val analytics: IAnalyticsReporter?,
    private val spool: TelemetrySpool?,
    private val crashContext: CrashReportContext = FirebaseCrashReportContext,
    internal val transport: TelemetryTransport = OtlpHttpTransport(),
    private val sampler: TelemetrySampler = TelemetrySampler(),
    internal val clock: Clock = SystemClock,
    private val scope: CoroutineScope,
    internal val ioDispatcher: CoroutineContext = Dispatchers.IO,
) : AdsTelemetryController {

    /**
     * Guards counts, histograms and windowStartMs; every read or change of them happens inside
     * withLock or in a method whose name ends in Locked.
     */
    private val storeLock = Mutex()

    /**
     * Serializes flush, persist and spool adoption, so two of them never take, merge and write the
     * spool at the same time.
     */
    private val flushLock = Mutex()

    /**
     * Plain monitor for flushJob and pendingDebounce; it is held only while launching or
     * cancelling, never across a suspension.
     */
    private val timerLock = Any()

    /**
     * Series key to running count; histograms holds the duration series, and both together count
     * against maxSeriesPerSession.
     */
    private val counts = LinkedHashMap<TelemetrySeriesKey, Long>()

    private val histograms = LinkedHashMap<TelemetrySeriesKey, TelemetryHistogram>()

    /**
     * Zero means nothing has been recorded since the last snapshot; the first record sets it from
     * the clock, and snapshotLocked resets it to zero.
     */
    private var windowStartMs = 0L

    /**
     * Replaced as a whole by applyConfig; flush and sendDetail copy it to a local so one pass uses
     * one consistent config.
     */
    @Volatile internal var config: TelemetryConfig = TelemetryConfig()

    @Volatile private var identity: TelemetryIdentity? = null

    /**
     * Holds code names already reported, so each TelemetryErrorCode reaches analytics, crash
     * context and the store at most once per instance.
     */
    private val reportedCodes = ConcurrentHashMap.newKeySet<String>()

    /**
     * Null until the first non-init event is sampled; after that it is fixed, so this instance
     * counts either all such events or none.
     */
    @Volatile private var eventCohort: Boolean? = null

    @Volatile private var pendingDebounce: Job? = null

    /**
     * Makes spool adoption happen at most once per instance, even though adoptSpooledCountsLocked
     * is called on every flush and persist.
     */
    private val spoolAdopted = AtomicBoolean(false)

    @Volatile private var flushJob: Job? = null

    @Volatile internal var sessionKeys: SdkSessionKeys? = null

    /**
     * explicitNulls = false leaves null OTLP fields out of the JSON, so a metric carries only sum
     * or histogram, not both.
     */
    internal val json = Json {
        encodeDefaults = true
        explicitNulls = false
    }

    override fun start(identity: TelemetryIdentity) {
        // The identity is stored sanitized, and the number of tags that sanitizing rejected is
        // counted as a VALIDATION_ERROR drop.
        this.identity = identity.sanitized()
        val dropped = identity.rejectedTagCount()
        // adoptDroppedCounts first adopts the spool, so startup also pulls earlier spooled data
        // into memory.
        scope.launch { adoptDroppedCounts(dropped) }
    }

    override fun applyConfig(config: TelemetryConfig) {
        val resolved = TelemetryConfigValidator.resolve(config, analytics)
        // Compared before this.config is overwritten, since afterwards both sides would be equal.
        val intervalChanged = resolved.flushIntervalMs != this.config.flushIntervalMs
        this.config = resolved
        // Disabling stops the timer; series already in memory stay there, and new records stop
        // because countEvent and reportError check enabled.
        if (!resolved.enabled) {
            cancelTimer()
            return
        }
        if (!resolved.initEventsEnabled) {
            scope.launch { discardInitSeries() }
        }
        // An unchanged interval with an existing timer job needs no change; otherwise startTimer
        // runs, and it leaves any still-active job in place.
        if (!intervalChanged && flushJob != null) return
        startTimer()
    }

    override fun onForeground() {
        if (config.enabled) startTimer()
    }

    override fun onBackground() {
        cancelTimer()
        // The flush runs after the timer is cancelled; if it does not deliver, the data goes to
        // the spool.
        scope.launch { persistAndFlush() }
    }

    override fun countEvent(eventName: String, params: Map<String, String>) {
        try {
            if (!config.enabled) return
            // Names that forAnalyticsEvent does not map return null and are ignored.
            val event = TelemetryEvent.forAnalyticsEvent(eventName) ?: return
            // Init events check only initEventsEnabled and skip sampling; other events need
            // eventsEnabled and a sampled-in cohort.
            val opted = if (event.isInitEvent) config.initEventsEnabled else config.eventsEnabled
            if (!opted) return
            if (!event.isInitEvent && !isSampledInForEvents()) return
            // A tag param missing from params is passed to tagFor as an empty string, so the
            // series keeps the same tag keys.
            val tags = event.fixedTags +
                event.tagParams.map { key -> event.tagFor(key, params[key].orEmpty()) }
            // A missing or non-numeric duration gives null, and the event is then counted instead
            // of added to a histogram.
            val durationMs = event.durationParam?.let { params[it]?.toLongOrNull() }
            // Recording is launched, so the caller never waits on storeLock.
            scope.launch { record(event, tags, durationMs) }
        } catch (throwable: Throwable) {
            WildLogger.log(
                "[Analytics] telemetry event failed reason=${throwable.javaClass.simpleName}",
                LogLevel.DEBUG,
            )
        }
    }

    override fun reportError(code: TelemetryErrorCode, message: String, throwable: Throwable?) {
        try {
            // The dedupe comes first, so a repeated code is not sent to analytics or crash context
            // either.
            if (!reportedCodes.add(code.name)) return
            // Truncated to MAX_MESSAGE_CHARS before it reaches any sink.
            val safeMessage = message.take(MAX_MESSAGE_CHARS)
            analytics?.internalError(code.source, code.name, safeMessage)
            crashContext.logError(code.name, safeMessage)
            // Analytics and crash context receive the error even when telemetry is disabled; only
            // OTLP recording depends on enabled.
            if (!config.enabled) return
            // Detail is sampled per report, unlike the fixed event cohort.
            val detail = config.detailEnabled && sampler.isSampledIn(config.detailSamplingRate)
            scope.launch { recordError(code, detail, safeMessage, throwable) }
        } catch (failure: Throwable) {
            WildLogger.log(
                "[Analytics] telemetry report failed reason=${failure.javaClass.simpleName}",
                LogLevel.DEBUG,
            )
        }
    }

    override fun setSessionKeys(keys: SdkSessionKeys) {
        sessionKeys = keys
    }

    private fun isSampledInForEvents(): Boolean {
        val cohort = eventCohort
        if (cohort != null) return cohort
        val sampled = sampler.isSampledIn(config.eventSamplingRate)
        eventCohort = sampled
        return sampled
    }

    /**
     * Each tick waits the flushIntervalMs of the current config, read again every loop, then
     * flushes; a false result sends the data to persist.
     */
    private fun startTimer() {
        synchronized(timerLock) {
            if (!config.enabled) return
            if (flushJob?.isActive == true) return
            flushJob = scope.launch {
                while (true) {
                    delay(config.flushIntervalMs)
                    if (!flush()) persist()
                }
            }
        }
    }

    private fun cancelTimer() {
        synchronized(timerLock) {
            // Clearing the field lets applyConfig see that no timer exists.
            flushJob?.cancel()
            flushJob = null
        }
    }

    /**
     * Calls made while a debounce is pending coalesce into one flush DEBOUNCE_MS later; this path
     * does not call persist when flush returns false.
     */
    suspend fun scheduleDebouncedFlush() {
        synchronized(timerLock) {
            if (pendingDebounce?.isActive == true) return
            pendingDebounce = scope.launch {
                delay(DEBOUNCE_MS)
                flush()
            }
        }
    }

    private suspend fun persistAndFlush() {
        val pushed = flush()
        if (!pushed) persist()
    }

    private suspend fun recordError(
        code: TelemetryErrorCode,
        detail: Boolean,
        message: String,
        throwable: Throwable?,
    ) {
        // The error counter is always incremented, subject to the series cap; the detail point is
        // extra.
        increment(TelemetrySeriesKey.of(AdsTelemetryMetrics.ERROR, TelemetryTags.ERROR_CODE, code.name))
        if (!detail) return
        recordDetail(code, message, throwable)
    }

    /**
     * Needs an identity, because the detail is sent as its own request. Stack lines starting with
     * "at " are removed, leaving the exception and "Caused by" header lines, and the rest is
     * capped at MAX_STACK_CHARS.
     */
    private fun recordDetail(code: TelemetryErrorCode, message: String, throwable: Throwable?) {
        val identity = this.identity ?: return
        val stack = throwable?.let { error ->
            error.stackTraceToString()
                .lineSequence()
                .filterNot { it.trimStart().startsWith("at ") }
                .joinToString("\n")
                .take(MAX_STACK_CHARS)
        }
        // Sent in its own coroutine, outside the counters window, and without the spool.
        scope.launch { sendDetail(identity, message, code, stack) }
    }

    private suspend fun sendDetail(
        identity: TelemetryIdentity,
        message: String,
        code: TelemetryErrorCode,
        stack: String?,
    ) {
        val config = this.config
        val transport = this.transport
        // OTLP timestamps are nanoseconds as strings; for example, 1_500 ms becomes "1500000000".
        // Start and end are equal for this single point, which has value 1.
        val nowNanos = (clock.nowMs() * 1_000_000).toString()
        val payload = OtlpMetricsRequest(
            resourceMetrics = listOf(
                OtlpResourceMetrics(
                    resource = OtlpResource(identity.resourceAttributes()),
                    scopeMetrics = listOf(
                        OtlpScopeMetrics(
                            listOf(
                                OtlpMetric(
                                    name = AdsTelemetryMetrics.ERROR_DETAIL,
                                    sum = OtlpSum(
                                        dataPoints = listOf(
                                            OtlpNumberDataPoint(
                                                attributes = listOf(
                                                    OtlpAttribute(TelemetryTags.ERROR_CODE, OtlpAnyValue(code.name)),
                                                    OtlpAttribute("error_message", OtlpAnyValue(message)),
                                                    OtlpAttribute("stack_trace", OtlpAnyValue(stack.orEmpty())),
                                                ),
                                                startTimeUnixNano = nowNanos,
                                                timeUnixNano = nowNanos,
                                                asInt = "1",
                                            ),
                                        ),
                                    ),
                                ),
                            ),
                        ),
                    ),
                ),
            ),
        )
        // An encoding failure drops the detail after a debug log.
        val body = try {
            json.encodeToString(OtlpMetricsRequest.serializer(), payload)
        } catch (serializeFailure: Throwable) {
            WildLogger.log("[Analytics] telemetry detail encode failed reason=${serializeFailure.javaClass.simpleName}", LogLevel.DEBUG)
            return
        }
        // The export result is ignored, so a failed detail is neither retried nor spooled.
        withContext(ioDispatcher) { transport.postMetrics(config.collectorUrl, body) }
    }

    private suspend fun adoptDroppedCounts(dropped: Int) {
        adoptSpooledCounts()
        if (dropped <= 0) return
        storeLock.withLock {
            if (windowStartMs == 0L) windowStartMs = clock.nowMs()
            val key = TelemetrySeriesKey.of(
                "wildlife.ads.sdk.error.dropped",
                "reason",
                TelemetryTags.value("VALIDATION_ERROR"),
            )
            // The dropped counter is added directly, bypassing the series cap.
            counts[key] = (counts[key] ?: 0L) + dropped
        }
    }

    private suspend fun discardInitSeries() {
        storeLock.withLock {
            // Removes by metric name, both the init counters and the init duration histograms
            // already recorded.
            counts.keys.removeAll { it.metric == "wildlife.ads.sdk.init" }
            histograms.keys.removeAll { it.metric == "wildlife.ads.sdk.init.duration_ms" }
        }
    }

    private suspend fun record(event: TelemetryEvent, tags: List<TelemetryTag>, durationMs: Long?) {
        val key = TelemetrySeriesKey(event.metric, tags)
        // A duration puts the event into a histogram; otherwise it increments a counter under the
        // same key.
        if (durationMs != null) {
            record(key, durationMs)
            return
        }
        increment(key)
    }

    private suspend fun record(key: TelemetrySeriesKey, valueMs: Long) {
        storeLock.withLock {
            if (windowStartMs == 0L) windowStartMs = clock.nowMs()
            val existing = histograms[key]
            // A new series is created only while counts plus histograms stay under
            // maxSeriesPerSession; existing series keep updating. With a cap of 3 and 2 counters
            // plus 1 histogram, a fourth key only bumps SERIES_CAP.
            if (existing == null && seriesCountLocked() >= config.maxSeriesPerSession) {
                bumpSeriesCapLocked()
            } else {
                histograms[key] = (existing ?: TelemetryHistogram.EMPTY).record(valueMs)
            }
        }
    }

    private suspend fun increment(metric: String, tagKey: String, tagValue: String) {
        increment(TelemetrySeriesKey.of(metric, tagKey, TelemetryTags.value(tagValue)))
    }

    private suspend fun increment(key: TelemetrySeriesKey) {
        storeLock.withLock {
            if (windowStartMs == 0L) windowStartMs = clock.nowMs()
            val exists = counts.containsKey(key)
            // Same cap rule as for histograms; the rejected increment is replaced by a SERIES_CAP
            // drop.
            if (!exists && seriesCountLocked() >= config.maxSeriesPerSession) {
                bumpSeriesCapLocked()
                return
            }
            counts[key] = (counts[key] ?: 0L) + 1L
        }
    }

    private fun seriesCountLocked(): Int = counts.size + histograms.size

    /**
     * Writes straight into counts, so the drop counter is recorded even when the cap is already
     * reached.
     */
    private fun bumpSeriesCapLocked() {
        val key = TelemetrySeriesKey.of(
            "wildlife.ads.sdk.error.dropped",
            "reason",
            TelemetryTags.value("SERIES_CAP"),
        )
        counts[key] = (counts[key] ?: 0L) + 1L
    }

    internal suspend fun storeSizeForTest(): Int = storeLock.withLock { seriesCountLocked() }

    /**
     * True when there was nothing to send or the request was delivered; false when there is no
     * identity, telemetry is disabled, or encoding or export failed.
     */
    internal suspend fun flush(): Boolean = flushLock.withLock { flushLocked() }

    private suspend fun flushLocked(): Boolean {
        val identity = this.identity ?: return false
        if (!this.config.enabled) return false
        val config = this.config
        // Null when there is no spool or spooling is off; the rest of the method then works on
        // memory alone.
        val rejected = spoolIfEnabled(config)
        adoptSpooledCountsLocked()
        // The snapshot empties memory, so every failure branch below must restore it or count the
        // loss.
        val memSnapshot = storeLock.withLock { snapshotLocked() }
        val spoolSnapshot = withContext(ioDispatcher) { rejected?.take() }
        val combined = TelemetrySnapshot.merge(spoolSnapshot, memSnapshot)
        // Nothing in memory or on disk counts as success, so the timer does not call persist.
        if (combined == null) return true
        val transport = this.transport
        val body = try {
            json.encodeToString(
                OtlpMetricsRequest.serializer(),
                buildRequest(identity, combined),
            )
        } catch (encodeFailure: Throwable) {
            WildLogger.log("[Analytics] telemetry encode failed reason=${encodeFailure.javaClass.simpleName}", LogLevel.DEBUG)
            // Only the in-memory part is restored here.
            if (memSnapshot != null) storeLock.withLock { restoreLocked(memSnapshot) }
            return false
        }
        return when (val result = withContext(ioDispatcher) { transport.postMetrics(config.collectorUrl, body) }) {
            is TelemetryExportResult.Delivered -> {
                withContext(ioDispatcher) { rejected?.clear() }
                logFlushed(combined)
                true
            }
            is TelemetryExportResult.Rejected -> {
                // A permanent rejection drops the data, counts one FLUSH_FAILED_PERMANENTLY, and
                // clears the spool so the same payload is not retried.
                increment("wildlife.ads.sdk.error.dropped", "reason", "FLUSH_FAILED_PERMANENTLY")
                withContext(ioDispatcher) { rejected?.clear() }
                false
            }
            is TelemetryExportResult.Retryable -> {
                // A retryable failure puts the memory snapshot back for the next tick; the spool
                // is not cleared in this branch.
                if (memSnapshot != null) storeLock.withLock { restoreLocked(memSnapshot) }
                false
            }
        }
    }

    internal suspend fun persist() {
        flushLock.withLock { persistLocked() }
    }

    private suspend fun persistLocked() {
        // Without an enabled spool there is nowhere to persist, so memory is left as it is.
        val rejected = spoolIfEnabled(config) ?: return
        adoptSpooledCountsLocked()
        // An empty store returns here, before the spool is read.
        val memSnapshot = storeLock.withLock { snapshotLocked() } ?: return
        val onDisk = withContext(ioDispatcher) { rejected.take() }
        // The on-disk and in-memory snapshots are merged and written back as one file.
        val merged = TelemetrySnapshot.merge(onDisk, memSnapshot) ?: return
        val written = withContext(ioDispatcher) { rejected.write(merged) }
        if (written) return
        // The spool refused the write: keep the series in memory and count the drop.
        storeLock.withLock { restoreLocked(memSnapshot) }
        increment("wildlife.ads.sdk.error.dropped", "reason", "SPOOL_FULL")
    }

    private suspend fun adoptSpooledCounts() = flushLock.withLock { adoptSpooledCountsLocked() }

    private suspend fun adoptSpooledCountsLocked() {
        val rejected = spoolIfEnabled(config) ?: return
        // The flag is set before reading, so an empty or missing spool still ends adoption for
        // this instance.
        if (!spoolAdopted.compareAndSet(false, true)) return
        val onDisk = withContext(ioDispatcher) { rejected.take() } ?: return
        withContext(ioDispatcher) { rejected.clear() }
        // Age is measured from the end of the spooled window; for example, a window that ended
        // 7_200_000 ms ago is 2.0 hours old.
        val ageHours = (clock.nowMs() - onDisk.windowEndMs) / 3_600_000.0
        // Spooled data older than the configured age is only counted as expired.
        if (ageHours > config.spoolMaxAgeHours) {
            // Expired data keeps only the sum of its counters, as a SPOOL_EXPIRED drop; its
            // histograms are discarded.
            val expired = onDisk.counts.values.sum()
            storeLock.withLock {
                if (windowStartMs == 0L) windowStartMs = clock.nowMs()
                val key = TelemetrySeriesKey.of("wildlife.ads.sdk.error.dropped", "reason", TelemetryTags.value("SPOOL_EXPIRED"))
                counts[key] = (counts[key] ?: 0L) + expired
            }
            return
        }
        // Fresh spooled data is merged back into memory and is sent with the next flush.
        storeLock.withLock { restoreLocked(onDisk) }
    }

    private fun spoolIfEnabled(config: TelemetryConfig): TelemetrySpool? =
        if (spool != null && config.spoolEnabled) spool else null

    private fun snapshotLocked(): TelemetrySnapshot? {
        // Null for an empty store lets callers skip the whole export or write.
        if (counts.isEmpty() && histograms.isEmpty()) return null
        val snapshot = TelemetrySnapshot(
            windowStartMs = windowStartMs.takeIf { it != 0L } ?: clock.nowMs(),
            windowEndMs = clock.nowMs(),
            counts = counts.mapKeys { (key, _) -> TelemetrySnapshot.encodeKey(key) },
            histograms = histograms.mapKeys { (key, _) -> TelemetrySnapshot.encodeKey(key) },
        )
        counts.clear()
        histograms.clear()
        windowStartMs = 0L
        return snapshot
    }

    /**
     * Counts are added and histograms combined with plus. For example, 5 in memory and 3 restored
     * give 8. Keys that decodeKey rejects are skipped, and restoring bypasses the series cap.
     */
    private fun restoreLocked(snapshot: TelemetrySnapshot) {
        snapshot.counts.forEach { (encoded, value) ->
            val key = TelemetrySnapshot.decodeKey(encoded) ?: return@forEach
            counts[key] = (counts[key] ?: 0L) + value
        }
        snapshot.histograms.forEach { (encoded, restored) ->
            val key = TelemetrySnapshot.decodeKey(encoded) ?: return@forEach
            val current = histograms[key]
            histograms[key] = (current?.plus(restored) ?: restored)
        }
        // The window start becomes the earlier of the two, so the merged window covers both.
        windowStartMs = if (windowStartMs == 0L) {
            snapshot.windowStartMs
        } else {
            minOf(windowStartMs, snapshot.windowStartMs)
        }
    }

    private fun logFlushed(snapshot: TelemetrySnapshot) {
        val series = snapshot.counts.size + snapshot.histograms.size
        WildLogger.log("[Analytics] telemetry flushed series=$series", LogLevel.DEBUG)
    }

    /**
     * Every data point shares the snapshot window, converted from milliseconds to nanosecond
     * strings; for example, a start of 2_000 ms becomes "2000000000". Points are grouped into one
     * OtlpMetric per metric name.
     */
    private fun buildRequest(
        identity: TelemetryIdentity,
        snapshot: TelemetrySnapshot,
    ): OtlpMetricsRequest {
        val start = (snapshot.windowStartMs * 1_000_000).toString()
        val end = (snapshot.windowEndMs * 1_000_000).toString()
        val common = listOf(
            OtlpAttribute("game_id", OtlpAnyValue(identity.gameId)),
            OtlpAttribute("sdk_environment", OtlpAnyValue(identity.sdkEnvironment)),
            OtlpAttribute("platform", OtlpAnyValue(identity.platform)),
            OtlpAttribute("sdk_version", OtlpAnyValue(identity.sdkVersion)),
        )
        val countPoints = LinkedHashMap<String, MutableList<OtlpNumberDataPoint>>()
        snapshot.counts.forEach { (encoded, value) ->
            val key = TelemetrySnapshot.decodeKey(encoded) ?: return@forEach
            // Each point carries the identity attributes followed by the series tags.
            countPoints.getOrPut(key.metric) { mutableListOf() } += OtlpNumberDataPoint(
                attributes = common + key.tags.map { OtlpAttribute(it.key, OtlpAnyValue(it.value)) },
                startTimeUnixNano = start,
                timeUnixNano = end,
                asInt = value.toString(),
            )
        }
        val histogramPoints = LinkedHashMap<String, MutableList<OtlpHistogramDataPoint>>()
        snapshot.histograms.forEach { (encoded, histogram) ->
            val key = TelemetrySnapshot.decodeKey(encoded) ?: return@forEach
            // Bucket counts pair with BOUNDS_MS as explicit bounds, and the sum is sent as a
            // double.
            histogramPoints.getOrPut(key.metric) { mutableListOf() } += OtlpHistogramDataPoint(
                attributes = common + key.tags.map { OtlpAttribute(it.key, OtlpAnyValue(it.value)) },
                startTimeUnixNano = start,
                timeUnixNano = end,
                count = histogram.count.toString(),
                sum = histogram.sum.toDouble(),
                bucketCounts = histogram.buckets.toList().map { it.toString() },
                explicitBounds = TelemetryHistogram.BOUNDS_MS.map { it.toDouble() },
            )
        }
        // Counter metrics come first, then histogram metrics, which are the only ones with the
        // unit "ms".
        val metrics =
            countPoints.map { (metric, points) ->
                OtlpMetric(
                    name = metric,
                    sum = OtlpSum(points),
                )
            } +
                histogramPoints.map { (metric, points) ->
                    OtlpMetric(
                        name = metric,
                        unit = "ms",
                        histogram = OtlpHistogram(points),
                    )
                }
        return OtlpMetricsRequest(
            resourceMetrics =
                listOf(
                    OtlpResourceMetrics(
                        resource = OtlpResource(identity.resourceAttributes()),
                        scopeMetrics = listOf(OtlpScopeMetrics(metrics)),
                    ),
                ),
        )
    }

    /**
     * DEBOUNCE_MS sets the coalescing delay; the two limits cap the error message and the filtered
     * stack text sent in details.
     */
    companion object {
        private const val DEBOUNCE_MS = 5_000L

        const val MAX_MESSAGE_CHARS = 512

        const val MAX_STACK_CHARS = 2_048
    }
}
