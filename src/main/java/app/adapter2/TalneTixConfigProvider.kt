/*
 * Holds three untyped slots and a boolean, and their meaning depends on the constructor that built
 * the instance. The instance can act as an ad-quality configuration, a WorkManager request
 * builder, a spatializer check, a track-output wrapper, a disk-cache editor, a table-change
 * tracker, a crash-key store or a preference-backed string. Each method casts the slots to the
 * types it expects, so calling it on an instance built by another constructor fails at the cast.
 * Some uses carry state across calls: build() replaces the id and spec after every request, and
 * read() caches the loaded preference. The companion's recenter helper needs no instance.
 */
package app.adapter2

import adsmanager.core.adqualitykit.config.TalneTixConfigurationProvider
import adsmanager.core.configuration.TalneTixConfig
import android.content.Context
import android.content.SharedPreferences
import android.media.AudioAttributes
import android.media.AudioFormat
import android.media.AudioManager
import android.media.Spatializer
import android.net.Uri
import android.opengl.Matrix
import android.os.Handler
import android.os.Looper
import android.util.SparseArray
import androidx.media3.common.Format
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.Logger
import androidx.work.OneTimeWorkRequest
import androidx.work.OverwritingInputMerger
import androidx.work.impl.model.WorkSpec
import checks.ArgumentChecks
import com.google.android.gms.internal.ads.G_2
import com.google.android.gms.internal.ads.HC
import com.google.android.gms.internal.ads.H_2
import com.google.android.gms.internal.ads.J0_2
import com.google.android.gms.internal.ads.MC
import com.google.android.gms.internal.ads.Ml
import com.google.android.gms.internal.ads.U0_2
import com.google.android.gms.internal.ads.U7_2
import com.google.android.gms.internal.ads.X2_2
import com.google.android.gms.internal.ads.Z2_2
import com.google.android.gms.internal.ads.ZR
import com.google.android.gms.internal.ads.b1_2
import com.google.android.gms.internal.ads.c_2
import com.google.android.gms.internal.ads.h_2
import com.google.android.gms.internal.ads.hD
import com.google.android.gms.internal.ads.ih
import com.google.android.gms.internal.ads.j4_2
import com.google.android.gms.internal.ads.j_2
import com.google.android.gms.internal.ads.m_2
import com.google.android.gms.internal.ads.y4_2
import com.google.android.gms.internal.measurement.S1_2
import com.moloco.sdk.internal.error.crash.data.local.e_2
import crashio.CrashWorkers
import crashkeys.CrashKeysMap
import diskcache.CacheEntry
import diskcache.LruDiskCache
import okhttp3.internal.closeQuietly
import okio.Path
import playbackaudio.PlaybackAudioAttributes
import playbackutil.PlaybackUtil
import tasks.QueuedTask
import trackaudio.TrackAudioAttributes
import trackformat.TrackFormat
import trackutil.TimestampedQueue
import trackutil.TrackUtil
import java.util.ArrayList
import java.util.Arrays
import java.util.Objects
import java.util.UUID
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicMarkableReference
import java.util.concurrent.atomic.AtomicReference

/**
 * Multi-purpose holder: the constructor used decides what [primary], [secondary],
 * [tertiary] and [flag] hold and which of the methods below apply.
 */
@Suppress("UNCHECKED_CAST")
class TalneTixConfigProvider : TalneTixConfigurationProvider, j_2, J0_2 {
    /**
     * Holds the first object a mode needs, such as the config, work id, Spatializer, wrapped
     * output, cache entry, per-table counts, crash-key reference or preference key.
     */
    @JvmField
    var primary: Any? = null

    /**
     * Holds the second object a mode needs, such as the blocklist, WorkSpec, Handler, track
     * factory, per-file write flags, last observed table states, pending write task or cached
     * preference value.
     */
    @JvmField
    var secondary: Any? = null

    /**
     * Holds the third object a mode needs, such as the allowlist, tags, listener, per-id track
     * wrappers, LruDiskCache, table states, crash store or PreferenceStore.
     */
    @JvmField
    var tertiary: Any? = null

