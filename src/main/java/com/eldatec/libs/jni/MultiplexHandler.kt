/*
 * Bundles several unrelated callback and helper roles in one class. Each constructor fixes an
 * integer kind and stores that role's collaborators in the untyped delegate and target fields, and
 * every method casts those fields back to the types its role expects. A method used on an instance
 * built for another role therefore fails with a cast or null error. The roles cover wrapping an
 * action-mode callback, caching serializers, turning ad bid callbacks into bid objects, recording
 * purchases, persisting an installation record as JSON, creating closed-caption tracks and routing
 * their data, creating codec adapters, loading an extension constructor, starting a review request
 * and holding shared state. Only toString branches on kind; every other method relies on what the
 * fields hold.
 */
package com.eldatec.libs.jni

import actions.ModeCallback
import actions.ModeSession

import adsmanager.core.mediation.CreativeIncident
import adsmanager.core.mediation.CreativeObserver
import adsmanager.core.mediation.aps.ApsBid
import adsmanager.core.mediation.aps.ApsBidRequest
import adsmanager.network.aps.ApsBidLoader

import android.content.Context
import android.content.res.XmlResourceParser
import android.media.MediaCodec
import android.os.HandlerThread
import android.util.Log
import android.util.SparseArray
import android.util.Xml
import android.view.MenuItem

import apps.AppContainer

import billing.PurchaseInfo

import bytes.ByteReader

import codecs.CodecAdapterFactory
import codecs.CodecConfiguration

import com.amazon.aps.ads.ApsAd
import com.amazon.aps.ads.ApsAdError
import com.amazon.aps.ads.listeners.ApsAdRequestListener
import com.amazon.device.ads.AdError
import com.eldatec.libs.jni.logger.Logger
import com.google.android.gms.common.api.Status
import com.google.android.gms.internal.ads.ls
import com.google.android.gms.internal.play_billing.K0_2
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.gms.tasks.Tasks
import com.google.android.play.core.review.ReviewException
import com.moloco.sdk.internal.publisher.K_2
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.linear.freeze.e_2

import constraints.ConstraintEntry
import constraints.ConstraintGroup
import constraints.CustomAttributes

import debug.DebugUtil

import enums.EnumValues

import extensions.ExtensionLoader

import extractors.ExtractorSink
import extractors.StreamExtractor
import extractors.TrackSink

import formats.TrackFormat
import formats.TrackFormatBuilder

import installations.InstallationEntry

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.lang.reflect.Constructor
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean

import kotlin.reflect.KClass

import kotlinx.serialization.KSerializer

import menus.ModeMenu

import model.StateValue

import observers.StateListener

import org.json.JSONException
import org.json.JSONObject
import org.xmlpull.v1.XmlPullParserException

import playlog.PlayLogger

import preconditions.Checks

import purchases.PurchaseListener
import purchases.PurchaseStore

import review.ReviewClient
import review.ReviewRequest

import reviewerrors.ReviewErrors

import reviewservice.RequestTask

import serializers.SerializerHolder
import serializers.SerializerLookup

import state.StateHolder

import threads.ThreadSupplier

import trackids.TrackIdGenerator

import viewsupport.InsetsHelper
import viewsupport.ViewHelper

import windows.AnimationEndListener
import windows.AppCallback
import windows.WindowDelegate

/**
 * Shared implementation of several callbacks; [kind] selects which role an instance plays
 * and what [delegate] and [target] hold.
 */
