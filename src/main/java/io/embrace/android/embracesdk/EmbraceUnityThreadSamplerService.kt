package io.embrace.android.embracesdk

import androidx.annotation.VisibleForTesting
import io.embrace.android.embracesdk.config.AnrConfig
import io.embrace.android.embracesdk.logging.InternalEmbraceLogger
import io.embrace.android.embracesdk.logging.InternalStaticEmbraceLogger
import io.embrace.android.embracesdk.utils.NativeUtils
import java.util.Random

/**
 * Monitors UnityMain thread for native stacktrace samples when ANR is detected
 *
 */
internal class EmbraceUnityThreadSamplerService @JvmOverloads constructor(
    private val configService: ConfigService,
    private val clock: Clock,
    private val symbols: Lazy<Map<String, String>>,
    private val random: Random = Random(),
    private val logger: InternalEmbraceLogger = InternalStaticEmbraceLogger.logger,
    private val delegate: NdkDelegate = UnityThreadSamplerNdkDelegate()
) : UnityThreadSamplerService {

    /**
     * Limits for polling the native sampler for a stacktrace (in ms)
     */
    companion object {
        private const val MAX_SAMPLE_POLL_MS = 100L
        private const val SAMPLE_POLL_INTERVAL_MS = 1L

        private const val UNITY_THREAD_NAME = "UnityMain"
    }

    /**
     * Starts true so interval callbacks arriving before any onThreadBlocked are skipped and never
     * reach the modulo with factor still -1.
     */
    @VisibleForTesting
    internal var ignored = true

    /**
     * Captured at construction: every sample targets this thread, not the thread passed to the
     * callbacks.
     */
    private val unityThread = Thread.currentThread()

    @VisibleForTesting
    internal var count = -1

    @VisibleForTesting
    internal var factor = -1

    @VisibleForTesting
    internal var samples = mutableListOf<NativeThreadSample>()

    @VisibleForTesting
    internal val currentSample: NativeThreadSample?
        get() = samples.lastOrNull()

    @VisibleForTesting
    internal var prevStackHash = -1

    /**
     * Attempt to install the native thread sampler
     */
    override fun installNativeSampler(): Boolean {
        return if (isUnityMainThread()) {
            delegate.install(NativeUtils.is32BitDevice())
        } else {
            logger.logWarning("Attempted to install UnityThreadSampler but UnityMain not found. Skipping setup.")
            false
        }
    }

    @VisibleForTesting
    internal fun isUnityMainThread() = Thread.currentThread().name == UNITY_THREAD_NAME

    /**
     * Handle when a thread blocks
     *
     * If the Unity thread contains allowlisted stackframes, we will gather stacktraces
     */
    override fun onThreadBlocked(thread: Thread, timestamp: Long) {
        val config = configService.config
        val anrConfig = config.anrConfig

        // Check if we should ignore this unity main thread
        ignored = !containsUnityStackframes(anrConfig, unityThread.stackTrace)
        if (shouldSkipSamplingUnityThread()) {
            return
        }

        val unwinder = anrConfig.unityNdkSamplingUnwinder

        delegate.prepareNdkStacktraceSampling(unwinder.code)
        factor = anrConfig.unityNdkSamplingFactor
        // Example: factor 5 and offset 2 give count 3 and interval 2 * intervalMs. The third
        // interval call reaches count 5 and samples, then every fifth call after that. Offset 0
        // gives count 0, sampling on the first call. nextInt throws unless factor is positive.
        val offset = random.nextInt(factor)
        count = (factor - offset).rem(factor)
        val interval = offset * anrConfig.intervalMs

        samples.add(
            NativeThreadSample(
                unityThread.id,
                unityThread.name,
                unityThread.priority,
                interval,
                timestamp,
                mutableListOf(),
                ThreadState.mapThreadState(unityThread.state),
                unwinder
            )
        )
    }

    /**
     * Handle when a thread is still blocked.
     *
     *
     * We will periodically fetch the current native stacktrace of the Unity thread
     * as part of ANR interval monitoring.
     */
    override fun onThreadBlockedInterval(thread: Thread, timestamp: Long) {
        if (shouldSkipSamplingUnityThread()) {
            return
        }

        if (count % factor == 0) {
            count = 0
            delegate.sampleNdkStacktrace()
            retrieveSample()?.let {
                // Offset from when the block began, taken from the sample opened in
                // onThreadBlocked.
                it.sampleTimestamp = timestamp - (currentSample?.threadBlockedTimestamp ?: 0L)
                // Includes the native sampling call and up to MAX_SAMPLE_POLL_MS of polling.
                it.sampleDurationMs = clock.now() - timestamp

                currentSample?.sample?.add(it)
                removeDupeStacktraces(it)
            }
        }

        count++
    }

    private fun removeDupeStacktraces(current: NativeStacktraceSample) {
        // A null stack hashes to 0. Only a stack equal to the one just before it is dropped; its
        // timing entry is kept.
        val hash = current.stack?.hashCode() ?: 0
        if (prevStackHash == hash) {
            current.stack = null
        }
        prevStackHash = hash
    }

    /**
     * Handles when a thread is unblocked.
     */
    override fun onThreadUnblocked(thread: Thread, timestamp: Long) {
        // Reset so the first sample of the next block is never compared with the last one of this
        // block.
        prevStackHash = -1
    }

    /**
     * Garbage collect array of samples to enable memory cleanup.
     */
    override fun cleanCollections() {
        samples = mutableListOf()
    }

    /**
     * Fetches the last sample from the native thread sampling delegate.
     *
     * This can take up to MAX_SAMPLE_POLL_MS ms.
     */
    private fun retrieveSample(): NativeStacktraceSample? {
        var remaining = MAX_SAMPLE_POLL_MS

        var sample: NativeStacktraceSample? = null
        // Up to 100 one-millisecond sleeps; the real wait can run longer because sleep may
        // overshoot. Returns null when the delegate never produced a sample.
        while (remaining > 0 && sample == null) {
            Thread.sleep(SAMPLE_POLL_INTERVAL_MS)
            remaining--
            sample = delegate.fetchSample()
        }
        return sample
    }

    /**
     * Check if we should skip sampling for this interval due to an initial criteria check
     */
    private fun shouldSkipSamplingUnityThread(): Boolean {
        val anrConfig = configService.config.anrConfig
        val maxSamples = anrConfig.maxAnrCapturedIntervalsPerSession
        // One entry is added per blocked period, so maxAnrCapturedIntervalsPerSession caps how
        // many blocks are recorded.
        return ignored ||
            !configService.isUnityNdkSamplingEnabled ||
            samples.size >= maxSamples
    }

    /**
     * When the session ends, attach thread samples
     */
    override fun onSessionEnd(builder: Session.Builder) {
        if (!configService.isUnityNdkSamplingEnabled) {
            return
        }

        if (samples.isNotEmpty()) {
            // A copy, so a later cleanCollections or new samples do not change what the builder
            // holds.
            builder.withNativeSampleTicks(samples.toList())
                .withNativeSymbols(symbols.value)
        }
    }

    /*
     * Helper functions needed for testing.
     */
    @VisibleForTesting
    internal fun containsUnityStackframes(anrConfig: AnrConfig, stacktrace: Array<StackTraceElement>): Boolean {
        if (anrConfig.ignoreUnityNdkSamplingAllowlist) {
            return true
        }

        anrConfig.unityNdkSamplingAllowlist.forEach { allowed ->
            stacktrace.forEach { frame ->
                if (frame.methodName == allowed.method && frame.className == allowed.clz) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * This interface is used as a shim to communicate with NDK in
     * order to install the native sampler or capture
     * a sample of the UnityMain thread.
     */
    interface NdkDelegate {
        /**
         * Install the sampling capabilities of the NDK implementation.
         */
        fun install(is32Bit: Boolean): Boolean

        /**
         * Prepare the NDK to begin stacktrace sampling.
         */
        fun prepareNdkStacktraceSampling(ordinal: Int)

        /**
         * Initialize a native thread sample
         */
        fun sampleNdkStacktrace()

        /**
         * Fetches the last sample collected.
         */
        fun fetchSample(): NativeStacktraceSample?
    }
}