    /**
     * Means something different in each mode: banner monitoring enabled, backoff set, immersive
     * audio available, non-track output requested, editor closed, tables pending sync, large key
     * store or preference loaded.
     */
    @JvmField
    var flag: Boolean = false

    /** The ad-quality configuration: [primary] is the config, [secondary]/[tertiary] the patterns. */
    constructor(
        source: TalneTixConfig,
        active: Boolean,
        autoRedirectBlocklistPatterns: List<String>,
        autoRedirectAllowlistPatterns: List<String>,
    ) {
        primary = source
        flag = active
        secondary = autoRedirectBlocklistPatterns
        tertiary = autoRedirectAllowlistPatterns
    }

    constructor(tracker: y4_2) {
        flag = false
        primary = null
        secondary = null
        tertiary = tracker
    }

    companion object {
        /** Writes into [matrix] a rotation about the Y axis that cancels the yaw of [rotationMatrix]. */
        @JvmStatic
        fun computeRecenterMatrix(matrix: FloatArray, rotationMatrix: FloatArray) {
            // Starts from identity and fills only the X/Z entries. For example, m8=0.6 and m10=0.8
            // give length 1, cos 0.8 and sin 0.6, so matrix[0]=matrix[10]=0.8, matrix[2]=0.6 and
            // matrix[8]=-0.6. If both inputs are zero, the division gives NaN entries.
            Matrix.setIdentityM(matrix, 0)
            val m10 = rotationMatrix[10]
            val m8 = rotationMatrix[8]
            val length = Math.sqrt((m8 * m8 + m10 * m10).toDouble()).toFloat()
            val cos = rotationMatrix[10] / length
            matrix[0] = cos
            val sin = rotationMatrix[8]
            matrix[2] = sin / length
            matrix[8] = -sin / length
            matrix[10] = cos
        }
    }

    fun build(): OneTimeWorkRequest {
        // flag is set only by setBackoffCriteria, so this rejects a job that has backoff criteria
        // and requires device idle.
        if (flag && (secondary as WorkSpec).constraints.requiresDeviceIdle) {
            throw IllegalArgumentException("Cannot set backoff criteria on an idle mode job")
        }
        val id = primary as UUID
        val spec = secondary as WorkSpec
        val tags = tertiary as Set<String>
        // The request is built from the current id, spec and tags before they are replaced below.
        val request = OneTimeWorkRequest(id, spec, tags)
        val constraints = (secondary as WorkSpec).constraints
        // Network type and storage are not counted here, so expedited jobs may still use those two
        // constraints.
        val hasOtherConstraints = constraints.contentUriTriggers.isNotEmpty() ||
            constraints.requiresBatteryNotLow ||
            constraints.requiresCharging ||
            constraints.requiresDeviceIdle
        val current = secondary as WorkSpec
        if (current.expedited) {
            if (hasOtherConstraints) {
                throw IllegalArgumentException("Expedited jobs only support network and storage constraints")
            }
            if (current.initialDelay > 0L) {
                throw IllegalArgumentException("Expedited jobs cannot be delayed")
            }
        }
        // The next build gets a fresh id and its own copy of the spec.
        val uuid = UUID.randomUUID()
        primary = uuid
        val newId = uuid.toString()
        val other = secondary as WorkSpec
        val otherConstraints = other.constraints
        // New Constraints and Data objects are made, so later setter calls on this builder change
        // the new spec and not the one in the returned request.
        val copiedConstraints = Constraints(
            otherConstraints.requiredNetworkType,
            otherConstraints.requiresCharging,
            otherConstraints.requiresDeviceIdle,
            otherConstraints.requiresBatteryNotLow,
            otherConstraints.requiresStorageNotLow,
            otherConstraints.contentTriggerUpdateDelayMillis,
            otherConstraints.contentTriggerMaxDelayMillis,
            otherConstraints.contentUriTriggers
        )
        secondary = WorkSpec(
            newId,
            other.state,
            other.workerClassName,
            other.inputMergerClassName,
            Data(other.input),
            Data(other.output),
            other.initialDelay,
            other.intervalDuration,
            other.flexDuration,
            copiedConstraints,
            other.runAttemptCount,
            other.backoffPolicy,
            other.backoffDelayDuration,
            other.lastEnqueueTime,
            other.minimumRetentionDuration,
            other.scheduleRequestedAt,
            other.expedited,
            other.outOfQuotaPolicy,
            other.periodCount
        )
        return request
    }

