package adsmanager.core.mediation.aps

import adsmanager.core.api.LogLevel
import adsmanager.core.internal.Clock
import adsmanager.core.internal.SystemClock
import adsmanager.core.utils.WildLogger
import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ThreadFactory
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Runs one APS bid attempt to exactly one proceed decision:
 *
 *  - the bid attempt is bounded by a stall timeout; when it expires the show proceeds without an
 *    Amazon bid;
 *  - the first completion wins (bid response, stall timeout or a throwing loader); later ones are
 *    dropped;
 *  - the proceed continuation is handed to a delivery function, which by default runs it on the
 *    calling thread.
 */
internal object ApsBidRunner {

    /** Default time to wait for a bid before proceeding without one. */
    const val BID_STALL_TIMEOUT_MS: Long = 30_000L

    private val stallTimer: ScheduledExecutorService by lazy {
        // One daemon thread resolves every pending stall; it is created on first use.
        Executors.newSingleThreadScheduledExecutor(ThreadFactory { r ->
            Thread(r, "wild-aps-bid-stall").apply { isDaemon = true }
        })
    }

    /** Delivers the proceed continuation on the thread of [handler], the main thread by default. */
    fun deliverOnMainThread(handler: Handler = Handler(Looper.getMainLooper())): (() -> Unit) -> Unit =
        { proceed: () -> Unit -> handler.post { proceed() } }

    /** Runs the proceed continuation directly on the thread that completed the bid. */
    val DeliverOnCallbackThread: (() -> Unit) -> Unit = { proceed -> proceed() }

    /**
     * The block runs on the shared stall thread, so a stall completion reaches completeOnce from
     * that thread. The scheduled task is never cancelled and still fires after a bid has won.
     */
    fun scheduleOnStallTimer(timeoutMs: Long, block: () -> Unit) {
        stallTimer.schedule(Runnable { block() }, timeoutMs, TimeUnit.MILLISECONDS)
    }

    /**
     * Drives one bid attempt to exactly one proceed decision. The stall fallback is scheduled first
     * (only for a positive [timeoutMs]), then the bid is started. The first of the bid response, the
     * stall timeout or a throw from [loader] delivers [onProceed] through [deliver], together with
     * the outcome measured from the start of the attempt.
     */
    fun run(
        loader: IApsBidLoader,
        request: ApsBidRequest,
        deliver: (() -> Unit) -> Unit = DeliverOnCallbackThread,
        timeoutMs: Long = BID_STALL_TIMEOUT_MS,
        scheduleTimeout: (Long, () -> Unit) -> Unit = ::scheduleOnStallTimer,
        clock: Clock = SystemClock,
        onProceed: (ApsBid?, ApsBidOutcome) -> Unit,
    ) {
        // compareAndSet lets exactly one of the racing completions (response, stall or throw)
        // through. The rest are dropped without calling deliver.
        val proceedNow = AtomicBoolean(false)
        val startedAtMs = clock.nowMs()
        val completeOnce: (ApsBid?, ApsBidResult) -> Unit = { bid, fallbackResult ->
            if (proceedNow.compareAndSet(false, true)) {
                // Elapsed time is measured at the winning completion. For example, a start at 1000
                // ms and a response at 1250 ms give 250.
                val elapsedMs = clock.nowMs() - startedAtMs
                val outcome = bid?.let { ApsBidOutcome.from(it, elapsedMs) }
                    ?: ApsBidOutcome(fallbackResult, elapsedMs)
                deliver { onProceed(bid, outcome) }
            }
        }
        // A zero or negative timeout schedules no stall fallback, so only the loader's callback or
        // a throw can proceed.
        if (timeoutMs > 0L) {
            scheduleTimeout(timeoutMs) {
                // The check only skips the warning. completeOnce still decides whether the stall
                // wins.
                if (!proceedNow.get()) {
                    WildLogger.log(
                        "[Mediation] APS bid stalled, loading MAX without an Amazon bid " +
                            "ad_type=${request.adType} timeout_ms=$timeoutMs",
                        LogLevel.WARNING,
                    )
                }
                completeOnce(null, ApsBidResult.STALLED)
            }
        }
        // A throwing loader must not break the show: proceed now without a bid.
        try {
            // The callback may run synchronously or later on any thread. A throw after the
            // callback has already completed is dropped by completeOnce.
            loader.loadBid(request) { bid -> completeOnce(bid, ApsBidResult.RESPONSE) }
        } catch (t: Throwable) {
            completeOnce(null, ApsBidResult.SDK_THREW)
        }
    }
}
