/*
 * Routes callbacks from many unrelated listener interfaces into a single untyped delegate object,
 * which each method casts to the one type it needs. The constructor picked decides what the
 * delegate holds, so a method only works on an adapter built with a matching delegate; otherwise
 * its cast throws ClassCastException. The work covers several areas: image memory-cache lookup and
 * key building, crash-report queries and a transactional insert, wrapping ad HTML in a sandboxed
 * iframe, install-referrer handling, window-inset dispatch, connection callbacks run under a lock,
 * and ad-bid callbacks. The companion sends a bid-token POST and turns every outcome into a result
 * object instead of throwing. The delegate is the only state the methods share.
 */
package app.adapter2

import accessibility.ViewCommand
import adsmanager.core.configuration.Configurations
import adsmanager.core.internal.BidTokenHeaders
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.CancellationSignal
import android.os.RemoteException
import android.util.Base64
import android.view.View
import android.view.WindowManager
import androidx.coordinatorlayout.widget.CoordinatorLayout
import audio.AudioRenderer
import audio.DispatchTask
import callback.CallbackHandle
import chain.InterceptorChain
import checks.BitmapChecks
import coil.memory.MemoryCache
import com.amazon.device.ads.AdError
import com.amazon.device.ads.DTBAdCallback
import com.amazon.device.ads.DTBAdResponse
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener
import com.android.installreferrer.api.ReferrerDetails
import com.applovin.mediation.ads.MaxInterstitialAd
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.internal.K_2
import com.google.android.gms.common.api.internal.l_2
import com.google.android.gms.common.api.internal.y_2
import com.google.android.material.behavior.SwipeDismissBehavior
import com.google.protobuf.InvalidProtocolBufferException
import com.moloco.sdk.internal.MolocoLogger
import com.moloco.sdk.internal.error.crash.data.local.CrashReportDb_Impl
import com.unity3d.mediation.impression.LevelPlayImpressionData
import com.unity3d.mediation.impression.LevelPlayImpressionDataListener
import common.AssetLoader
import common.CachePolicies
import compat.legacy.LegacyHelper
import compat.modern.ModernHelper
import config.Definition
import coordinator.ChildLayoutParams
import dbutil.QueryRunner
import decode.SizeMath
import display.DisplayListener
import drm.DrmConstants
import helpers.Extensions
import holder.InstanceHolder
import httpclient.RequestClient
import httpcontent.OutgoingBody
import httpmodel.ContentTypes
import httpmodel.RequestMethod
import httpmodel.StatusCode
import httprequest.RequestBuilder
import httprequest.RequestBuilders
import httpresponse.Response
import httpstatement.RequestStatement
import imagetarget.DrawableTarget
import imageutils.RequestChecks
import inject.InstanceFactory
import keys.CacheKeyer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import loader.ImageLoaderImpl
import loader.LoadEventListener
import media.DisplayHelper
import memory.CachedValue
import memory.MemoryCacheImpl
import memory.WeakEntry
import network.ResponseHandler
import painter.ImagePainter
import painter.StateUpdate
import registry.DefinitionRegistry
import request.LoadOptions
import request.LoadRequest
import request.LoadSuccess
import safety.CrashGuard
import schema.EventsSchemaManager
import session.PlaybackSession
import size.PixelDimension
import size.TargetSize
import storage.InsertAdapter
import timeouts.RequestTimeoutException
import typeinfo.BodyType
import util.IntCollector
import util.Logger
import viewcompat.InsetsListener
import viewcompat.WindowInsetsState
import java.io.File
import java.io.IOException
import java.net.UnknownHostException
import java.util.Objects
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicLong
import java.util.concurrent.atomic.AtomicReference
import kotlin.reflect.typeOf