    fun canBeSpatialized(attributes: PlaybackAudioAttributes, format: Format): Boolean {
        // An EAC3-JOC format reporting 16 channels is looked up as 12. A channel config of 0 means
        // no mask was found, and the method answers false.
        val isEac3Joc = "audio/eac3-joc" == format.sampleMimeType
        val channelCount = format.channelCount
        val channelConfig = PlaybackUtil.audioTrackChannelConfig(if (isEac3Joc && channelCount == 16) 12 else channelCount)
        if (channelConfig == 0) {
            return false
        }
        val builder = AudioFormat.Builder().setEncoding(2).setChannelMask(channelConfig)
        val sampleRate = format.sampleRate
        // A sample rate of -1 means unset, so the builder keeps its default.
        if (sampleRate != -1) {
            builder.setSampleRate(sampleRate)
        }
        return (primary as Spatializer).canBeSpatialized(attributes.toPlatform().audioAttributes as AudioAttributes, builder.build())
    }

    /**
     * Performs the same check as canBeSpatialized, but for the track-side Format and attribute
     * types.
     */
    fun canTrackBeSpatialized(format: TrackFormat, attributes: TrackAudioAttributes): Boolean {
        val isEac3Joc = "audio/eac3-joc" == format.sampleMimeType
        val channelCount = format.channelCount
        val channels = if (isEac3Joc && channelCount == 16) 12 else channelCount
        val channelConfig = TrackUtil.audioTrackChannelConfig(channels)
        if (channelConfig == 0) {
            return false
        }
        val builder = AudioFormat.Builder().setEncoding(2).setChannelMask(channelConfig)
        val sampleRate = format.sampleRate
        if (sampleRate != -1) {
            builder.setSampleRate(sampleRate)
        }
        return (primary as Spatializer).canBeSpatialized(attributes.toPlatform().audioAttributes as AudioAttributes, builder.build())
    }

    /**
     * Any type other than 3 or 5 sets flag, which zzv later reads. Type 3 outputs are wrapped once
     * per id and cached in tertiary, so repeated calls with the same id return the same Z2_2.
     * Other types go straight to the wrapped output.
     */
    override fun d(id: Int, type: Int): b1_2 {
        if (type != 3 && type != 5) {
            flag = true
        }
        val output = primary as J0_2
        if (type != 3) {
            return output.d(id, type)
        }
        val tracks = tertiary as SparseArray<Z2_2>
        val existing = tracks.get(id)
        if (existing != null) {
            return existing
        }
        val track = Z2_2(output.d(id, 3), secondary as X2_2)
        tracks.put(id, track)
        return track
    }

    /**
     * Builds one ZR for each track index below group.a, passing that track's support value, flag
     * and one shared c_2. The array starts with 4 slots and is copied to a larger one whenever
     * HC.d returns a capacity above its length.
     */
    override fun e(index: Int, group: U7_2, support: IntArray): hD {
        val output = primary as m_2
        val settings = secondary as h_2
        val reporter = c_2(output, settings)
        (tertiary as IntArray)[index]
        Ml.p(4, "initialCapacity")
        var items = arrayOfNulls<Any>(4)
        var trackIndex = 0
        var size = 0
        while (trackIndex < group.a) {
            val info = ZR(index, group, trackIndex, settings, support[trackIndex], flag, reporter)
            val length = items.size
            val newSize = size + 1
            val capacity = HC.d(length, newSize)
            if (capacity > length) {
                items = Arrays.copyOf(items, capacity)
            }
            items[size] = info
            trackIndex++
            size = newSize
        }
        return MC.y(size, items)
    }

