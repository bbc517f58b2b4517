/*
 * Bundles many unrelated callback and helper roles into one class that holds only two untyped
 * slots, ref1 and ref2, whose contents are set by whichever constructor built the instance. Each
 * method casts the slots to the types it needs, so an instance works only for the methods that
 * match how it was built. The roles include applying chat input state, forwarding ad-renderer
 * errors and events, adapting HTTP calls, chaining tasks for messaging and crash-reporting
 * settings, setting up caption tracks, applying analytics XML settings, running measurement rules,
 * querying work tags, retrying trigger registration, registering push tokens, opening a file with
 * a backup, and caching a read-only map. Some roles need calls in order, such as initCaptionTracks
 * before consumeCaptionPayload.
 */
package app.adapter2

import android.content.Context
import android.database.Cursor
import android.os.Bundle
import android.util.Log
import androidx.lifecycle.H_2
import androidx.work.impl.WorkDatabase_Impl
import appinfo.AppDetails
import analytics.AnalyticsConfig
import analytics.AnalyticsContext
import analytics.AnalyticsLogger
import analytics.ContextHolder
import atomicfile.FileSink
import callbacks.Factory
import chat.CallbackHolder
import chat.MapCallback
import chatconfig.ChatConfig
import chatconfig.ConfigProvider
import chatinput.InputBoxSettings
import chatinput.InputState
import com.facebook.internal.k_2
import com.facebook.share.model.ShareContent
import com.google.android.gms.internal.measurement.B_2
import com.google.android.gms.internal.measurement.O2_2
import com.google.android.gms.measurement.internal.zzog
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.gms.tasks.Tasks
import com.google.gson.Gson
import com.moloco.sdk.internal.MolocoLogger
import com.moloco.sdk.publisher.MolocoAd
import com.eldatec.libs.notifications.network.NotificationToken
import composition.ScopeKey
import crashcore.CrashReporter
import crashid.InstallIdentifier
import crashsettings.SettingsParser
import crashtasks.CallableTask
import crashutil.CloseUtil
import decoding.StringDecoder
import device.DeviceInfo
import extractor.CaptionSeiReader
import extractor.ExtractorOutput
import extractor.TrackOutput
import httpapi.Call
import httpapi.CallAdapter
import httpapi.ExecutorCall
import httpapi.HttpClientBuilder
import inject.Provider
import jsonconvert.GsonConverter
import lazyinit.Lazies
import mediaformat.FormatBuilder
import mediaformat.MimeTypeUtil
import mediautil.ByteReader
import mediautil.MediaUtil
import messaging.RpcClient
import messaging.RpcContinuations
import messaging.RpcExecutors
import multimap.MutableMultiMap
import multimap.ValueArray
import notifications.NotificationService
import okhttp3.Credentials
import org.json.JSONObject
import pushconfig.PushSettings
import references.ReferenceList
import rules.RuleContext
import service.WorkerComponent
import settings.SettingsCache
import sharing.DialogParameters
import sharing.LegacyDialogParameters
import strings.TextUtil
import tasks.TaskRegistry
import tsextractor.TrackIdGenerator
import zendesk.classic.messaging.ui.InputBox
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.FileWriter
import java.io.IOException
import java.lang.ref.Reference
import java.lang.ref.ReferenceQueue
import java.lang.reflect.Type
import java.util.Calendar
import java.util.Collections
import java.util.Locale
import java.util.TimeZone
import java.util.TreeMap
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicReference

