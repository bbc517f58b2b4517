/*
 * Groups ad cache attempts into chains, with at most one open chain per ad unit, and turns them
 * into flat string maps called chunks for reporting. onRequest, onFail and onSuccess each take a
 * caller-supplied nowMs and return the chunks that call produced, often none. Each call first
 * opens or reuses the chain through openChain, then updates or adds an AttemptRecord, then flushes
 * through flushChain or buildChunk. Attempts still pending when a chunk goes out are remembered in
 * reportedPending, so that a later answer for them is reported alone instead of being lost.
 * Callers are expected to use one instance from a single thread, since the HashMaps it mutates are
 * not synchronized.
 */
package adsmanager.core.analytics

import adsmanager.core.api.AdError
import adsmanager.core.internal.CacheRequest
import adsmanager.core.internal.LoadTrigger
import app.events.AdChain
import app.events.AttemptRecord
import java.math.BigDecimal
import java.math.BigInteger
import java.math.RoundingMode
import java.util.UUID

/**
 * Batches cache request results into chunks, one chain per ad unit.
 *
 * A chain is closed by a success or by a new start timestamp for the same ad unit; failures
 * are flushed in batches of [flushEvery]. Error texts are deduplicated into a per-chunk
 * dictionary referenced by index.
 */
internal class CacheResultAggregator(
    flushEveryAttempts: Int = DEFAULT_FLUSH_EVERY,
    private val newChainId: () -> String = { UUID.randomUUID().toString() },
) {
    /** Clamped to 1..50. */
    var flushEvery: Int = flushEveryAttempts.coerceIn(MIN_FLUSH_EVERY, MAX_REQUESTS_PER_CHUNK)
        set(value) {
            // For example, 0 is stored as 1 and 100 as 50, so a fail batch never exceeds the size
            // at which onRequest force-flushes.
            field = value.coerceIn(MIN_FLUSH_EVERY, MAX_REQUESTS_PER_CHUNK)
        }

    // Keyed by adUnitId, so a new start timestamp for an ad unit replaces its chain instead of
    // running beside it.
    private val chains = HashMap<String, AdChain>()
    // Holds only the start timestamp of the last closed chain per ad unit; isLateAnswer compares
    // against it.
    private val closedStarts = HashMap<String, Long>()

    /**
     * Attempts reported as pending in a flushed chunk, mapped to that chunk's outcome, so that
     * their later result is still answered. Bounded, see [boundedMap].
     */
    private val reportedPending: MutableMap<UUID, CacheResultOutcome> = boundedMap()

    // Counts ad units with an open chain, whether or not the chain holds records.
    val openChains: Int get() = chains.size

    /** Opens a chain for the request's ad unit and records the attempt. */
    fun onRequest(
        request: CacheRequest,
        nowMs: Long,
    ): List<Map<String, String>> {
        // Can collect two chunks: the abandoned previous chain from openChain and a force flush of
        // this chain.
        val emit = ArrayList<Map<String, String>>()
        val chain = openChain(request, emit, nowMs)

        // A chain that reached 50 records force-flushes before the next record is added.
        if (chain.attempts.size >= MAX_REQUESTS_PER_CHUNK) {
            // When every record is pending, they are included, because otherwise nothing would be
            // removed and the chain would stay at the limit. Otherwise only answered records go
            // out and pending ones stay behind.
            val onlyPending = chain.attempts.all { it.priority == PENDING }
            emit.add(flushChain(chain, CacheResultOutcome.FAIL_BATCH, nowMs, includePending = onlyPending))
        }

        chain.attempts.add(recordOf(request))
        return emit
    }

    /** Records a failed attempt and flushes the chain once its failures reach [flushEvery]. */
    fun onFail(
        request: CacheRequest,
        error: AdError,
        nowMs: Long,
        legacyParams: () -> Map<String, String>,
    ): List<Map<String, String>> {
        // Expired reloads never touch a chain and are reported alone with zero requests.
        if (request.loadTrigger == LoadTrigger.EXPIRED_RELOAD) {
            return listOf(standaloneChunk(legacyParams(), error, CacheResultOutcome.FAIL_BATCH))
        }

        // Checked before isLateAnswer so that an attempt already reported as pending gets the
        // verdict remembered for it, even when its chain has closed.
        val earlyVerdict = answerToPendingRequest(request, error, nowMs, legacyParams)
        if (earlyVerdict != null) return earlyVerdict

        // A fail for a replaced or closed chain must not open a new chain, which openChain would
        // otherwise do.
        if (isLateAnswer(request)) {
            return listOf(standaloneChunk(legacyParams(), error, CacheResultOutcome.CLOSED_ABANDONED))
        }

        val emit = ArrayList<Map<String, String>>()
        val chain = openChain(request, emit, nowMs)

        val record = answeredRecord(chain, request)
        record.priority = FAIL
        // Duration since this attempt's own start, clamped so that a clock step backwards cannot
        // give a negative value.
        record.lastSentTime = (nowMs - request.lastStartTimestamp).coerceAtLeast(0L)
        // The record keeps its index into chain.history, the error dictionary of the current chunk.
        // With flushEvery = 3, the third fail here flushes, clears steps and resets the count,
        // because the flushed fails leave chain.attempts.
        record.retries = errorIndex(chain.history, error)

        val fails = chain.attempts.count { it.priority == FAIL }
        if (fails >= flushEvery) {
            emit.add(flushChain(chain, CacheResultOutcome.FAIL_BATCH, nowMs, includePending = false))
        }
        return emit
    }

    /** Records a verdict, flushes the chain, closes it, returns results. */
    fun onSuccess(
        request: CacheRequest,
        nowMs: Long,
        fillParams: () -> Map<String, String>,
    ): List<Map<String, String>> {
        // As in onFail, expired reloads bypass the chains entirely.
        if (request.loadTrigger == LoadTrigger.EXPIRED_RELOAD) {
            return listOf(standaloneChunk(fillParams(), error = null, CacheResultOutcome.SUCCESS))
        }

        val earlyVerdict = answerToPendingRequest(request, null, nowMs, fillParams)
        if (earlyVerdict != null) return earlyVerdict

        // A late success is still reported, but alone, so a closed or replaced chain is never
        // reopened.
        if (isLateAnswer(request)) {
            return listOf(standaloneChunk(fillParams(), error = null, CacheResultOutcome.SUCCESS))
        }

        val emit = ArrayList<Map<String, String>>()
        val chain = openChain(request, emit, nowMs)

        val record = answeredRecord(chain, request)
        record.priority = SUCCESS
        record.lastSentTime = (nowMs - request.lastStartTimestamp).coerceAtLeast(0L)

        // A success flushes everything, pending records included, then closes the chain.
        rememberPending(chain.attempts, CacheResultOutcome.SUCCESS)
        // Pending records are included here and then marked SUCCESS in reportedPending. A later
        // fail for one of them becomes CLOSED_ABANDONED, and a later success becomes a standalone
        // SUCCESS.
        emit.add(withPlainAmounts(fillParams()) + buildChunk(chain, chain.attempts, CacheResultOutcome.SUCCESS, nowMs))
        close(chain)
        return emit
    }

    /**
     * This attempt was already reported as pending in a flushed chunk. Returns the chunks for
     * its result, or null when it was not. A success becomes the chunk of the chain when the
     * chain is still open, and a separate chunk when it landed after the close.
     */
    private fun answerToPendingRequest(
        request: CacheRequest,
        error: AdError?,
        nowMs: Long,
        legacyParams: () -> Map<String, String>,
    ): List<Map<String, String>>? {
        // remove consumes the entry, so a second answer for the same attempt no longer matches
        // here.
        val verdict = reportedPending.remove(request.attemptId) ?: return null
        // The chain is used only when it is still the one this attempt started in.
        val chain = chains[request.adUnitId]?.takeIf { it.startMillis == request.startTimestamp }
        if (error != null) {
            // The failure is reported alone; an attempt already reported as a success counts as abandoned.
            val outcome =
                if (verdict == CacheResultOutcome.SUCCESS) {
                    CacheResultOutcome.CLOSED_ABANDONED
                } else {
                    verdict
                }
            // With a chain, standaloneChunk takes its id and advances its counter, so this chunk
            // continues the chain's numbering.
            return listOf(standaloneChunk(legacyParams(), error, outcome, chain = chain))
        }
        if (chain == null) {
            // The chain is gone — the late hit is reported alone.
            return listOf(standaloneChunk(legacyParams(), error = null, CacheResultOutcome.SUCCESS))
        }
        rememberPending(chain.attempts, CacheResultOutcome.SUCCESS)
        val chunk =
            withPlainAmounts(legacyParams()) +
                buildChunk(chain, chain.attempts, CacheResultOutcome.SUCCESS, nowMs)
        close(chain)
        return listOf(chunk)
    }

    /**
     * True when the request belongs to a chain that was already closed, or that was replaced
     * by a newer start for the same ad unit.
     */
    private fun isLateAnswer(request: CacheRequest): Boolean {
        val chain = chains[request.adUnitId]
        return if (chain == null) {
            // With no open chain and no matching closed start, the answer is not late, and the
            // callers open a fresh chain for it.
            closedStarts[request.adUnitId] == request.startTimestamp
        } else {
            chain.startMillis != request.startTimestamp
        }
    }

    /**
     * Opens the chain for the request, or returns the open one. A new start timestamp for the
     * same ad unit closes the previous chain; its records are flushed as abandoned first.
     */
    private fun openChain(
        request: CacheRequest,
        emit: MutableList<Map<String, String>>,
        nowMs: Long,
    ): AdChain {
        // When the timestamps match, the open chain is reused and only its label may change.
        val existing = chains[request.adUnitId]
        if (existing != null) {
            if (existing.startMillis == request.startTimestamp) {
                request.neftaTrack?.let { existing.label = it.value }
                return existing
            }
            // Abandoning includes pending records, so reportedPending marks them CLOSED_ABANDONED
            // before the close.
            if (existing.attempts.isNotEmpty()) {
                emit.add(
                    flushChain(existing, CacheResultOutcome.CLOSED_ABANDONED, nowMs, includePending = true),
                )
            }
            // close also records the old start in closedStarts, so answers for it are treated as
            // late from then on.
            close(existing)
        }

        val chain =
            AdChain(
                chainId = newChainId(),
                startMillis = request.startTimestamp,
                adType = request.adType.stringValue,
                adUnitId = request.adUnitId,
                mediation = request.mediation,
                label = request.neftaTrack?.value,
            )
        // Replaces any entry for this ad unit; close has already removed the previous one.
        chains[request.adUnitId] = chain
        return chain
    }

    // timeoutMillis receives lastStartTimestamp, and buildChunk turns it into req_start_ms
    // relative to the chain start.
    private fun recordOf(request: CacheRequest): AttemptRecord =
        AttemptRecord(
            attemptId = request.attemptId,
            attemptNumber = request.retryCount,
            minValue = request.bidFloor,
            maxValue = request.bidCeiling,
            tag = request.neftaFloorSource?.value,
            label = request.loadTrigger?.value,
            timeoutMillis = request.lastStartTimestamp,
        )

    /** The pending record for this attempt, or a new one added to the chain. */
    private fun answeredRecord(
        chain: AdChain,
        request: CacheRequest,
    ): AttemptRecord {
        // Only a pending record is reused, so a second answer for an already answered attempt adds
        // a new record.
        val existing =
            chain.attempts.firstOrNull { it.attemptId == request.attemptId && it.priority == PENDING }
        if (existing != null) return existing

        val record = recordOf(request)
        chain.attempts.add(record)
        return record
    }

    /** Builds the chunk for the current buffer, removes the records and advances the counter. */
    private fun flushChain(
        chain: AdChain,
        outcome: CacheResultOutcome,
        nowMs: Long,
        includePending: Boolean,
    ): Map<String, String> {
        // dropped is both the content of the chunk and the set of records removed afterwards.
        val dropped =
            if (includePending) chain.attempts.toList() else chain.attempts.filter { it.priority != PENDING }
        // Runs before removal, while the dropped pending records can still be read.
        rememberPending(dropped, outcome)
        val chunk = buildChunk(chain, dropped, outcome, nowMs)
        // The still-pending records stay in the chain until their verdict arrives.
        chain.attempts.removeAll(dropped.toSet())
        // The error dictionary is per chunk, so indices restart at 0 in the next chunk, and
        // counter gives it the next chunk_index.
        chain.history.clear()
        chain.nextAttemptId++
        return chunk
    }

    // Does not flush; each caller emits whatever chunk it needs before calling this.
    private fun close(chain: AdChain) {
        chains.remove(chain.adUnitId)
        closedStarts[chain.adUnitId] = chain.startMillis
    }

    /** Remembers which chunk reported each pending attempt, for late answers / duplicates. */
    private fun rememberPending(
        records: List<AttemptRecord>,
        outcome: CacheResultOutcome,
    ) {
        // Only records still pending are remembered, and a repeated attemptId overwrites the
        // earlier outcome.
        records
            .filter { it.priority == PENDING }
            .forEach { reportedPending[it.attemptId] = outcome }
    }

    /** A chunk without request records; reuses the chain's id and index when one is given. */
    private fun standaloneChunk(
        params: Map<String, String>,
        error: AdError?,
        outcome: CacheResultOutcome,
        chain: AdChain? = null,
    ): Map<String, String> =
        withPlainAmounts(params).toMutableMap().apply {
            // The map is a copy, so the params supplied by the caller are not changed.
            put("cache_chain_id", chain?.chainId ?: newChainId())
            // The post-increment writes the chain's current counter and then advances it. Without
            // a chain, the index is always "0".
            put("chunk_index", (chain?.let { it.nextAttemptId++ } ?: 0).toString())
            put("outcome", outcome.value)
            put("n_requests", "0")
            // A standalone chunk carries at most one error, so its dictionary is that single
            // entry.
            put("n_fails", if (error != null) "1" else "0")
            if (error != null) put("error_dict", errorEntry(error))
        }

    /**
     * Re-expresses the amount fields of `params` as plain decimal strings.
     * Unparsable or non-finite values are left as they are.
     */
    private fun withPlainAmounts(params: Map<String, String>): Map<String, String> {
        // Returns the same map untouched when neither revenue nor ecpm is present.
        if (AMOUNT_KEYS.none { it in params }) return params
        val out = params.toMutableMap()
        for (key in AMOUNT_KEYS) {
            val raw = out[key] ?: continue
            val number = raw.toDoubleOrNull()?.takeIf { it.isFinite() } ?: continue
            // valueOf uses the shortest decimal form of the double. For example, "1.50E2" gives
            // 150, "1e-7" gives 0.0000001, and "0.000" gives 0.
            val decimal = BigDecimal.valueOf(number)
            // Zero always prints as "0".
            out[key] =
                (if (decimal.signum() == 0) BigDecimal(BigInteger.ZERO, 0) else decimal.stripTrailingZeros())
                    .toPlainString()
        }
        return out
    }

    /**
     * Builds a chunk from a set of attempt records. The per-request lists are added only when
     * there are records; the optional ones only when at least one record carries a value.
     */
    private fun buildChunk(
        chain: AdChain,
        records: List<AttemptRecord>,
        outcome: CacheResultOutcome,
        nowMs: Long,
    ): Map<String, String> {
        // total counts every record passed in, pending ones included, while fails counts only FAIL
        // records.
        val total = records.size
        val fails = records.count { it.priority == FAIL }

        val out = mutableMapOf<String, String>()
        out["cache_chain_id"] = chain.chainId
        out["chunk_index"] = chain.nextAttemptId.toString()
        out["outcome"] = outcome.value
        out["type"] = chain.adType
        out["provider_placement_id"] = chain.adUnitId
        out["mediation"] = chain.mediation
        out["cache_strategy"] = "HYBRID"
        // Measured from the chain's start timestamp, not from the chunk, and clamped at zero.
        out["milliseconds_since_cache_first_start"] = (nowMs - chain.startMillis).coerceAtLeast(0L).toString()
        out["n_requests"] = total.toString()
        out["n_fails"] = fails.toString()

        chain.label?.let { out["nefta_track"] = it }

        // Chunks with no records carry only the header fields above.
        if (total == 0) return out

        // Every list below keeps record order, so position i in each one refers to the same
        // attempt.
        out["req_retry_count"] = records.joinToString(",") { it.attemptNumber.toString() }
        out["req_start_ms"] =
            records.joinToString(",") { (it.timeoutMillis - chain.startMillis).coerceAtLeast(0L).toString() }
        out["req_duration_ms"] = records.joinToString(",") { it.lastSentTime.toString() }
        out["req_result"] = records.joinToString(",") { it.priority.toString() }
        out.putListIfAny("req_bid_floor", records) { formatDecimal(it.minValue) }
        out.putListIfAny("req_bid_ceiling", records) { formatDecimal(it.maxValue) }
        out.putListIfAny("req_floor_source", records) { it.tag ?: "" }
        out.putListIfAny("req_load_trigger", records) { it.label ?: "" }

        if (fails > 0) {
            // Records without an error get an empty slot.
            out["req_error_idx"] = records.joinToString(",") { if (it.retries >= 0) it.retries.toString() else "" }
            // Indices in req_error_idx point into this list in order, for example "3:Timeout ||
            // 5:No fill".
            out["error_dict"] = chain.history.joinToString(ERROR_DICT_SEPARATOR)
        }
        return out
    }

    private fun MutableMap<String, String>.putListIfAny(
        key: String,
        records: List<AttemptRecord>,
        values: (AttemptRecord) -> String,
    ) {
        // Empty values keep their positions, for example "0.5,,1.2", but a list made only of empty
        // values is left out.
        val list = records.map(values)
        if (list.any { it.isNotEmpty() }) put(key, list.joinToString(","))
    }

    /** Dedup: identical error descriptions share one index inside the chunk. */
    private fun errorIndex(
        dict: MutableList<String>,
        error: AdError,
    ): Int {
        val entry = errorEntry(error)
        // indexOf compares whole entries, so the same code with a different message gets its own
        // index.
        val existing = dict.indexOf(entry)
        if (existing >= 0) return existing
        dict.add(entry)
        return dict.lastIndex
    }

    private fun errorEntry(error: AdError): String {
        // The message is cut to 120 characters before '|' is replaced, so the entry's length stays
        // within the limit.
        val rawDescription = error.message ?: "Unknown error"
        // A '|' in the message would corrupt the dictionary's delimiter.
        val description =
            rawDescription.take(MAX_ERROR_DESCRIPTION_CHARS).replace('|', '/')
        return "${error.errorCode()}:$description"
    }

    /** Flushes and closes all open chains. */
    fun abandonAll(nowMs: Long): List<Map<String, String>> {
        // Flushed before closing, so each chunk still has its chain's id and counter.
        val result =
            chains.values
                .filter { it.attempts.isNotEmpty() }
                .map { flushChain(it, CacheResultOutcome.CLOSED_ABANDONED, nowMs, includePending = true) }
        // Iterates over a copy, because close removes entries from chains.
        chains.values.toList().forEach(::close)
        return result
    }

    /** Flushes every open chain with the app moving to the background. Chains stay open. */
    fun flushOnBackground(nowMs: Long): List<Map<String, String>> =
        chains.values
            .filter { it.attempts.isNotEmpty() }
            .map { flushChain(it, CacheResultOutcome.CLOSED_BACKGROUND, nowMs, includePending = true) }

    // MAX_REQUESTS_PER_CHUNK sets both the force-flush size in onRequest and the upper clamp of
    // flushEvery.
    companion object {
        const val MAX_REQUESTS_PER_CHUNK = 50

        /** Default flush size for fail-batching. */
        const val DEFAULT_FLUSH_EVERY = 10
        const val MIN_FLUSH_EVERY = 1

        const val ERROR_DICT_SEPARATOR = " || "

        const val MAX_ERROR_DESCRIPTION_CHARS = 120

        /** Upper bound on remembered pending answers across open chains. */
        const val MAX_TRACKED_ATTEMPTS = 256

        /**
         * Stored as the record priority; buildChunk writes these characters directly into
         * req_result.
         */
        private const val PENDING = 'p'
        private const val FAIL = 'f'
        private const val SUCCESS = 's'

        /**
         * Only these keys are rewritten by withPlainAmounts; every other parameter passes through
         * as it is.
         */
        private val AMOUNT_KEYS = listOf("revenue", "ecpm")

        /** A map whose oldest entry is dropped past [MAX_TRACKED_ATTEMPTS]. */
        private fun <K, V> boundedMap(): MutableMap<K, V> =
            object : LinkedHashMap<K, V>() {
                // The map is insertion-ordered, so once a 257th attempt is added, the entry
                // inserted first is dropped, and an answer for it is then handled like an
                // unreported attempt.
                override fun removeEldestEntry(eldest: MutableMap.MutableEntry<K, V>): Boolean =
                    size > MAX_TRACKED_ATTEMPTS
            }

        /** Rounds to six decimals and prints plainly; null or non-finite values give an empty string. */
        internal fun formatDecimal(value: Double?): String {
            if (value != null && value.isFinite()) {
                // HALF_UP rounding means 1.2345675 gives 1.234568. A value below 0.0000005 rounds
                // to zero and prints as "0".
                val decimal = BigDecimal.valueOf(value).setScale(6, RoundingMode.HALF_UP)
                // Zero always prints as "0".
                return (if (decimal.signum() == 0) BigDecimal(BigInteger.ZERO, 0) else decimal.stripTrailingZeros())
                    .toPlainString()
            }
            // An empty string is what putListIfAny leaves out when every value in a list is empty.
            return ""
        }
    }
}