    /**
     * Runs under the cache's lock. completeEdit is called only while this editor is still the
     * entry's current editor, but the editor is closed either way, so a second call throws.
     */
    fun complete(success: Boolean) {
        val cache = tertiary as LruDiskCache
        synchronized(cache) {
            if (flag) {
                throw IllegalStateException("editor is closed")
            }
            if ((primary as CacheEntry).currentEditor == this) {
                LruDiskCache.completeEdit(cache, this, success)
            }
            flag = true
        }
    }

    /**
     * The allowlist is stored in tertiary and the blocklist in secondary, matching the ad-quality
     * constructor.
     */
    override val autoRedirectAllowlistPatterns: List<String> get() = tertiary as List<String>
    override val autoRedirectBlocklistPatterns: List<String> get() = secondary as List<String>
    override val urlExtractionScript: String get() = (primary as TalneTixConfig).urlExtractionScript
    override val urlParsingPatternsWithSources: Map<String, String> get() = (primary as TalneTixConfig).urlParsingPatternsWithSources

    /**
     * Marks file index as written and returns the entry's dirty path, creating an empty file if
     * none exists. With the LruDiskCache constructor the write-flag array has two slots, so index
     * must be 0 or 1.
     */
    fun file(index: Int): Path {
        val cache = tertiary as LruDiskCache
        synchronized(cache) {
            if (flag) {
                throw IllegalStateException("editor is closed")
            }
            (secondary as BooleanArray)[index] = true
            val path = (primary as CacheEntry).dirtyFiles[index] as Path
            val fileSystem = cache.fileSystem
            if (!fileSystem.exists(path)) {
                fileSystem.sink(path).closeQuietly()
            }
            return path
        }
    }

    override fun i(seekMap: U0_2) {
        (primary as J0_2).i(seekMap)
    }

    override val isAdvertiserReportingEnabled: Boolean get() = (primary as TalneTixConfig).enableAdvertiserReporting
    override val isAnalyticsAdvertisedAppFoundEnabled: Boolean get() = (primary as TalneTixConfig).enableAnalyticsAdvertisedAppFound
    override val isAnalyticsQualitySummaryEnabled: Boolean get() = (primary as TalneTixConfig).enableAnalyticsQualitySummary
    override val isAnalyticsStoreNavigationEnabled: Boolean get() = (primary as TalneTixConfig).enableAnalyticsStoreNavigation
    override val isAutoRedirectBlockingEnabled: Boolean get() = (primary as TalneTixConfig).enableAutoRedirectBlocking

    /**
     * Detection is reported only when both banner monitoring and auto-redirect detection are
     * enabled in the config.
     */
    override val isAutoRedirectDetectionEnabled: Boolean get() {
        val talneTixConfig = primary as TalneTixConfig
        return talneTixConfig.enableBannerMonitoring && talneTixConfig.enableAutoRedirectDetection
    }

    override val isBannerAdNetworkSignalsEnabled: Boolean get() = (primary as TalneTixConfig).enableBannerAdNetworkSignals
    /**
     * Comes from the constructor's active argument, not from the config.
     */
    override val isBannerMonitoringEnabled: Boolean get() = flag
    override val isBannerRefreshEventsEnabled: Boolean get() = (primary as TalneTixConfig).enableBannerRefreshEvents
    override val isBannerWebViewMonitoringEnabled: Boolean get() = (primary as TalneTixConfig).enableBannerWebViewMonitoring
    override val isEnabled: Boolean get() = (primary as TalneTixConfig).enabled
    override val isExternalNavigationMonitoringEnabled: Boolean get() = (primary as TalneTixConfig).enableExternalNavigationMonitoring
    override val isOverlayMonitoringEnabled: Boolean get() = (primary as TalneTixConfig).enableOverlayMonitoring
    override val isWebViewMonitoringEnabled: Boolean get() = (primary as TalneTixConfig).enableWebViewMonitoring