class MultiplexHandler : ReviewManagerJNI, CreativeObserver, SerializerLookup, ApsAdRequestListener,
    PurchaseListener, CodecAdapterFactory, ModeCallback {

    /**
     * Set once by each constructor. Only toString reads it: value 2 prints the collected entries,
     * and any other value falls back to the default text.
     */
    @JvmField
    val kind: Int

    /**
     * The runtime type depends on the constructor: a callback, a list, a loader, a thread
     * supplier, a lazily created File and so on. Methods cast it without checking.
     */
    @JvmField
    var delegate: Any? = null

    /**
     * Like delegate, its type follows the constructor. It is public and mutable, so code outside
     * the class can also swap it.
     */
    @JvmField
    var target: Any? = null

    /**
     * Kind 1 leaves both fields null, so every method that casts them throws until they are
     * assigned.
     */
    constructor(): super() {
        this.kind = 1
    }

    /**
     * Kind 2 is a text builder: target's simple class name heads the output, and delegate collects
     * the entries passed to add.
     */
    constructor(instance: Any): super() {
        this.kind = 2
        Checks.checkNotNull(instance)
        this.target = instance
        this.delegate = ArrayList<String>()
    }

    /**
     * Kind 0 uses the application context, or the activity itself when that context is null.
     * requestReview reads the client back through field a of the stored b_2.
     */
    constructor(activity: CoreActivity): super() {
        this.kind = 0
        this.delegate = com.google.android.play.core.review.b_2(ReviewClient(activity.applicationContext ?: activity))
        this.target = activity
    }

    /**
     * Kind 11 keeps the caption formats and a sink array of the same size. createTracks fills the
     * array, and consume reads it, so consume before createTracks passes null slots.
     */
    constructor(params: List<TrackFormat>): super() {
        this.kind = 11
        this.delegate = params
        this.target = arrayOfNulls<TrackSink>(params.size)
    }

    /**
     * Kind 13 builds two ThreadSupplier instances from the same track type, with second arguments
     * 2 and 3. createAdapter takes one HandlerThread from each.
     */
    constructor(trackType: Int): super() {
        this.kind = 13
        this.delegate = ThreadSupplier(trackType, 2)
        this.target = ThreadSupplier(trackType, 3)
    }

    /**
     * Kind 10 serves the timestamp and value accessors. A null holder is stored as given, and each
     * accessor then throws on its cast. The StateListener is given this instance.
     */
    constructor(holder: StateHolder?): super() {
        this.kind = 10
        this.target = holder
        this.delegate = StateListener(this)
    }

    /**
     * Kind 3 forwards creative events to the target function. Only onAnalyzed and onBlocked use
     * it.
     */
    constructor(delegate: CreativeObserver, onMain: Function1<*, *>): super() {
        this.kind = 3
        this.delegate = delegate
        this.target = onMain
    }

    /**
     * Kind 6 persists the installation record. delegate starts null and is filled by getDataFile
     * on first use.
     */
    constructor(app: AppContainer): super() {
        this.kind = 6
        this.target = app
    }

    /**
     * Kind 8 answers one bid request. target keeps the request so both bid callbacks can rebuild
     * its slot and format, and delegate receives the resulting ApsBid.
     */
    constructor(onResult: Function1<*, *>, loader: ApsBidLoader, request: ApsBidRequest): super() {
        this.kind = 8
        this.delegate = onResult
        this.target = request
    }

    /**
     * Kind 7 keys its cache by Java class and fills misses with the supplied function.
     */
    constructor(compute: Function1<*, *>): super() {
        this.kind = 7
        this.delegate = compute
        this.target = ConcurrentHashMap<Class<*>, SerializerHolder>()
    }

    /**
     * Kind 5 uses the AtomicBoolean both as the lookup lock and as the record that the extension
     * class was missing.
     */
    constructor(loader: ExtensionLoader): super() {
        this.kind = 5
        this.delegate = loader
        this.target = AtomicBoolean(false)
    }

    /**
     * Kind 14 wraps another action-mode callback and adjusts the window delegate around its calls.
     */
    constructor(bridge: WindowDelegate, callback: ModeCallback): super() {
        this.kind = 14
        this.target = bridge
        this.delegate = callback
    }

    /**
     * Serves roles that no other constructor sets up, such as the purchase listener and the
     * constraint-set loader. Kind and both fields are stored exactly as passed.
     */
    constructor(kind: Int, delegate: Any?, target: Any?): super() {
        this.kind = kind
        this.delegate = delegate
        this.target = target
    }

    /**
     * Requests that insets be applied again on the sub-decor, then returns whatever the wrapped
     * callback decides for the prepared menu.
     */
    override fun onPrepareMode(mode: ModeSession, menu: ModeMenu): Boolean {
        val group = (target as WindowDelegate).subDecor
        InsetsHelper.requestApplyInsets(group)
        return (delegate as ModeCallback).onPrepareMode(mode, menu)
    }

    override fun onItemClicked(mode: ModeSession, item: MenuItem): Boolean {
        return (delegate as ModeCallback).onItemClicked(mode, item)
    }

    override fun onCreateMode(mode: ModeSession, menu: ModeMenu): Boolean {
        return (delegate as ModeCallback).onCreateMode(mode, menu)
    }

    /**
     * Looks up the key's Java class in the cache and calls the compute function only on a miss. A
     * null serializer is cached inside its holder too, so a class without one is not computed
     * again. If two threads miss at once both may compute, but putIfAbsent keeps the first stored
     * holder and both return it.
     */
    override fun serializerFor(key: KClass<*>): KSerializer<*>? {
        val cache = target as ConcurrentHashMap<Class<*>, SerializerHolder>
        val javaClass = e_2.i(key)
        var entry = cache[javaClass]
        if (entry == null) {
            entry = SerializerHolder((delegate as (Any?) -> Any?).invoke(key) as KSerializer<*>?)
            val previous = cache.putIfAbsent(javaClass, entry)
            if (previous != null) {
                entry = previous
            }
        }
        return entry.serializer
    }

    /**
     * Wraps the result in an a_2 with code 3, this instance and the text before passing it to the
     * target function. onBlocked does the same with code 4 and the incident.
     */
    override fun onAnalyzed(result: String) {
        (target as (Any?) -> Any?).invoke(com.unity3d.ads.core.domain.attribution.a_2(3, this, result))
    }

    override fun onBlocked(incident: CreativeIncident) {
        (target as (Any?) -> Any?).invoke(com.unity3d.ads.core.domain.attribution.a_2(4, this, incident))
    }

    /**
     * For kind 2 the output is the class name, then the entries in insertion order inside braces,
     * separated by ", ". Entries e1 and e2 on a Foo give Foo{e1, e2}, and no entries give Foo{}. A
     * null target throws.
     */
    override fun toString(): String {
        return when(this.kind) {
            2 -> {
                val result = StringBuilder(100)
                result.append(this.target!!.javaClass.simpleName)
                result.append('{')
                val l = delegate as ArrayList<String>
                val size = l.size
                for (aItem in 0 until size) {
                    result.append(l[aItem])
                    // The separator is written only between entries, so the last one has no
                    // trailing ", ".
                    if(aItem < size - 1) {
                        result.append(", ")
                    }
                }
                result.append('}')
                result.toString()
            }
            else -> super.toString()
        }
    }

    /**
     * Sends a failed ApsBid to the result function. The error code name and the message are read
     * inside runCatching, so a getter that throws only drops its part of the text.
     */
    override fun onFailure(apsAdError: ApsAdError) {
        val bidRequest = target as ApsBidRequest
        val errorCode = runCatching { apsAdError.errorCode?.name }.getOrNull().orEmpty()
        val errorMessage = runCatching { apsAdError.message }.getOrNull().orEmpty()
        // Blank parts are dropped before joining. Code name X with message M gives "X: M", X alone
        // gives "X", and two blanks give the fallback text.
        val message =
            listOf(errorCode, errorMessage)
                .filter { !it.isBlank() }
                .joinToString(": ")
                .ifBlank { "unknown Amazon error" }
        // Copies code, message and loader from the incoming error into the AdError stored on the
        // bid.
        val error = AdError(apsAdError.code, apsAdError.message, apsAdError.adLoader)
        val bid =
            ApsBid(
                slotUuid = bidRequest.slotUuid,
                format = ApsBidLoader.toApsFormat(bidRequest),
                isSuccess = false,
                error = error,
                errorMessage = message
            )
        (delegate as (Any?) -> Any?).invoke(bid)
    }

    /**
     * Sends a successful ApsBid carrying the ad itself. Each optional field is read through
     * runCatching, so a throwing getter gives an empty map or a null price or bid info rather than
     * stopping the callback.
     */
    override fun onSuccess(apsAd: ApsAd) {
        val bidRequest = target as ApsBidRequest
        val slotUuid = bidRequest.slotUuid
        val format = ApsBidLoader.toApsFormat(bidRequest)
        val displayCustomParams =
            runCatching { apsAd.defaultDisplayAdsRequestCustomParams }
                .getOrNull() ?: emptyMap<String, String>()
        val videoCustomParams =
            runCatching { apsAd.defaultVideoAdsRequestCustomParams }
                .getOrNull() ?: emptyMap<String, String>()
        val price = runCatching { apsAd.pricePoint }.getOrNull()
        val bidInfo = runCatching { apsAd.bidInfo }.getOrNull()
        val bid =
            ApsBid(
                slotUuid = slotUuid,
                format = format,
                isSuccess = true,
                response = apsAd,
                displayCustomParams = displayCustomParams,
                videoCustomParams = videoCustomParams,
                pricePoint = price,
                bidInfo = bidInfo,
            )
        (delegate as (Any?) -> Any?).invoke(bid)
    }

    /**
     * The check and the append run under the store's lock, so two concurrent adds of the same id
     * append it once. Saving, notifying and forwarding to the target listener happen outside the
     * lock and run even when the id was already stored.
     */
    override fun onPurchaseAdded(purchase: PurchaseInfo) {
        val store = delegate as PurchaseStore
        synchronized(store) {
            val purchases = store.getPurchases()
            val idx = purchases.indexOfFirst { it.id == purchase.id }
            // Only purchases not yet stored are appended
            if (idx == -1) {
                store.setPurchases(purchases + purchase)
            }
        }
        PurchaseStore.savePurchase(delegate as PurchaseStore, purchase)
        PurchaseStore.notifyPurchase(delegate as PurchaseStore, purchase)
        (target as PurchaseListener).onPurchaseAdded(purchase)
    }

    /**
     * Leaves the stored list untouched; only the save and notify helpers run before the target
     * listener is told.
     */
    override fun onPurchaseUpdated(purchase: PurchaseInfo) {
        val store = delegate as PurchaseStore
        PurchaseStore.savePurchase(store, purchase)
        PurchaseStore.notifyPurchase(store, purchase)
        (target as PurchaseListener).onPurchaseUpdated(purchase)
    }

    /**
     * Returns without reading when fewer than 9 bytes remain. Otherwise it reads two ints and an
     * unsigned byte, and only when all three equal the expected constants does it pass the
     * timestamp, the reader (now past those fields) and the sink array to K_2.j. Any other header
     * is read and ignored.
     */
    fun consume(timestamp: Long, extraDataReader: ByteReader) {
        if (extraDataReader.bytesLeft() < 9) return
        val provider = extraDataReader.readInt()
        val identifier = extraDataReader.readInt()
        val dataType = extraDataReader.readUnsignedByte()
        if (provider == 434 && identifier == 1195456820 && dataType == 3) {
            K_2.j(timestamp, extraDataReader, target as Array<TrackSink?>)
        }
    }

    /**
     * Scans attributes only until the first "id". For that one it resolves an integer token,
     * parses the nested elements into one ConstraintGroup, stores the group in the target
     * SparseArray under the token and stops. An element without an id stores nothing.
     */
    fun loadConstraintSet(context: Context, parser: XmlResourceParser) {
        var id: String
        var token: Int
        val set = ConstraintGroup()
        val count = parser.attributeCount
        var i = 0

        while (i < count) {
            val attrName: String = parser.getAttributeName(i)
            if ("id" == attrName) {
                val attrValue: String = parser.getAttributeValue(i)
                token = -1
                // A value with a slash, such as "@+id/header", is resolved by resource name in the
                // app package. getIdentifier returns 0, not -1, for an unknown name, so the
                // numeric fallback below runs only for values without a slash.
                if (attrValue.contains("/")) {
                    id = attrValue.substring(attrValue.indexOf('/') + 1)
                    token = context.resources.getIdentifier(id, "id", context.packageName)
                }
                if (token == -1) {
                    // Everything after the first character is parsed as a number: "@12" gives 12,
                    // and non-digits throw NumberFormatException. A one-character value only logs
                    // and leaves the token at -1.
                    if (attrValue.length > 1) {
                        id = attrValue.substring(1)
                        token = id.toInt()
                    } else {
                        Log.e("ConstraintLayoutStates", "error in parsing id")
                    }
                }
                try {
                    var tagObj: ConstraintEntry? = null
                    // Reads forward from the current event until END_DOCUMENT (1) or the closing
                    // ConstraintSet tag, using XmlPullParser's START_TAG (2) and END_TAG (3).
                    var eventType = parser.eventType
                    while (eventType != 1) {
                        var tag: String
                        when (eventType) {
                            0 -> parser.name

                            // Guideline, Constraint and Barrier each start a new entry. The other
                            // tags fill parts of the open entry and throw, naming the parser line,
                            // when no entry is open.
                            2 -> when (parser.name) {
                                "Guideline" -> {
                                    tagObj = ConstraintGroup.fromAttributes(context, Xml.asAttributeSet(parser))
                                    tagObj.layout.isGuideline = true
                                }

                                "Constraint" -> tagObj = ConstraintGroup.fromAttributes(context, Xml.asAttributeSet(parser))
                                "CustomAttribute" -> if (tagObj != null) {
                                    CustomAttributes.parse(context, parser, tagObj.customAttributes)
                                } else {
                                    throw RuntimeException("XML parser error must be within a Constraint " + parser.lineNumber)
                                }

                                "Layout" -> if (tagObj != null) {
                                    tagObj.layout.load(context, Xml.asAttributeSet(parser))
                                } else {
                                    throw RuntimeException("XML parser error must be within a Constraint " + parser.lineNumber)
                                }

                                "Barrier" -> {
                                    tagObj = ConstraintGroup.fromAttributes(context, Xml.asAttributeSet(parser))
                                    tagObj.layout.helperType = 1
                                }

                                "PropertySet" -> if (tagObj != null) {
                                    tagObj.propertySet.load(context, Xml.asAttributeSet(parser))
                                } else {
                                    throw RuntimeException("XML parser error must be within a Constraint " + parser.lineNumber)
                                }

                                "Motion" -> if (tagObj != null) {
                                    tagObj.motion.load(context, Xml.asAttributeSet(parser))
                                } else {
                                    throw RuntimeException("XML parser error must be within a Constraint " + parser.lineNumber)
                                }
                                "Transform" -> if (tagObj != null) {
                                    tagObj.transform.load(context, Xml.asAttributeSet(parser))
                                } else {
                                    throw RuntimeException("XML parser error must be within a Constraint " + parser.lineNumber)
                                }
                            }

                            3 -> {
                                tag = parser.name
                                if ("ConstraintSet" == tag) {
                                    break
                                }
                                // A closing Constraint tag, matched case-insensitively, files the
                                // open entry under its view id and clears it for the next element.
                                if (tag.equals("Constraint", ignoreCase = true)) {
                                    set.constraints[tagObj!!.viewId] = tagObj
                                    tagObj = null
                                }
                            }
                        }
                        eventType = parser.next()
                    }
                } catch (e: XmlPullParserException) {
                    // On a parse or read error the trace is printed, and the group, possibly only
                    // partly filled, is still stored under the token.
                    e.printStackTrace()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
                (target as SparseArray<ConstraintGroup>).put(token, set)
                break
            }
            i++
        }
    }

    /**
     * Creates one output track per caption format, in list order. Each track gets a fresh id and
     * type 3 and is stored in the matching sink slot that consume passes on.
     */
    fun createTracks(output: ExtractorSink, ids: TrackIdGenerator) {
        for (i in (target as Array<TrackSink?>).indices) {
            ids.generateNewId()
            ids.ensureGenerated()
            val trigger = output.track(ids.trackId, 3)
            val closedCaption = (delegate as List<TrackFormat>)[i]
            val s = closedCaption.sampleMimeType
            // Only CEA-608 and CEA-708 mime types pass. Any other type throws after the output
            // track was requested but before its format is set or its slot filled.
            DebugUtil.checkArgument(
                "application/cea-608" == s || "application/cea-708" == s,
                "Invalid closed caption mime type provided: $s"
            )
            val builder = TrackFormatBuilder()
            ids.ensureGenerated()
            // The format id is taken from the generator after ensureGenerated, alongside the track
            // id used above.
            builder.id = ids.formatId as String?
            builder.sampleMimeType = s
            builder.selectionFlags = closedCaption.selectionFlags
            builder.language = closedCaption.language
            builder.accessibilityChannel = closedCaption.accessibilityChannel
            builder.initializationData = closedCaption.initializationData
            trigger.setFormat(TrackFormat(builder))
            (target as Array<TrackSink?>)[i] = trigger
        }
    }

    /**
     * The three state accessors work only for kind 10. They read and write the holder's current
     * state object directly, without locking.
     */
    fun currentTimestamp(): Long {
        return (target as StateHolder).state.timestamp
    }

    fun updateTimestamp(j: Long) {
        (target as StateHolder).state.timestamp = j
    }

    fun currentValue(): StateValue {
        return (target as StateHolder).state.value
    }

    /**
     * Creates the File once with double-checked locking on this instance. A storage key K gives
     * PersistedInstallation.K.json in the app's files directory. checkActive runs before the app's
     * context is used.
     */
    fun getDataFile(): File {
        if ((delegate as File?) == null) {
            synchronized(this) {
                if ((delegate as File?) == null) {
                    val app = target as AppContainer
                    app.checkActive()
                    val filesDir = app.context.filesDir
                    val name = "PersistedInstallation." + (target as AppContainer).storageKey() + ".json"
                    delegate = File(filesDir, name)
                }
            }
        }
        return delegate as File
    }

    /**
     * Builds the JSON, writes it to a temp file in the same directory and renames that onto the
     * data file, so the data file is replaced only after the full text has been written. JSON and
     * IO failures leave the previous file as it was.
     */
    fun writeEntry(entry: InstallationEntry) {
        try {
            val json = JSONObject()
            json.put("Fid", entry.fid)
            // Status is stored as an ordinal, and readEntry turns it back into a status by
            // indexing the EnumValues.values(5) array.
            json.put("Status", EnumValues.ordinalOf(entry.status))
            json.put("AuthToken", entry.authToken)
            json.put("RefreshToken", entry.refreshToken)
            json.put("TokenCreationEpochInSecs", entry.tokenCreationEpochInSecs)
            json.put("ExpiresInSecs", entry.expiresInSecs)
            json.put("FisError", entry.fisError)
            val app = target as AppContainer
            app.checkActive()
            val file = File.createTempFile("PersistedInstallation", "tmp", app.context.filesDir)
            val stream = FileOutputStream(file)
            stream.write(json.toString().toByteArray(Charsets.UTF_8))
            stream.close()
            // A failed rename becomes an IOException and is handled like the other write failures.
            if (!file.renameTo(getDataFile())) {
                throw IOException("unable to rename the tmpfile to PersistedInstallation")
            }
        } catch (e: JSONException) {
            // Persisting is best effort; failures are ignored
        } catch (e: IOException) {
            // Persisting is best effort; failures are ignored
        }
    }

    /**
     * Reads the whole data file in 16 KiB chunks and parses it. A missing, unreadable or malformed
     * file gives an empty object, so every field takes its default: null strings, zero times and
     * status ordinal 0.
     */
    fun readEntry(): InstallationEntry {
        val output = ByteArrayOutputStream()
        val buffer = ByteArray(16384)
        val json: JSONObject = try {
            FileInputStream(getDataFile()).use { input ->
                while (true) {
                    val read = input.read(buffer, 0, 16384)
                    if (read < 0) {
                        break
                    }
                    output.write(buffer, 0, read)
                }
                JSONObject(output.toString())
            }
        } catch (e: IOException) {
            JSONObject()
        } catch (e: JSONException) {
            JSONObject()
        }
        val fid = json.optString("Fid", null)
        val statusOrdinal = json.optInt("Status", 0)
        val authToken = json.optString("AuthToken", null)
        val refreshToken = json.optString("RefreshToken", null)
        val tokenCreationEpochInSecs = json.optLong("TokenCreationEpochInSecs", 0L)
        val expiresInSecs = json.optLong("ExpiresInSecs", 0L)
        val fisError = json.optString("FisError", null)
        // An ordinal outside the returned array throws ArrayIndexOutOfBoundsException, and a
        // resulting status of 0 is rejected with NullPointerException.
        val status = EnumValues.values(5)[statusOrdinal]
        if (status == 0) {
            throw NullPointerException("Null registrationStatus")
        }
        val missing = if (status == 0) " registrationStatus" else ""
        if (missing.isNotEmpty()) {
            throw IllegalStateException("Missing required properties:" + missing)
        }
        return InstallationEntry(fid, status, authToken, refreshToken, expiresInSecs, tokenCreationEpochInSecs, fisError)
    }

    @Throws(IOException::class)
    override fun createAdapter(context: CodecConfiguration): ls {
        val codecName = context.codecInfo.name
        var codec: ls? = null
        var mediaCodec: MediaCodec? = null
        try {
            DebugUtil.beginSection("createCodec:$codecName")
            mediaCodec = MediaCodec.createByCodecName(codecName)
            codec = ls(mediaCodec, (delegate as ThreadSupplier).get() as HandlerThread, (target as ThreadSupplier).get() as HandlerThread)
            DebugUtil.endSection()
            ls.c(codec, context.mediaFormat, context.surface, context.crypto)
            return codec!!
        } catch (e: Exception) {
            if (codec == null) {
                mediaCodec?.release()
            } else {
                codec.release()
            }
            throw e
        }
    }

    /**
     * Forwards the destroy first, then tears down the action-mode UI. It cancels a pending popup
     * show, fades the mode view out with an end listener given this instance and code 2, and
     * reports the finished mode to the app callback. It then clears actionMode, requests insets
     * again and updates state.
     */
    override fun onDestroyMode(mode: ModeSession) {
        (delegate as ModeCallback).onDestroyMode(mode)
        val bridge = target as WindowDelegate
        if (bridge.actionModePopup != null) {
            bridge.window.decorView.removeCallbacks(bridge.showActionModePopup)
        }
        if (bridge.actionModeView != null) {
            // A running fade is cancelled before the new one replaces it as the stored
            // fadeAnimator.
            if (bridge.fadeAnimator != null) {
                bridge.fadeAnimator!!.cancel()
            }
            val alphaAnimation = ViewHelper.animate(bridge.actionModeView)
            alphaAnimation.alpha(0f)
            bridge.fadeAnimator = alphaAnimation
            alphaAnimation.setListener(AnimationEndListener(this, 2))
        }
        (bridge.appCallback as AppCallback).onSupportActionModeFinished(bridge.actionMode)
        bridge.actionMode = null
        val anchor = bridge.subDecor
        InsetsHelper.requestApplyInsets(anchor)
        bridge.updateState()
    }

    /**
     * Starts the request and only logs the outcome through a completion listener; nothing is
     * returned to the caller. Without a service the task is already failed, so the listener takes
     * its error path.
     */
    override fun requestReview() {
        Logger.info("[ReviewManager] Requesting review")
        val client = (delegate as com.google.android.play.core.review.b_2).a
        val logger = ReviewClient.logger
        logger.info("requestInAppReview (%s)", arrayOf<Any?>(client.packageName))
        val reviewService = client.service
        val task: Task<Any> = if (reviewService == null) {
            // The message is only built when error logging is enabled for this tag.
            if (Log.isLoggable("PlayCore", Log.ERROR)) {
                Log.e(
                    "PlayCore",
                    PlayLogger.format(logger.tag, "Play Store app is either not installed or not the official version", arrayOfNulls<Any>(0))
                )
            }
            // Status and error code are both -1. The message adds the table's description only
            // when the table has an entry for -1; otherwise the description part is empty.
            val locale = Locale.getDefault()
            val statusCode = -1
            val messages = ReviewErrors.messages
            val errorCode = -1
            val format =
                String.format(
                    locale,
                    "Review Error(%d): %s",
                    statusCode,
                    if (!messages.containsKey(errorCode)) "" else messages[errorCode] + " (https://developer.android.com/reference/com/google/android/play/core/review/model/ReviewErrorCode.html#" + ReviewErrors.names[errorCode] + ")",
                )
            Tasks.forException(ReviewException(Status(-1, format, null, null)))
        } else {
            // The returned task belongs to this completion source and finishes only when a holder
            // of the source sets a result. The request holding it is posted to the service's
            // handler.
            val taskCompletionSource = TaskCompletionSource<Any>()
            val request = ReviewRequest(client, taskCompletionSource, taskCompletionSource)
            reviewService.handler().post(RequestTask(reviewService, taskCompletionSource, taskCompletionSource, request))
            taskCompletionSource.task
        }
        task.addOnCompleteListener { result ->
            if (result.isSuccessful) {
                Logger.info("[ReviewManager] Review flow finished")
            } else {
                Logger.error("[ReviewManager] Error requesting review: " + result.exception?.message)
            }
        }
    }

    /**
     * The lookup runs under the AtomicBoolean's lock. After a ClassNotFoundException sets the
     * flag, every call returns null without a lookup. A found constructor is not cached, so each
     * call loads it again. Other lookup errors become RuntimeException, and construction errors
     * become IllegalStateException.
     */
    fun createExtractor(vararg args: Any?): StreamExtractor? {
        val constructor: Constructor<*>? = synchronized(target as AtomicBoolean) {
            if (!(target as AtomicBoolean).get()) {
                try {
                    (delegate as ExtensionLoader).loadConstructor()
                } catch (e: ClassNotFoundException) {
                    // Remember the missing extension so it is not looked up again
                    (target as AtomicBoolean).set(true)
                    null
                } catch (e: Exception) {
                    throw RuntimeException(("Error instantiating extension"), e)
                }
            } else {
                null
            }
        }
        if (constructor == null) {
            return null
        }
        try {
            return constructor.newInstance(*args) as StreamExtractor
        } catch (e: Exception) {
            throw IllegalStateException("Unexpected error creating extractor", e)
        }
    }

    /**
     * Produces one entry for kind 2's toString. K0_2.m gets a builder presized to the name length
     * plus one plus the value text length, along with the name, "=" and the value text. A null
     * value's text is "null", for which toString is safe in Kotlin.
     */
    fun add(value: Any?, name: String) {
        val length = name.length
        val valueText = value.toString()
        val entry = K0_2.m(StringBuilder(length + 1 + valueText.length), name, "=", valueText)
        (delegate as ArrayList<String>).add(entry)
    }
}