class CompositeHandler :
    k_2, CallAdapter, OnCompleteListener<Any?>, MapCallback, Factory, Provider, H_2<Any?>,
    SuccessContinuation<Any?, Any?>, Continuation<Any?, Any?>,
    B_2, com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.g_2 {

    /**
     * What ref1 holds depends on the constructor; every method casts it unchecked, so calling a
     * method built for another role throws ClassCastException.
     */
    @JvmField
    var ref1: Any? = null

    /**
     * Partner slot to ref1; it is left null by the no-argument constructor and by variant 17,
     * where getUnmodifiableMap fills it lazily.
     */
    @JvmField
    var ref2: Any? = null

    // The two arguments are stored in reverse order.
    constructor(second: Any?, first: Any?) {
        ref1 = first
        ref2 = second
    }

    /**
     * Stores the arguments in the order given, unlike the two-argument constructor.
     */
    constructor(flag: Boolean, first: Any?, second: Any?) {
        ref1 = first
        ref2 = second
    }

    constructor(context: Context) {
        ref1 = context
        ref2 = Lazies.lazyOf(com.moloco.sdk.acm.services.g_2(this, 0))
    }

    /**
     * Each variant sets up the slots for one role; any value not listed, including 0, falls to the
     * push API client branch.
     */
    constructor(variant: Int) {
        when (variant) {
            3 -> {
                // The DataOutputStream in ref2 writes into this 512-byte-initial buffer, so bytes
                // written through ref2 can be read back from ref1.
                val stream = ByteArrayOutputStream(512)
                ref1 = stream
                ref2 = DataOutputStream(stream)
            }
            7 -> {
                // Reference slots start as 16 nulls, paired with a queue in ref2.
                ref1 = ReferenceList(arrayOfNulls<Reference<*>>(16))
                ref2 = ReferenceQueue<Any>()
            }
            15 -> {
                // Two separate counters, each starting at zero.
                ref1 = AtomicInteger()
                ref2 = AtomicInteger()
            }
            17 -> {
                // Only ref1 is set here; ref2 stays null until getUnmodifiableMap builds the
                // read-only copy.
                ref1 = HashMap<Any?, Any?>()
            }
            20 -> {
                // removeEntry works on the ref2 map.
                ref1 = MutableMultiMap()
                ref2 = MutableMultiMap()
            }
            24 -> {
                // Sorted maps, so applyMeasurementRules visits rules in ascending integer-key
                // order.
                ref1 = TreeMap<Any?, Any?>()
                ref2 = TreeMap<Any?, Any?>()
            }
            else -> {
                // Notification push API client plus its basic auth header
                val builder = HttpClientBuilder()
                builder.baseUrl("https://push-api.service.example/")
                builder.addConverterFactory(GsonConverter.create(Gson()))
                // ref2 then holds the basic-auth header value that registerNotificationToken sends
                // with each registration.
                ref1 = builder.build().create(NotificationService::class.java) as NotificationService
                ref2 = Credentials.basic(
                    StringDecoder.decode("beHkziKiiyjkFUAfpWIlDA=="),
                    StringDecoder.decode("zja+Uwo8X7l+bKGVFcE+Sb8OOZ24iiYxrr+RqcqHbTVeY9q3gZhO+ToV/pbaY/Po"),
                )
            }
        }
    }

    constructor(captionFormats: List<*>) {
        ref1 = captionFormats
        // One output slot per caption format; every slot stays null until initCaptionTracks fills
        // it.
        ref2 = arrayOfNulls<TrackOutput>(captionFormats.size)
    }

    constructor()

    /**
     * Applies an input state to the input box in ref1; a null state leaves the box untouched, and
     * an empty hint is replaced by the default hint string from the settings' resources.
     */
    override fun k(value: Any?) {
        val state = value as InputState?
        val settings = ref2 as InputBoxSettings
        if (state != null) {
            var hint: String? = state.hint
            if (!TextUtil.hasLength(hint)) {
                hint = settings.resources.getString(R.string.input_box_default_hint)
            }
            val inputBox = ref1 as InputBox
            inputBox.setHint(hint)
            inputBox.setEnabled(state.enabled)
            inputBox.setInputType(state.inputType)
            // The attachments indicator listener is cleared each time a state is applied.
            inputBox.setAttachmentsIndicatorClickListener(null)
        }
    }

    /**
     * Forwards the error unchanged to the listener in ref1.
     */
    override fun c(internalError: com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.errors.c_2) {
        (ref1 as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.g_2).c(internalError)
    }

    /**
     * Does nothing when ref1 is null.
     */
    override fun a() {
        (ref1 as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.g_2?)?.a()
    }

    /**
     * Maps the banner's creative type to a type-specific load-timeout error for the listener in
     * ref1; the error passed in is not forwarded. For example, a creative type whose switch-map
     * entry is 2 sends the MRAID timeout error.
     */
    override fun o(error: com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.errors.a_2) {
        val banner = ref2 as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.k0_2
        val creativeType = banner.creativeType
        // A null creative type takes branch -1, which only logs and returns.
        val branch = if (creativeType == null) {
            -1
        } else {
            com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.c0_2.`$SwitchMap$com$moloco$sdk$xenoss$sdkdevkit$android$adrenderer$m_2`[creativeType.ordinal]
        }
        val listener = ref1 as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.g_2
        when (branch) {
            -1 -> {
                MolocoLogger.error(banner.p, "creativeType is null", Throwable())
                return
            }
            1 -> {
                listener.o(com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.errors.a_2.VAST_BANNER_AD_LOAD_INTERNAL_TIMEOUT_ERROR)
            }
            2 -> {
                listener.o(com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.errors.a_2.MRAID_BANNER_AD_LOAD_INTERNAL_TIMEOUT_ERROR)
            }
            3 -> {
                listener.o(com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.errors.a_2.STATIC_BANNER_AD_LOAD_INTERNAL_TIMEOUT_ERROR)
            }
            // Branches 4 to 6 and 7 only log, and the listener gets no error.
            4, 5, 6 -> {
                MolocoLogger.error(
                    banner.p,
                    "Template creative types should not be used with AggregatedBanner. Use TemplateBannerView instead.",
                )
            }
            7 -> {
                MolocoLogger.error(banner.p, "Unknown creative type for timeout error")
            }
            else -> throw NoWhenBranchMatchedException()
        }
    }

    override fun adapt(call: Call): Any {
        // With no executor in ref2, the call is returned unwrapped.
        val executor = ref2 as Executor? ?: return call
        return ExecutorCall(executor, call)
    }

    override fun responseType(): Type {
        return ref1 as Type
    }

    /**
     * Delivers the map once, then clears the holder's listener so the holder no longer refers to
     * it.
     */
    override fun onResult(map: HashMap<*, *>) {
        val callback = ref1 as MapCallback
        callback.onResult(map)

        val holder = ref2 as CallbackHolder
        holder.listener = null
    }

    /**
     * Removes the completion source from the registry's pending set under the registry lock,
     * whatever the task's outcome.
     */
    override fun onComplete(task: Task<Any?>) {
        val registry = ref1 as TaskRegistry
        val source = ref2 as TaskCompletionSource<*>
        synchronized(registry.lock) {
            registry.pending.remove(source)
        }
    }

    /**
     * Records a visibility event with the viewable flag and the attached state of the web view in
     * ref1, then calls setIsViewable in that web view with the same flag.
     */
    fun onViewVisibilityChanged(viewable: Boolean) {
        MolocoLogger.info(
            "TemplateBridgeImpl",
            "viewVisible: $viewable called, invoking setIsViewable in WebView",
        )

        val event = com.moloco.sdk.acm.h_2("template_bridge_view_visible_invoked").apply {
            a("viewable", viewable.toString())
            a("attached", (ref1 as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.renderer.l_2).isAttachedToWindow.toString())
        }

        (ref2 as com.moloco.sdk.acm.recorder.c_2).a(event)

        (ref1 as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.renderer.l_2).evaluateJavascript(
            "setIsViewable($viewable)",
            com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.bridge.a_2(this, viewable),
        )
    }

    /**
     * The provider in ref2 is called, but the result returned is always a new ChatConfig.
     */
    override fun get(): Any {
        val context = (ref1 as ContextHolder).context as Context
        (ref2 as ConfigProvider).get()
        return ChatConfig()
    }

    // Forwards ATSC (GA94) caption user data to the caption track outputs.
    fun consumeCaptionPayload(timeUs: Long, data: ByteReader) {
        // Needs 9 bytes for two 4-byte ints and one byte; shorter payloads are ignored.
        if (data.bytesLeft() >= 9) {
            val header = data.readInt()
            val userIdentifier = data.readInt()
            val userDataTypeCode = data.readUnsignedByte()
            // Only payloads whose header, identifier and type code all match are passed on, and
            // the rest of the data goes to the outputs array filled by initCaptionTracks.
            if (header == 434 && userIdentifier == 1195456820 && userDataTypeCode == 3) {
                CaptionSeiReader.consume(timeUs, data, ref2 as Array<TrackOutput?>)
            }
        }
    }

    /**
     * Creates one track per caption format in ref1 and stores it in the same index of ref2; with
     * two formats, outputs[0] and outputs[1] are filled. This must run before
     * consumeCaptionPayload, whose null slots would otherwise receive data.
     */
    fun initCaptionTracks(extractorOutput: ExtractorOutput, idGenerator: TrackIdGenerator) {
        var index = 0

        while (true) {
            val outputs = ref2 as Array<TrackOutput?>

            if (index >= outputs.size) {
                return
            }

            // A new id must be generated before the track id and format id are read;
            // maybeThrowUninitialized guards both reads.
            idGenerator.generateNewId()
            idGenerator.maybeThrowUninitialized()

            // Track type 3 is requested for every caption output.
            val output: TrackOutput = extractorOutput.track(idGenerator.trackId, 3)

            val formats = ref1 as List<*>
            val format = formats[index] as androidx.media3.common.b_2

            val mimeType: String? = format.m
            // Any MIME type other than the two caption types fails here and stops the loop,
            // leaving the later slots null.
            MediaUtil.checkArgument(
                "application/cea-608" == mimeType || "application/cea-708" == mimeType,
                "Invalid closed caption MIME type provided: $mimeType",
            )

            val builder = FormatBuilder()

            idGenerator.maybeThrowUninitialized()

            builder.id = idGenerator.formatId as String?
            builder.sampleMimeType = MimeTypeUtil.normalize(mimeType)
            builder.selectionFlags = format.e
            builder.roleFlags = format.d
            builder.accessibilityChannel = format.F
            builder.initializationData = format.p

            // The track's format copies the flags, accessibility channel and initialization data
            // from the source format, with the generated id and normalized MIME type.
            output.format(androidx.media3.common.b_2(builder))
            outputs[index] = output

            ++index
        }
    }

    /**
     * Builds dialog parameters from the same pair as f(); only the parameter builder differs.
     */
    override fun getParameters(): Bundle? {
        return DialogParameters.create((ref1 as com.facebook.internal.a_2).a(), ref2 as ShareContent<*, *>)
    }

    override fun f(): Bundle? {
        return LegacyDialogParameters.create((ref1 as com.facebook.internal.a_2).a(), ref2 as ShareContent<*, *>)
    }

    fun forwardAdEvent(molocoAd: MolocoAd, extra: String?) {
        (ref1 as com.moloco.sdk.internal.publisher.b_2).b(molocoAd, extra)
    }

    fun forwardAd(molocoAd: MolocoAd) {
        (ref1 as com.moloco.sdk.internal.publisher.b_2).d(molocoAd)
    }

    /**
     * Loads settings JSON by blocking on a task submitted to the reporter's executor; a null
     * result skips everything else. The returned task is always already completed with null.
     */
    override fun then(result: Any?): Task<Any?> {
        val settingsJson = (ref1 as CrashReporter).workers.executor.submit(CallableTask(this, 3)).get() as JSONObject?
        var writer: FileWriter? = null
        if (settingsJson != null) {
            val controller = ref2 as com.google.android.gms.internal.consent_sdk.c_2
            val settings = (controller.c as SettingsParser).parse(settingsJson)
            val expiresAt = settings.expiresAt
            val cache = controller.e as SettingsCache

            if (Log.isLoggable("FirebaseCrashlytics", 2)) {
                Log.v("FirebaseCrashlytics", "Writing settings to cache file...", null)
            }

            try {
                // The expiry is written into the JSON before caching, so the cached file carries
                // it.
                settingsJson.put("expires_at", expiresAt)
                writer = FileWriter(cache.file)
                writer.write(settingsJson.toString())
                writer.flush()
            } catch (e: Exception) {
                Log.e("FirebaseCrashlytics", "Failed to cache settings", e)
            } finally {
                // Runs on every path, including when the FileWriter was never opened.
                CloseUtil.closeOrLog(writer, "Failed to close settings writer.")
            }

            com.google.android.gms.internal.consent_sdk.c_2.i("Loaded settings: ", settingsJson)
            val instanceId = (controller.b as InstallIdentifier).value as String
            val editor = (controller.a as Context).getSharedPreferences("com.google.firebase.crashlytics", 0).edit()

            // The current install identifier is saved in shared preferences each time settings
            // load.
            editor.putString("existing_instance_identifier", instanceId)
            editor.apply()

            (controller.h as AtomicReference<Any?>).set(settings)
            ((controller.i as AtomicReference<*>).get() as TaskCompletionSource<Any?>).trySetResult(settings)
        }
        return Tasks.forResult(null)
    }

    /**
     * Returns a failed task, or a successful one without the "google.messenger" key, unchanged;
     * otherwise it sends the request bundle from ref2 through the client and chains the default
     * continuation.
     */
    override fun then(task: Task<Any?>): Any? {
        val client = ref1 as RpcClient
        val resultTask: Task<*>

        if (task.isSuccessful) {
            val bundle: Bundle? = task.result as Bundle?
            resultTask = if (bundle != null && bundle.containsKey("google.messenger")) {
                client.sendRequest(ref2 as Bundle).onSuccessTask(RpcExecutors.DEFAULT, RpcContinuations.DEFAULT)
            } else {
                task
            }
        } else {
            resultTask = task
        }

        return resultTask
    }

    /**
     * Recognized names set the matching field on the config in ref2; any other name, including
     * null, is logged as a warning after the logger is checked as initialized.
     */
    fun setStringConfig(name: String?, value: String?) {
        val config = ref2 as AnalyticsConfig
        if ("ga_appName" == name) {
            config.appName = value
        } else if ("ga_appVersion" == name) {
            config.appVersion = value
        } else if ("ga_logLevel" == name) {
            config.logLevel = value
        } else {
            val logger = (ref1 as AnalyticsContext).logger as AnalyticsLogger
            AnalyticsContext.checkInitialized(logger)
            logger.warn("String xml configuration name not recognized", name)
        }
    }

    /**
     * Only "ga_dispatchPeriod" is recognized; the value is stored without range checks.
     */
    fun setIntConfig(value: Int, name: String?) {
        if ("ga_dispatchPeriod" == name) {
            val config = ref2 as AnalyticsConfig
            config.dispatchPeriod = value
        } else {
            val logger = (ref1 as AnalyticsContext).logger as AnalyticsLogger
            AnalyticsContext.checkInitialized(logger)
            logger.warn("Int xml configuration name not recognized", name)
        }
    }

    fun setBoolConfig(name: String?, value: Boolean) {
        if ("ga_dryRun" == name) {
            val config = ref2 as AnalyticsConfig
            // Stored as 1 for true and 0 for false.
            config.dryRun = if (value) 1 else 0
        } else {
            val logger = (ref1 as AnalyticsContext).logger as AnalyticsLogger
            AnalyticsContext.checkInitialized(logger)
            logger.warn("Bool xml configuration name not recognized", name)
        }
    }

    /**
     * Runs every rule in ref1 in key order, then every rule in ref2, passing each rule the same
     * single-element list that wraps the context.
     */
    fun applyMeasurementRules(scope: com.google.android.gms.internal.consent_sdk.g_2, context: RuleContext) {
        val wrapper = O2_2(context)

        val rules = ref1 as TreeMap<Int, Any?>
        for (key in rules.keys) {
            // Restore the previous state unless the rule reported another outcome
            val snapshot = (context.state as com.google.android.gms.internal.measurement.c_2).clone() as com.google.android.gms.internal.measurement.c_2
            val ruleResult = (rules[key] as com.google.android.gms.internal.measurement.o_2).c(scope, Collections.singletonList(wrapper))
            // A result that is not a g_2 gets code -1, which is handled the same as code 2.
            val code = if (ruleResult is com.google.android.gms.internal.measurement.g_2) {
                com.google.android.gms.internal.measurement.O_2.j(ruleResult.a)
            } else {
                -1
            }

            if (code != 2 && code != -1) {
                continue
            }
            context.state = snapshot
        }

        // Results from these rules are passed to O_2.j but never change the context state.
        val postRules = ref2 as TreeMap<Int, Any?>
        for (key in postRules.keys) {
            val ruleResult = (postRules[key] as com.google.android.gms.internal.measurement.o_2).c(scope, Collections.singletonList(wrapper))
            if (ruleResult is com.google.android.gms.internal.measurement.g_2) {
                com.google.android.gms.internal.measurement.O_2.j(ruleResult.a)
            }
        }
    }

    /**
     * Calls V on the scope in ref1 with the key in ref2 and returns that same scope.
     */
    override fun a(n_2: com.google.android.gms.internal.measurement.n_2): com.google.android.gms.internal.consent_sdk.g_2 {
        val key = ref2 as String
        val scope = ref1 as com.google.android.gms.internal.consent_sdk.g_2
        scope.V(key, n_2)
        return scope
    }

    fun getTagsForWorkSpec(workSpecId: String?): ArrayList<String?> {
        // Uses one bind parameter, at index 1.
        val statement = androidx.room.q_2.b(1, "SELECT DISTINCT tag FROM worktag WHERE work_spec_id=?")
        // A null id and a non-null id take different calls on parameter 1.
        if (workSpecId == null) {
            statement.f0(1)
        } else {
            statement.O(1, workSpecId)
        }
        val database: androidx.room.n_2 = ref1 as WorkDatabase_Impl

        database.assertNotSuspendingTransaction()
        // Must come after assertNotSuspendingTransaction, which is checked before querying.
        val cursor: Cursor = database.query(statement, null)

        val tags: ArrayList<String?>
        try {
            val list = ArrayList<String?>(cursor.count)
            while (cursor.moveToNext()) {
                // Null tag values are kept as null entries rather than skipped.
                list.add(if (cursor.isNull(0)) null else cursor.getString(0))
            }
            tags = list
        } finally {
            // The cursor is closed and h() is called on the statement even when reading fails.
            cursor.close()
            statement.h()
        }

        return tags
    }

    fun removeEntry(key: ScopeKey) {
        val removed = (ref2 as MutableMultiMap).removeKey(key)
        if (removed != null) {
            if (removed !is ValueArray) {
                throw ClassCastException()
            }
            val values = removed.content
            if (removed.size > 0) {
                values[0] as Any
                throw ClassCastException()
            }
        }
    }

    /**
     * Builds a token record from device and app details, posts it with the app key and the auth
     * header in ref2, and reports whether the raw HTTP response succeeded. Null tags are sent as
     * an empty list.
     */
    suspend fun registerNotificationToken(
        token: String?,
        userId: String?,
        tags: List<String>?,
        appKey: String?,
        context: Context,
    ): Boolean {
        val versionCode = DeviceInfo.getVersionCode(context)
        val tagList = tags ?: emptyList()
        val languageCode: String = DeviceInfo.getLanguageCode()
        val regionCode: String = DeviceInfo.getRegionCode()
        val zone = TimeZone.getDefault()
        // Uses the zone's offset at the current instant, so daylight saving is included.
        val offset = zone.getOffset(Calendar.getInstance(zone).timeInMillis)
        // UTC offset as +HHMM / -HHMM
        val utcOffset = String.format(
            Locale.US,
            "%s%02d%02d",
            if (offset >= 0) "+" else "-",
            Math.abs(offset / 3600000),
            Math.abs(offset / 60000 % 60),
        )
        // For example, an offset of -19800000 ms gives sign "-", hours abs(-5) = 5 and minutes
        // abs(-330 % 60) = 30, so "-0530".
        val versionName = AppDetails.getVersionName(context)
        val installId = PushSettings.installId ?: ""
        val notificationToken = NotificationToken(
            token, versionCode, userId, tagList, languageCode, regionCode, utcOffset, versionName, installId,
        )
        val response = (ref1 as NotificationService).registerToken(appKey, ref2 as String, notificationToken)
        return response.raw.isSuccessful
    }

    /**
     * Classifies a trigger registration failure and decides whether to retry, back off or drop the
     * trigger in ref1. It must run on the worker thread and always clears the registering flag.
     */
    fun handleRegistrationError(throwable: Throwable) {
        val registrar = ref2 as TriggerRegistrar
        registrar.checkOnWorkerThread()
        registrar.registering = false
        val host = registrar.host as MeasurementHost
        // 1 = retriable, 2 = retry with backoff, 3 = fatal
        val outcome: Int
        // With the classification flag off, or with a null message, every error is treated as
        // outcome 2.
        if (host.config.isEnabled(null, FeatureFlags.TRIGGER_ERROR_CLASSIFICATION)) {
            val message = throwable.message
            registrar.backgroundRestricted = false
            if (message != null) {
                if (throwable is IllegalStateException
                    || message.contains("garbage collected")
                    || throwable.javaClass.simpleName == "ServiceUnavailableException"
                ) {
                    // A retriable error whose message mentions "Background" marks the registrar as
                    // background restricted; the flag is reset to false for every classified
                    // error.
                    if (message.contains("Background")) {
                        registrar.backgroundRestricted = true
                    }

                    outcome = 1
                } else if (throwable is SecurityException && !message.endsWith("READ_DEVICE_CONFIG")) {
                    outcome = 3
                } else {
                    outcome = 2
                }
            } else {
                outcome = 2
            }
        } else {
            outcome = 2
        }

        val trigger = ref1 as zzog

        when (outcome) {
            1 -> {
                registrar.log().warn.log(
                    MeasurementLog.wrap(host.appInfo().appId()),
                    MeasurementLog.wrap(throwable.toString()),
                    "registerTriggerAsync failed with retriable error. Will try later. App ID, throwable",
                )
                // A retriable error re-queues the trigger and resets the delay without scheduling
                // a retry.
                registrar.retryDelaySeconds = 1
                registrar.pendingTriggers().add(trigger)
            }
            2 -> {
                // The trigger is re-queued before the delay check, so it stays pending even when
                // no retry is scheduled.
                registrar.pendingTriggers().add(trigger)
                // If the maximum is 16, retries are scheduled after 1, 2, 4, 8 and 16 seconds; the
                // next failure sees 32 > 16, resets to 1 and schedules nothing.
                if (registrar.retryDelaySeconds > (FeatureFlags.MAX_TRIGGER_RETRY_DELAY.get(null) as Int)) {
                    registrar.retryDelaySeconds = 1
                    registrar.log().warn.log(
                        MeasurementLog.wrap(host.appInfo().appId()),
                        MeasurementLog.wrap(throwable.toString()),
                        "registerTriggerAsync failed. May try later. App ID, throwable",
                    )
                    return
                }
                registrar.log().warn.log(
                    "registerTriggerAsync failed. App ID, delay in seconds, throwable",
                    MeasurementLog.wrap(host.appInfo().appId()),
                    MeasurementLog.wrap(registrar.retryDelaySeconds.toString()),
                    MeasurementLog.wrap(throwable.toString()),
                )
                val delaySeconds = registrar.retryDelaySeconds

                // The delayed task is created once and reused for later retries.
                if (registrar.retryTask == null) {
                    registrar.retryTask = DelayedTask(registrar, host, 1)
                }

                registrar.retryTask.schedule(delaySeconds * 1000L)
                // Doubles the delay for the next failure after scheduling the current one.
                registrar.retryDelaySeconds = registrar.retryDelaySeconds shl 1
            }
            3 -> {
                registrar.log().error.log(
                    MeasurementLog.wrap(host.appInfo().appId()),
                    throwable,
                    "registerTriggerAsync failed. Dropping URI. App ID, Throwable",
                )
                // A fatal error records the trigger's source before moving to the next trigger.
                saveUriSources()
                registrar.retryDelaySeconds = 1
                registrar.processNextTrigger()
            }
        }
    }

    /**
     * Merges the trigger in ref1 into the stored source map, where an existing entry for the same
     * key is replaced, and saves the whole map back as parallel key and timestamp arrays in the
     * map's index order.
     */
    fun saveUriSources() {
        val registrar: WorkerComponent = ref2 as TriggerRegistrar
        val sources = registrar.store().readUriSources()
        val trigger = ref1 as zzog
        sources.put(trigger.c, trigger.b)
        val store = registrar.store()
        val sourceIds = IntArray(sources.size())
        val timestamps = LongArray(sources.size())
        for (i in 0 until sources.size()) {
            sourceIds[i] = sources.keyAt(i)
            timestamps[i] = sources.valueAt(i) as Long
        }
        val bundle = Bundle()
        bundle.putIntArray("uriSources", sourceIds)
        bundle.putLongArray("uriTimestamps", timestamps)
        store.uriSourcesPref.set(bundle)
    }

    @Throws(IOException::class)
    fun openFileForWrite(): FileSink {
        // Keeps the last good copy: an existing base file is renamed to the backup file, or
        // deleted when a backup already exists. A failed rename is only logged.
        val baseFile = ref1 as File
        if (baseFile.exists()) {
            val backupFile = ref2 as File
            if (!backupFile.exists()) {
                if (!baseFile.renameTo(backupFile)) {
                    MediaUtil.logWarning("AtomicFile", "Couldn't rename file $baseFile to backup file $backupFile")
                }
            } else {
                baseFile.delete()
            }
        }

        try {
            return FileSink(baseFile)
        } catch (e: FileNotFoundException) {
            // On a missing directory the parents are created and the open is tried once more;
            // mkdirs returning false, including when the directory already exists, ends in an
            // IOException.
            val parentFile = baseFile.parentFile
            if (parentFile == null || !parentFile.mkdirs()) {
                throw IOException("Couldn't create $baseFile", e)
            } else {

                try {
                    return FileSink(baseFile)
                } catch (retryError: FileNotFoundException) {
                    throw IOException("Couldn't create $baseFile", retryError)
                }
            }
        }
    }

    /**
     * Synchronized so that concurrent first calls build only one copy; the copy is a snapshot of
     * the ref1 map, and changes made to ref1 after the first call are not seen.
     */
    @Synchronized
    fun getUnmodifiableMap(): Map<*, *> {
        if (ref2 as Map<*, *>? == null) {
            ref2 = Collections.unmodifiableMap(HashMap(ref1 as HashMap<Any?, Any?>))
        }
        return ref2 as Map<*, *>
    }
}