    /**
     * Returns null unless flag marks pending changes. Each table reports 1 when its count turned
     * positive, 2 when it dropped to zero and 0 when unchanged. For example, counts [2,0] after
     * states [false,false] give [1,0], and then counts [0,0] give [2,0]. A clone is returned so
     * the caller cannot alter the stored states.
     */
    fun getTablesToSync(): IntArray? {
        synchronized(this) {
            if (flag) {
                val counts = primary as LongArray
                var index = 0
                for (count in counts) {
                    val next = index + 1
                    var state = 1
                    val observed = count > 0L
                    val lastStates = secondary as BooleanArray
                    if (observed != lastStates[index]) {
                        val states = tertiary as IntArray
                        if (!observed) {
                            state = 2
                        }
                        states[index] = state
                    } else {
                        (tertiary as IntArray)[index] = 0
                    }
                    lastStates[index] = observed
                    index = next
                }
                flag = false
                return (tertiary as IntArray).clone()
            }
        }
        return null
    }

    /**
     * Setting flag makes build() reject idle-mode jobs. The unit is milliseconds, so duration is
     * used as is, then clamped to 10000–18000000 ms with a warning. For example, 5000 becomes
     * 10000.
     */
    fun setBackoffCriteria(backoffPolicy: Int, duration: Long) {
        val unit = TimeUnit.MILLISECONDS
        flag = true
        val spec = secondary as WorkSpec
        spec.backoffPolicy = backoffPolicy
        val toMillis = unit.toMillis(duration)
        val tag = WorkSpec.TAG
        if (toMillis > 18000000L) {
            Logger.get().warning(tag, "Backoff delay duration exceeds maximum value")
        }
        if (toMillis < 10000L) {
            Logger.get().warning(tag, "Backoff delay duration less than minimum value")
        }
        spec.backoffDelayDuration = toMillis.coerceIn(10000L, 18000000L)
    }

    /**
     * The key is added under this object's lock, and the reference is marked so a write is known
     * to be due. Only the caller that swaps its task into the empty pending slot submits it to
     * diskWrite. If a task is already pending, the loop ends and true is returned without a second
     * submission.
     */
    fun setKey(key: String?, value: String?): Boolean {
        synchronized(this) {
            if (!((primary as AtomicMarkableReference<Any?>).reference as CrashKeysMap).putKey(key, value)) {
                return false
            }
            val keys = primary as AtomicMarkableReference<Any?>
            keys.set(keys.reference, true)
        }
        val task = QueuedTask(this, 11)
        val pending = secondary as AtomicReference<Any?>
        do {
            if (pending.compareAndSet(null, task)) {
                ((tertiary as e_2).b as CrashWorkers).diskWrite.submit(task)
                return true
            }
        } while (pending.get() == null)
        return true
    }

    fun createLongFlag(value: Long, name: String?): S1_2 = S1_2(this, name, value, 1)

    fun createStringFlag(name: String?, defaultValue: String?): S1_2 = S1_2(this, name, defaultValue, 2)

    fun createBooleanFlag(name: String?, value: Boolean): S1_2 = S1_2(this, name, value, 0)

    /**
     * Loads the preference once. Because flag records the load, a missing value stays null until
     * write() changes it.
     */
    fun read(): String? {
        if (!flag) {
            flag = true
            secondary = (tertiary as PreferenceStore).getPreferences().getString(primary as String?, null)
        }
        return secondary as String?
    }

    /**
     * apply() writes asynchronously, so the cached value is updated here for read() to return at
     * once.
     */
    fun write(value: String?) {
        val editor: SharedPreferences.Editor = (tertiary as PreferenceStore).getPreferences().edit()
        editor.putString(primary as String?, value)
        editor.apply()
        secondary = value
    }

    /**
     * After forwarding, every cached type-3 wrapper gets i set, but only if flag was raised by a
     * non-3/5 request in d().
     */
    override fun zzv() {
        (primary as J0_2).zzv()
        if (flag) {
            var index = 0
            while (true) {
                val tracks = tertiary as SparseArray<*>
                if (index >= tracks.size()) {
                    return
                }
                (tracks.valueAt(index) as Z2_2).i = true
                index++
            }
        }
    }