class CallbackAdapter : InstanceProvider,
    DrawableTarget,
    DisplayHelper,
    ViewCommand,
    ResponseHandler,
    InstanceFactory,
    InstallReferrerStateListener,
    K_2,
    LevelPlayImpressionDataListener,
    DTBAdCallback,
    InsetsListener
{
    // The only state. Every method casts it to a specific type, and the companion's
    // requestBidToken reads it directly, so it is exposed as a plain field.
    @JvmField
    var delegate: Any? = null

    constructor(delegate: Any?) {
        this.delegate = delegate
    }

    constructor(delegate: Any?, extra: Any?) {
        this.delegate = delegate
    }

    constructor(definition: Definition) {
        delegate = AtomicLong(0L)
    }

    constructor(dao: com.moloco.sdk.internal.error.crash.data.local.e_2) {
        delegate = dao
    }

    // The kind selects the delegate, and each method needs a matching kind. For example, kind 8
    // gives the IntCollector that onStateChanged casts to, and kind 12 gives the
    // DefinitionRegistry that applyConfig uses. Any unlisted kind, including 0, falls to the
    // SDK-level branch.
    constructor(kind: Int) {
        delegate = when (kind) {
            4 -> CopyOnWriteArrayList<Any?>()
            8 -> IntCollector(1)
            11 -> AtomicReference<Any?>(null)
            12 -> DefinitionRegistry()
            // Matches two or more dot-separated lowercase segments, each starting with a letter:
            // "com.example" and "a.b2" match, while "com", "Com.x" and "a.1b" do not.
            21 -> Regex("^[a-z][a-z0-9]*(\\.[a-z][a-z0-9]*)+$")
            22 -> Dispatchers.IO
            else -> if (Build.VERSION.SDK_INT >= 28) ModernHelper(1) else LegacyHelper(0)
        }
    }

    constructor(context: Context) {
        delegate = com.facebook.appevents.k_2(context, null)
    }

    constructor()

    // Needs the kind-12 constructor. The definition is turned into a configuration by the
    // registry, and that configuration is registered globally with Configurations.
    fun applyConfig(definition: Definition) {
        Configurations.register((delegate as DefinitionRegistry).create(definition))
    }

    fun attachSession(session: PlaybackSession) {}

    // Passes every argument through unchanged, so null error, body or headers reach the receiver
    // as null.
    override fun reportResponse(
        source: String,
        status: Int,
        error: IOException?,
        body: ByteArray?,
        headers: Map<*, *>?
    ) {
        (delegate as ResponseReceiver).onResponse(source, status, error, body, headers)
    }

    override fun onPlaceholder(drawable: Drawable?) {}

    // A null drawable is still passed on, as a null painter in the state update, rather than being
    // skipped.
    override fun onDrawableError(drawable: Drawable?) {
        val painter = delegate as ImagePainter
        val converted = if (drawable != null) painter.toPainter(drawable) else null
        painter.updateState(StateUpdate(converted))
    }

    // Requires a WindowManager delegate and reports its default display to the listener on every
    // call.
    override fun applyDisplay(listener: DisplayListener) {
        listener.onDisplayChanged((delegate as WindowManager).defaultDisplay)
    }

    override fun onPlaceholderCleared(drawable: Drawable?) {}

    // The bundle is not read. With i locked, g is set to RESULT_SUCCESS and then l_2.h runs; the
    // unlock sits in finally, so an exception from h still releases the lock.
    override fun f(bundle: Bundle?) {
        val client = delegate as l_2
        client.i.lock()
        try {
            client.g = ConnectionResult.RESULT_SUCCESS
            l_2.h(client)
        } finally {
            client.i.unlock()
        }
    }

    // Dismisses only when behavior.a accepts the view. Direction d combines with layout direction:
    // d=0 in RTL or d=1 in LTR slides the view left by its width, and every other case slides it
    // right. For example, d=0 in LTR moves a 300px view +300. The view is then made transparent,
    // and the optional listener b is told.
    override fun dismissView(view: View): Boolean {
        val behavior = delegate as SwipeDismissBehavior<*>
        if (behavior.a(view)) {
            val isRtl = view.layoutDirection == View.LAYOUT_DIRECTION_RTL
            val direction = behavior.d
            val toLeft = (direction == 0 && isRtl) || (direction == 1 && !isRtl)
            view.offsetLeftAndRight(if (toLeft) -view.width else view.width)
            view.alpha = 0.0f
            behavior.b?.onDismiss(view)
            return true
        }
        return false
    }

    // Each call builds a new EventsSchemaManager from the held Context, with a fixed database name
    // and schema version.
    override fun get(): Any {
        val context = (delegate as InstanceHolder).instance as Context
        return EventsSchemaManager(context, "com.google.android.datatransport.events", EventsSchemaManager.SCHEMA_VERSION)
    }

    // Runs a query with no bind arguments, oldest created_at_ms first, through QueryRunner with a
    // fresh CancellationSignal. Each row entity is mapped to the model using its fields a–e, g, h
    // and i.
    suspend fun getAll(): ArrayList<com.moloco.sdk.internal.error.crash.model.s_2> {
        val dao = delegate as com.moloco.sdk.internal.error.crash.data.local.e_2
        val query = androidx.room.q_2.b(0, "SELECT * FROM crash_reports ORDER BY created_at_ms ASC")
        val signal = CancellationSignal()
        val callable = com.moloco.sdk.internal.error.crash.data.local.b_2(dao, query, 1)
        @Suppress("UNCHECKED_CAST")
        val reports = QueryRunner.execute(dao.a as CrashReportDb_Impl, signal, callable)
                as Iterable<com.moloco.sdk.internal.error.crash.data.local.f>
        // Presizes the list to the row count when the result is a Collection, otherwise to 10.
        val list = ArrayList<com.moloco.sdk.internal.error.crash.model.s_2>(
            if (reports is Collection<*>) reports.size else 10
        )
        for (report in reports) {
            list.add(
                com.moloco.sdk.internal.error.crash.model.s_2(
                    report.a, report.b, report.c, report.d, report.e, report.g, report.h, report.i
                )
            )
        }
        return list
    }

    // Builds an entity with id 0, two zeroed counters and the given timestamps. The insert then
    // runs inside a blocking transaction.
    fun insert(
        eventId: String,
        message: String?,
        stackTrace: String?,
        metadata: String?,
        createdAtMs: Long,
        updatedAtMs: Long
    ): Long? {
        val entity = com.moloco.sdk.internal.error.crash.data.local.f(
            0L, eventId, message, stackTrace, metadata, createdAtMs, 0, 0L, updatedAtMs
        )
        val dao = delegate as com.moloco.sdk.internal.error.crash.data.local.e_2
        val db: androidx.room.n_2 = dao.a as CrashReportDb_Impl
        // Room refuses this blocking call when it runs inside a suspending transaction, so the
        // check comes before beginTransaction.
        db.assertNotSuspendingTransaction()
        db.beginTransaction()
        val rowId = try {
            val adapter = dao.b as InsertAdapter
            val statement = adapter.acquire()
            // The statement is released in finally even when bind or executeInsert throws, so the
            // adapter can hand it out again.
            val inserted = try {
                adapter.bind(statement, entity)
                statement.executeInsert()
            } finally {
                adapter.release(statement)
            }
            // Marked successful only after the insert returns. If anything throws first,
            // endTransaction rolls the transaction back instead of committing it.
            db.setTransactionSuccessful()
            inserted
        } finally {
            db.endTransaction()
        }
        // SQLite executeInsert returns -1 when no row was inserted, and that case is reported as
        // null.
        if (rowId != -1L) {
            return rowId
        }
        return null
    }

    // Loading either script asset can throw IOException. The ad HTML gets a viewport tag and
    // zero-margin styling, and its exact `<script src="mraid.js">` tag is swapped for the inline
    // script. Matching is case-sensitive, so any other spelling of the tag is left alone.
    @Throws(IOException::class)
    fun wrapAdHtml(html: String): String {
        val assets = delegate as AssetLoader
        val mraidJs = assets.load("mraid.js")
        val bridgeJs = assets.load("mraid-bridge.js")
        val bytes = ("\n        <meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> \n        <style> body { margin:0; padding:0; overflow:hidden; } </style>\n        " + html)
            .replace("<script src=\"mraid.js\"></script>", "<script>$mraidJs</script>", false)
            .trimIndent()
            .toByteArray(Charsets.UTF_8)
        // The decorated ad markup is embedded as a base64 data URI. The bridge script runs in the
        // outer page, while the ad runs in an iframe sandboxed to allow-scripts and
        // allow-same-origin.
        val encoded = Base64.encodeToString(bytes, Base64.NO_PADDING)
        return ("\n            <script>" + bridgeJs
                + "</script>\n            <iframe id=\"adFrame\"\n                style=\"width:100vw; height:100vh; border:none;\"\n                src=\"data:text/html;base64,"
                + encoded
                + "\"\n                sandbox=\"allow-scripts allow-same-origin\"\n            >\n            </iframe>\n        ")
            .trimIndent()
    }

    fun detachSession(session: PlaybackSession) {}

    // Only enabled changes are collected; a disabled change is ignored. Requires the kind-8
    // constructor.
    fun onStateChanged(value: Int, enabled: Boolean) {
        val collector = delegate as IntCollector
        if (enabled) {
            collector.add(value)
            return
        }
    }

    // Binds id to the query's only placeholder, position 1. Returns null when no row matches;
    // otherwise the row is mapped the same way as in getAll.
    suspend fun getById(id: Long): com.moloco.sdk.internal.error.crash.model.s_2? {
        val dao = delegate as com.moloco.sdk.internal.error.crash.data.local.e_2
        val query = androidx.room.q_2.b(1, "SELECT * FROM crash_reports WHERE id = ?")
        query.U(1, id)
        val signal = CancellationSignal()
        val callable = com.moloco.sdk.internal.error.crash.data.local.b_2(dao, query, 0)
        val report = QueryRunner.execute(dao.a as CrashReportDb_Impl, signal, callable)
                as com.moloco.sdk.internal.error.crash.data.local.f?
        if (report != null) {
            return com.moloco.sdk.internal.error.crash.model.s_2(
                report.a, report.b, report.c, report.d, report.e, report.g, report.h, report.i
            )
        }
        return null
    }

    // Stores the bid error as a local extra on the interstitial and then loads it anyway, so an ad
    // load follows failure just as it follows success.
    override fun onFailure(error: AdError) {
        val interstitial = delegate as MaxInterstitialAd
        interstitial.setLocalExtraParameter("amazon_ad_error", error)
        interstitial.loadAd()
    }

    // Drops the impression when the provider's coroutine scope is no longer active. Each field is
    // copied inside its own runCatching, so a getter or setter that throws skips only that field,
    // and null fields are left unset. Revenue is widened to Double. The built message is wrapped
    // and handed to a coroutine launched in that scope.
    override fun onImpressionSuccess(impressionData: LevelPlayImpressionData) {
        val provider = delegate as com.moloco.sdk.internal.ilrd.provider.g_2
        if (!provider.a.isActive) {
            return
        }
        val builder = com.moloco.sdk.j0_2.p()
        runCatching {
            impressionData.auctionId?.let { builder.d(it) }
        }
        runCatching {
            impressionData.adFormat?.let { builder.b(it) }
        }
        runCatching {
            impressionData.adNetwork?.let { builder.j(it) }
        }
        runCatching {
            impressionData.instanceName?.let { builder.i(it) }
        }
        runCatching {
            impressionData.instanceId?.let { builder.h(it) }
        }
        runCatching {
            impressionData.country?.let { builder.e(it) }
        }
        runCatching {
            impressionData.placement?.let { builder.k(it) }
        }
        runCatching {
            impressionData.revenue?.let { builder.m(it.toDouble()) }
        }
        runCatching {
            impressionData.precision?.let { builder.l(it) }
        }
        runCatching {
            impressionData.ab?.let { builder.a(it) }
        }
        runCatching {
            impressionData.segmentName?.let { builder.n(it) }
        }
        runCatching {
            impressionData.encryptedCPM?.let { builder.g(it) }
        }
        runCatching {
            impressionData.creativeId?.let { builder.f(it) }
        }
        val message = builder.build() as com.moloco.sdk.j0_2
        val data = com.moloco.sdk.internal.ilrd.t_2(message)
        @Suppress("UNCHECKED_CAST")
        provider.a.launch(
            block = com.moloco.sdk.internal.ilrd.provider.f(provider, data, null)
                    as suspend CoroutineScope.() -> Unit
        )
    }

    override fun onInstallReferrerServiceDisconnected() {}

    // Returns at once when CrashGuard has flagged this adapter. Among non-OK codes, only
    // FEATURE_NOT_SUPPORTED sets is_referrer_updated; every other failure code leaves the flag as
    // it was. Any throwable is handed to CrashGuard rather than rethrown.
    override fun onInstallReferrerSetupFinished(responseCode: Int) {
        if (CrashGuard.isCrashing(this)) {
            return
        }
        val client = delegate as InstallReferrerClient
        try {
            if (responseCode != InstallReferrerClient.InstallReferrerResponse.OK) {
                if (responseCode == InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED) {
                    com.facebook.s_2.a().getSharedPreferences("com.facebook.sdk.appEventPreferences", Context.MODE_PRIVATE)
                        .edit()
                        .putBoolean("is_referrer_updated", true)
                        .apply()
                }
            } else {
                // A RemoteException ends the connection and returns before the flag is set.
                val details: ReferrerDetails = try {
                    client.installReferrer
                } catch (e: RemoteException) {
                    // The connection is closed before returning when the referrer can't be read
                    try {
                        client.endConnection()
                    } catch (ignored: Exception) {
                    }
                    return
                }
                val referrer = details.installReferrer
                // The referrer is stored only when it starts with one of the two prefixes: "fb123"
                // is stored, "utm_source=x" is not. In both cases the flag is set afterwards.
                if (referrer != null && (referrer.startsWith("fb") || referrer.startsWith("facebook"))
                    && !CrashGuard.isCrashing(com.facebook.appevents.k_2::class.java)
                ) {
                    // A failed write is reported against the k_2 class, not this adapter, and the
                    // flag is still set.
                    try {
                        com.facebook.s_2.a().getSharedPreferences("com.facebook.sdk.appEventPreferences", Context.MODE_PRIVATE)
                            .edit()
                            .putString("install_referrer", referrer)
                            .apply()
                    } catch (e: Throwable) {
                        CrashGuard.handleThrowable(com.facebook.appevents.k_2::class.java, e)
                    }
                }
                com.facebook.s_2.a().getSharedPreferences("com.facebook.sdk.appEventPreferences", Context.MODE_PRIVATE)
                    .edit()
                    .putBoolean("is_referrer_updated", true)
                    .apply()
            }
            // Runs on every path that reaches here, OK or not; errors while closing are ignored.
            try {
                client.endConnection()
            } catch (e: Exception) {
            }
        } catch (e: Throwable) {
            CrashGuard.handleThrowable(this, e)
        }
    }

    override fun onSuccess(response: DTBAdResponse) {
        val interstitial = delegate as MaxInterstitialAd
        interstitial.setLocalExtraParameter("amazon_ad_response", response)
        interstitial.loadAd()
    }

    // Returns nothing unless the request's memory policy allows reads. The strong cache is checked
    // first. The weak cache is then searched under its own monitor, and the first entry whose
    // bitmap is still alive wins.
    fun findCachedBitmap(request: LoadRequest, key: MemoryCache.Key, size: TargetSize, scale: Int): CachedValue? {
        if (CachePolicies.readEnabled(request.memoryCachePolicy)) {
            val cache = (delegate as ImageLoaderImpl).memoryCacheLazy.value as MemoryCacheImpl?
            var value: CachedValue? = null
            if (cache != null) {
                value = cache.strongCache.get(key)
                if (value == null) {
                    val weakCache = cache.weakCache
                    value = synchronized(weakCache) {
                        val entries = (weakCache.entries as LinkedHashMap<*, *>)[key] as ArrayList<*>?
                        var found: CachedValue? = null
                        if (entries != null) {
                            val count = entries.size
                            for (i in 0 until count) {
                                val entry = entries[i] as WeakEntry
                                val bitmap = entry.bitmap.get() as Bitmap?
                                val candidate = if (bitmap != null) CachedValue(bitmap, entry.extras) else null
                                if (candidate != null) {
                                    found = candidate
                                    break
                                }
                            }
                            // The counter is compared before it is incremented, so cleanUp runs on
                            // the first pass that finds it already at 10 or more.
                            if (weakCache.operationsSinceCleanUp++ >= 10) {
                                weakCache.cleanUp()
                            }
                        }
                        found
                    }
                }
            }
            val cached = value
            if (cached != null) {
                val bitmap = cached.bitmap
                val config = bitmap.config
                val matches = run check@{
                    // A null bitmap config is checked as ARGB_8888.
                    if (!BitmapChecks.isValid(request, config ?: Bitmap.Config.ARGB_8888)) {
                        return@check false
                    }
                    val isSampled = cached.extras["coil#is_sampled"] as? Boolean ?: false
                    // An ORIGINAL-size request accepts only bitmaps that were not sampled down.
                    if (size == TargetSize.ORIGINAL) {
                        return@check !isSampled
                    }
                    // When the key records a transformation size, only an exact string match with
                    // the requested size counts.
                    val transformationSize = key.b["coil#transformation_size"] as String?
                    if (transformationSize != null) {
                        return@check transformationSize == size.toString()
                    }
                    val width = bitmap.width
                    val height = bitmap.height
                    val widthDimension = size.width
                    // A dimension that is not in pixels counts as Int.MAX_VALUE, which the exact
                    // check treats as any size.
                    val dstWidth = if (widthDimension is PixelDimension) widthDimension.px else Int.MAX_VALUE
                    val heightDimension = size.height
                    val dstHeight = if (heightDimension is PixelDimension) heightDimension.px else Int.MAX_VALUE
                    val multiplier = SizeMath.computeMultiplier(width, height, dstWidth, dstHeight, scale)
                    val allowInexact = RequestChecks.allowInexactSize(request)
                    // With inexact sizes allowed, the multiplier is capped at 1.0, and a match on
                    // either side is enough. For example, a multiplier of 0.5 on a 200px-wide
                    // bitmap gives 100, which matches a 100px target. Without inexact sizes, both
                    // sides must be within 1px: a 200x100 bitmap fits a 200x101 target.
                    if (allowInexact) {
                        val downsample = if (multiplier > 1.0) 1.0 else multiplier
                        if (Math.abs(dstWidth - downsample * width) <= 1.0 || Math.abs(dstHeight - downsample * height) <= 1.0) {
                            return@check true
                        }
                    } else if ((dstWidth == Int.MIN_VALUE || dstWidth == Int.MAX_VALUE || Math.abs(dstWidth - width) <= 1)
                        && (dstHeight == Int.MIN_VALUE || dstHeight == Int.MAX_VALUE || Math.abs(dstHeight - height) <= 1)
                    ) {
                        return@check true
                    }
                    // Otherwise the bitmap is rejected when an exact size was required and the
                    // multiplier isn't 1, or when it would be scaled up from a sampled bitmap.
                    !(multiplier != 1.0 && !allowInexact || multiplier > 1.0 && isSampled)
                }
                if (matches) {
                    return cached
                }
            }
        }
        return null
    }

    fun getCallback(): CallbackHandle {
        return delegate as CallbackHandle
    }

    // Alternates on flag h, with i locked. When h is set, it is cleared and l_2.g runs with the
    // cause. When h is clear, it is set and b is told the connection is suspended. So two calls in
    // a row take different paths.
    override fun r(cause: Int) {
        val client = delegate as l_2
        client.i.lock()
        try {
            if (client.h) {
                client.h = false
                l_2.g(client, cause)
            } else {
                client.h = true
                client.b.onConnectionSuspended(cause)
            }
        } finally {
            client.i.unlock()
        }
    }

    // Does nothing unless the insets differ from those stored in o; Objects.equals also covers a
    // null o. The layout skips drawing only when there is no top inset and no background.
    override fun onApplyInsets(view: View, insets: WindowInsetsState): WindowInsetsState {
        var current = insets
        val layout = delegate as CoordinatorLayout
        if (!Objects.equals(layout.o, current)) {
            layout.o = current
            val hasTopInset = current.systemWindowInsetTop() > 0
            layout.p = hasTopInset
            layout.setWillNotDraw(!hasTopInset && layout.background == null)
            // Insets go to the behaviors of fitsSystemWindows children in child order. Each
            // behavior receives what the previous one returned, and the loop stops at the first
            // consumed result.
            if (!current.impl.isConsumed()) {
                val childCount = layout.childCount
                for (i in 0 until childCount) {
                    val child = layout.getChildAt(i)
                    if (child.fitsSystemWindows) {
                        val behavior = (child.layoutParams as ChildLayoutParams).behavior
                        if (behavior != null) {
                            current = behavior.onApplyWindowInsets(layout, child, current)
                            if (current.impl.isConsumed()) {
                                break
                            }
                        }
                    }
                }
            }
            layout.requestLayout()
        }
        return current
    }

    val uuid: UUID
        get() = DrmConstants.SCHEME_UUID

    val version: Int
        get() = 1

    override fun unregister() {}

    // False when the connection d is null; otherwise the result of d.d().
    fun isConnected(): Boolean {
        val connection = (delegate as y_2).d
        return connection != null && connection.d()
    }

    // Walks the keyers in registration order and uses the first whose registered class is
    // assignable from the data's class. With no matching keyer, no key is built.
    fun computeCacheKey(
        request: LoadRequest,
        data: Any,
        options: LoadOptions,
        listener: LoadEventListener
    ): MemoryCache.Key? {
        val keyers = (delegate as ImageLoaderImpl).components.keyers
        val count = keyers.size
        var index = 0
        var base: String? = null
        while (true) {
            if (index >= count) {
                base = null
                break
            }
            val pair = keyers[index] as Pair<*, *>
            val keyer = pair.first
            if ((pair.second as Class<*>).isAssignableFrom(data.javaClass)) {
                when ((keyer as CacheKeyer).kind) {
                    0 -> {
                        // A file key is its path and last-modified time, for example
                        // "/a/b.png:42", so a rewritten file gets a new key.
                        val file = data as File
                        base = file.path + ":" + file.lastModified()
                    }

                    else -> {
                        val uri = data as Uri
                        // Resource URIs get the night-mode bits of uiMode (mask 0x30) appended, so
                        // light and dark variants are cached apart. Other URIs use their plain
                        // string.
                        base = if (uri.scheme == "android.resource") {
                            val configuration = options.context.resources.configuration
                            uri.toString() + "-" + (configuration.uiMode and 0x30)
                        } else {
                            uri.toString()
                        }
                    }
                }
                if (base != null) {
                    break
                }
            }
            index++
        }
        if (base == null) {
            return null
        }
        val parameterMap = request.parameters.parameterMap as Map<*, *>
        val extras: Map<String, String>
        if (parameterMap.isEmpty()) {
            extras = emptyMap()
        } else {
            extras = LinkedHashMap()
            val iterator = parameterMap.entries.iterator()
            if (iterator.hasNext()) {
                // Parameter entries can't be turned into memory cache keys
                iterator.next().value!!
                throw ClassCastException()
            }
        }
        // With no extras, the key gets a shared empty map.
        if (extras.isEmpty()) {
            return MemoryCache.Key(base, emptyMap())
        }
        return MemoryCache.Key(base, LinkedHashMap(extras))
    }

    // Same locked path as f, but stores the given result in g instead of success before calling
    // l_2.h.
    override fun y(result: ConnectionResult) {
        val client = delegate as l_2
        client.i.lock()
        try {
            client.g = result
            l_2.h(client)
        } finally {
            client.i.unlock()
        }
    }

    // The error is always logged. The dispatch task is posted only when the dispatcher has a
    // handler; otherwise listeners never hear of it.
    fun onAudioSinkError(error: Exception) {
        Logger.error("MediaCodecAudioRenderer", "Audio sink error", error)
        val dispatcher = (delegate as AudioRenderer).eventDispatcher
        val handler = dispatcher.handler
        if (handler != null) {
            handler.post(DispatchTask(dispatcher, error, 6))
        }
    }

    companion object {
        @JvmStatic
        suspend fun requestBidToken(adapter: CallbackAdapter, url: String): Any {
            val response: Response = try {
                val client = adapter.delegate as RequestClient
                val builder = RequestBuilder()
                builder.setMethod(RequestMethod.POST)
                RequestBuilders.url(builder, url)
                RequestBuilders.headers(builder, BidTokenHeaders(adapter))
                Extensions.contentType(builder, ContentTypes.PROTOBUF)
                val body: Any = buildBidTokenRequestBody()
                if (body is OutgoingBody) {
                    builder.body = body
                    builder.setBodyType(null)
                } else {
                    builder.body = body
                    // typeOf can throw on some runtimes, so a null type is passed on and the body
                    // type then relies on the class alone.
                    val kType = try {
                        typeOf<ByteArray>()
                    } catch (e: Throwable) {
                        null
                    }
                    builder.setBodyType(BodyType(ByteArray::class, kType))
                }
                Extensions.timeout(builder, 2800L)
                builder.setMethod(RequestMethod.POST)
                RequestStatement(builder, client).execute() as Response
            } catch (e: RequestTimeoutException) {
                MolocoLogger.error("BidTokenApi", "Request timeout exception", e)
                return com.moloco.sdk.internal.H_2(
                    com.moloco.sdk.internal.v_2("bidtoken request failed due to timeout", -101)
                )
            } catch (e: UnknownHostException) {
                MolocoLogger.error("BidTokenApi", "Unknown Host Request exception", e)
                return com.moloco.sdk.internal.H_2(
                    com.moloco.sdk.internal.v_2("bidtoken request failed due to not being able to connect to host", -102)
                )
            } catch (e: Exception) {
                MolocoLogger.error("BidTokenApi", "Bid Token API Request exception", e)
                return com.moloco.sdk.internal.H_2(
                    com.moloco.sdk.internal.v_2("bidtoken request failed due to unknown exception", -100)
                )
            }
            // Only OK responses are parsed. Other failures while reading the body are not caught
            // here; only protobuf parse errors become a PARSE_ERROR result.
            if (response.status() == StatusCode.OK) {
                try {
                    val kType = try {
                        typeOf<ByteArray>()
                    } catch (e: Throwable) {
                        null
                    }
                    val received = response.call().receiveBody(BodyType(ByteArray::class, kType))
                    val parsed = com.moloco.sdk.g_2.f(received as ByteArray)
                    val bidToken = parsed.b()
                    val pk = parsed.d()
                    // The third part is g_2 built from the parsed sub-message when parsed.e() is
                    // true, and the shared f.a otherwise.
                    return com.moloco.sdk.internal.I_2(
                        com.moloco.sdk.internal.services.bidtoken.m_2(
                            bidToken,
                            pk,
                            if (parsed.e()) com.moloco.sdk.internal.services.bidtoken.g_2(parsed.c().c())
                            else com.moloco.sdk.internal.services.bidtoken.f.a
                        )
                    )
                } catch (e: InvalidProtocolBufferException) {
                    return com.moloco.sdk.internal.H_2(
                        com.moloco.sdk.internal.v_2("Bidtoken parsing failed. Reason: $e", StatusCode.PARSE_ERROR.value)
                    )
                }
            }
            // Any non-OK status yields a failure that carries that status's numeric value.
            return com.moloco.sdk.internal.H_2(
                com.moloco.sdk.internal.v_2("bidtoken request failed", response.status().value)
            )
        }

        @JvmStatic
        fun buildBidTokenRequestBody(): ByteArray {
            return (com.moloco.sdk.c_2.b().build() as com.moloco.sdk.c_2).toByteArray()
        }

        /**
         * Wraps the cached bitmap in a drawable using the request context's resources. A missing
         * disk key or sampled flag defaults to null or false, and a null chain means
         * placeholderCached is false.
         */
        @JvmStatic
        fun buildSuccessResult(
            chain: InterceptorChain?,
            request: LoadRequest,
            key: MemoryCache.Key?,
            value: CachedValue
        ): LoadSuccess {
            val bitmap = value.bitmap
            val drawable = BitmapDrawable(request.context.resources, bitmap)
            val extras = value.extras
            val diskCacheKey = extras["coil#disk_cache_key"] as? String
            val isSampled = extras["coil#is_sampled"] as? Boolean ?: false
            val placeholderCached = chain != null && chain.placeholderCached
            return LoadSuccess(drawable, request, 1, key, diskCacheKey, isSampled, placeholderCached)
        }
    }
}