    constructor(value: Any?, executor: j4_2?) {
        flag = false
        primary = value
        secondary = executor
        tertiary = null
    }

    /**
     * Starts with an empty per-id wrapper map, which d() fills.
     */
    constructor(output: J0_2, factory: X2_2?) {
        primary = output
        secondary = factory
        tertiary = SparseArray<Z2_2>()
    }

    /**
     * The spatializer is used only if a context yields an AudioManager and disabled is not true;
     * otherwise all slots stay null. The listener's Handler uses the calling thread's Looper, so
     * calling from a thread without one throws.
     */
    constructor(context: Context?, runnable: Runnable?, disabled: Boolean?) {
        val manager: AudioManager? = if (context == null) null else ih.a(context)
        if (manager != null && (disabled == null || !disabled)) {
            val spatializer = manager.spatializer
            primary = spatializer
            flag = spatializer.immersiveAudioLevel != 0
            val handler = Handler(Objects.requireNonNull(Looper.myLooper()))
            secondary = handler
            val listener = G_2(this, runnable)
            tertiary = listener
            spatializer.addOnSpatializerStateChangedListener(H_2(handler, 0), listener)
        } else {
            primary = null
            flag = false
            secondary = null
            tertiary = null
        }
    }

    constructor(store: PreferenceStore?, key: String?) {
        tertiary = store
        ArgumentChecks.checkNotEmpty(key)
        primary = key
    }

    constructor(uri: Uri?, key: String?, value: String?, enabled: Boolean, unused: Boolean) {
        tertiary = uri
        primary = key
        secondary = value
        flag = enabled
    }

    /**
     * Kind 5 gets a lock object and two lists with flag set. Any other kind gets two 16-float
     * matrices and an empty TimestampedQueue.
     */
    constructor(kind: Int, unused: Boolean) {
        when (kind) {
            5 -> {
                primary = Any()
                secondary = ArrayList<Any?>()
                tertiary = ArrayList<Any?>()
                flag = true
            }
            else -> {
                primary = FloatArray(16)
                secondary = FloatArray(16)
                tertiary = TimestampedQueue(0)
            }
        }
    }

    /**
     * Each builder starts with a random id, a WorkSpec naming the worker class, that class name as
     * its first tag and OverwritingInputMerger as its input merger.
     */
    constructor(workerClass: Class<*>) {
        val uuid = UUID.randomUUID()
        primary = uuid
        val id = (primary as UUID).toString()
        val name = workerClass.name
        secondary = WorkSpec(id, name)
        tertiary = mutableSetOf(workerClass.name)
        (secondary as WorkSpec).inputMergerClassName = OverwritingInputMerger::class.java.name
    }

    /**
     * The key map starts unmarked, and setKey marks it after each accepted key. The large flag
     * picks the map capacity.
     */
    constructor(crashStore: e_2?, large: Boolean) {
        tertiary = crashStore
        secondary = AtomicReference<Any?>(null)
        flag = large
        val keys = CrashKeysMap(if (large) 8192 else 1024)
        primary = AtomicMarkableReference<Any?>(keys, false)
    }

    /**
     * Holds one write flag per dirty file, read through file(index).
     */
    constructor(cache: LruDiskCache, entry: CacheEntry?) {
        tertiary = cache
        primary = entry
        secondary = BooleanArray(2)
    }

    /**
     * In both branches, flag records whether the spatializer reports a non-zero immersive audio
     * level.
     */
    constructor(spatializer: Spatializer, kind: Int) {
        when (kind) {
            13 -> {
                primary = spatializer
                flag = spatializer.immersiveAudioLevel != 0
            }
            else -> {
                primary = spatializer
                flag = spatializer.immersiveAudioLevel != 0
            }
        }
    }

    /**
     * Leaves every slot null and flag false, so methods that cast a slot fail until the public
     * fields are assigned.
     */
    constructor()
}
