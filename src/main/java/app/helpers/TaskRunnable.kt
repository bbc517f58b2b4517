/*
 * Runs one job chosen by mode, reading its inputs from four untyped slots, first to fourth, which
 * each branch casts to the types it expects. The branches close a nested menu, show a media picker
 * popup, save WorkManager progress inside transactions, serve measurement tasks (upload batches,
 * default event parameters with backfill, requests forwarded to a service client), log or report
 * events, run a Room call on a blocking context, launch a billing flow, or start an insets
 * animation. Callers must pick the constructor that fills the slots in the order the branch reads
 * them. A wrong order shows up only as a ClassCastException inside run.
 */
package app.helpers

import android.animation.ValueAnimator
import android.content.ContentValues
import android.database.sqlite.SQLiteException
import android.os.Bundle
import android.os.RemoteException
import android.support.v4.media.session.b_2
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.work.impl.WorkDatabase
import androidx.work.impl.WorkDatabase_Impl
import billing.BillingException
import app.billing.BillingManager
import checks.Checks
import collect.ListPick
import collect.MapCopy
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.ProductDetails
import com.google.android.gms.internal.measurement.K1_2
import com.google.android.gms.internal.measurement.i1_2
import com.google.android.gms.internal.measurement.j1_2
import com.google.android.gms.internal.measurement.k1_2
import com.google.android.gms.internal.measurement.l1_2
import com.google.android.gms.internal.measurement.s2_2
import com.google.android.gms.measurement.internal.AppMeasurementDynamiteService
import com.google.android.gms.measurement.internal.zzbl
import com.google.android.gms.measurement.internal.zzon
import com.google.android.gms.measurement.internal.zzop
import com.google.android.gms.measurement.internal.zzor
import com.google.android.gms.measurement.internal.zzp
import com.moloco.sdk.acm.db.MetricsDb_Impl
import com.eldatec.libs.jni.CoreActivity
import common.ValueHolder
import concurrency.Blocking
import concurrency.Completion
import context.ContextKeys
import context.ExecutionContext
import dao.ProgressStore
import futures.SettableResult
import geometry.AnimationBounds
import measurement.EventRecord
import measurement.MeasurementBinder
import measurement.MeasurementEngine
import measurement.MeasurementFlags
import measurement.MeasurementLogger
import measurement.MeasurementRuntime
import measurement.ProtoHelper
import measurement.RuntimeHolder
import measurement.ServiceClient
import measurement.UploadBatchesCallback
import measurement.UploadBatchesReceiver
import mediapicker.MediaPopup
import mediapicker.MediaStream
import mediapicker.PickerSettings
import purchases.PurchaseEvent
import reporting.EventReporter
import viewcompat.InsetsAnimation
import viewcompat.InsetsAnimationDispatcher
import work.ProgressData
import work.WorkLogger
import workers.ProgressUpdater
import workers.ServiceTask
import workspec.ProgressInsertAdapter
import workspec.ProgressRecord
import workspec.WorkSpecStore
import java.util.ArrayList
import java.util.UUID
import java.util.concurrent.atomic.AtomicReference
import zendesk.belvedere.BelvedereUi
import zendesk.belvedere.MediaIntent

/**
 * mode is fixed at construction. The slots stay mutable, so a caller using this one-argument
 * constructor can fill them afterwards.
 */
class TaskRunnable(val mode: Int) : Runnable {
    var first: Any? = null
    var second: Any? = null
    var third: Any? = null
    var fourth: Any? = null

    /**
     * Fills the slots in argument order: f to first, s to second, t to third, fo to fourth.
     */
    constructor(f: Any?, s: Any?, t: Any?, fo: Any?, mode: Int) : this(mode) {
        first = f; second = s; third = t; fourth = fo
    }

    // Same slots as above, shifted so that the last object goes to first
    constructor(f: Any?, s: Any?, t: Any?, fo: Any?, mode: Int, @Suppress("UNUSED_PARAMETER") swap: Boolean) : this(mode) {
        second = f; third = s; fourth = t; first = fo
    }

    /**
     * Always mode 13. The activity goes to first because the billing branch passes first to
     * launchBillingFlow. second, third and fourth carry the manager, the product id and the extra
     * string given to checkPurchase.
     */
    constructor(billing: BillingManager, productId: String, extra: String, activity: CoreActivity) : this(13) {
        second = billing; third = productId; fourth = extra; first = activity
    }

    override fun run() {
        when (mode) {
            0 -> {
                // When second holds a submenu entry, its menu is closed with closeImmediately
                // raised only around that close call. The flag is then reset so later closes of
                // the popup behave as usual.
                val sub = second as SubmenuEntry?
                sub?.let {
                    val holder = first as ValueHolder
                    (holder.value as NestedMenuPopup).closeImmediately = true
                    it.menu.close(false)
                    (holder.value as NestedMenuPopup).closeImmediately = false
                }
                val item = third as MenuEntryItem
                // The item action runs for an enabled item with a submenu whether or not second
                // was null.
                if (item.isEnabled && item.hasSubMenu()) {
                    (fourth as MenuModel).performItemAction(item, null, 4)
                }
            }

            // Builds a Belvedere UiConfig from the MediaIntent list in second and the
            // PickerSettings cast out of first. It then shows the popup and records popup and
            // config on the stream only after showAtLocation has returned.
            1 -> {
                val member = first as K1_2
                val helper = member.c as PickerSettings
                @Suppress("UNCHECKED_CAST")
                val config = BelvedereUi.UiConfig(
                    second as ArrayList<MediaIntent>,
                    helper.selectedItems,
                    helper.extraItems,
                    helper.touchableItems,
                    helper.maxFileSize,
                    helper.fullScreenOnly,
                )
                val bElement = member.b as MediaStream
                val activity = third as androidx.fragment.app.B_2
                val inflater = LayoutInflater.from(activity)
                val container = fourth as ViewGroup
                // attachToRoot is false, so the container only supplies layout parameters and the
                // view belongs to MediaPopup.
                val view = inflater.inflate(2131558437, container, false)
                val popup = MediaPopup(activity, view, bElement, config)
                popup.showAtLocation(container, 48, 0, 0)
                bElement.popup = popup
                bElement.config = config
            }

            // Records progress for a work id. The outer transaction on the work database covers
            // the spec lookup. The progress row is inserted in its own transaction on the progress
            // store's database.
            2 -> {
                @Suppress("UNCHECKED_CAST")
                val future = fourth as SettableResult<Void>
                val workId = second as UUID
                val workLabel = workId.toString()
                val progress = third as ProgressData
                WorkLogger.get().debug(ProgressUpdater.TAG, "Updating progress for $workId ($progress)")
                val storage = first as ProgressUpdater
                val db: WorkDatabase = storage.database
                db.beginTransaction()
                try {
                    val info = (db.workSpecDao() as WorkSpecStore).find(workLabel)
                    // A missing spec throws IllegalStateException with this message. The catch
                    // below turns it into a failed future, and the outer transaction ends without
                    // being marked successful.
                    checkNotNull(info) {
                        "Calls to setProgressAsync() must complete before a ListenableWorker signals " +
                            "completion of work by returning an instance of Result."
                    }
                    // Only state 2 gets a progress row. Any other state logs the not-running
                    // warning and still completes the future with null.
                    if (info.state == 2) {
                        val entry = ProgressRecord(workLabel, progress)
                        val progressStore = db.workProgressDao() as ProgressStore
                        val progressDb = progressStore.database as WorkDatabase_Impl
                        progressDb.assertNotSuspendingTransaction()
                        progressDb.beginTransaction()
                        try {
                            (progressStore.insertAdapter as ProgressInsertAdapter).insert(entry)
                            progressDb.setTransactionSuccessful()
                        } finally {
                            progressDb.endTransaction()
                        }
                    } else {
                        WorkLogger.get().warning(ProgressUpdater.TAG, "Ignoring setProgressAsync(...). WorkSpec ($workLabel) is not in a RUNNING state.")
                    }
                    future.set(null)
                    db.setTransactionSuccessful()
                } catch (t: Throwable) {
                    // Any Throwable, from the check, the lookup or the insert, fails the future
                    // instead of propagating. endTransaction runs on every path.
                    WorkLogger.get().error(ProgressUpdater.TAG, "Error updating Worker progress", t)
                    future.setException(t)
                } finally {
                    db.endTransaction()
                }
            }

            // Answers an upload-batches request for the app id in third. With SGTM_UPLOAD off the
            // answer is an empty zzor. Otherwise queued rows, up to UPLOAD_BATCH_LIMIT, are turned
            // into zzon entries. Either way the result goes to service.onBatches.
            3 -> {
                val service = first as UploadBatchesCallback
                val binder = second as MeasurementBinder
                binder.engine.ensureReady()
                val host = binder.engine
                val sgtmEnabled = host.config().isEnabled(null, MeasurementFlags.SGTM_UPLOAD)
                val target = third as String
                val batchResult: zzor = if (!sgtmEnabled) {
                    zzor(emptyList<zzon>())
                } else {
                    MeasurementSupport.requireEngine(host)
                    val storageH = host.storage
                    MeasurementEngine.checkInitialized(storageH)
                    val limit = MeasurementFlags.UPLOAD_BATCH_LIMIT.get(null) as Int
                    val pending = fourth as zzop
                    val rows = storageH.queuedBatches(target, pending, limit)
                    val converted = ArrayList<zzon>()
                    for (raw in rows) {
                        // Rows whose destination the engine does not accept are dropped without
                        // logging.
                        if (!host.acceptsDestination(raw.destination)) continue
                        val extras = Bundle()
                        // Headers are copied as string extras, so a row with two headers yields a
                        // Bundle holding two strings.
                        for (entry in raw.headers.entries) {
                            extras.putString(entry.key, entry.value)
                        }
                        val bytes = raw.payload.c()
                        val mapped = MeasurementSupport.mapType(raw.type)
                        val name = raw.destination
                        val ts = raw.createdAt
                        val id = raw.rowId
                        val pending5 = zzon(id, bytes, name, extras, mapped, ts, "")
                        try {
                            // The payload is parsed, each indexed entry is rebuilt with the
                            // current time handed to l1_2.K1, and the rebuilt message replaces the
                            // row's bytes. The time is read again for every entry.
                            val protoBuilder = ProtoHelper.mergeInto(j1_2.v(), pending5.b) as i1_2
                            var idx = 0
                            while (idx < (protoBuilder.b as j1_2).m()) {
                                val eventBuilder = (protoBuilder.b as j1_2).o(idx).j() as k1_2
                                val now = System.currentTimeMillis()
                                eventBuilder.g()
                                l1_2.K1(eventBuilder.b as l1_2, now)
                                protoBuilder.g()
                                j1_2.p(protoBuilder.b as j1_2, idx, eventBuilder.e() as l1_2)
                                idx++
                            }
                            pending5.b = (protoBuilder.e() as j1_2).c()
                            // The readable description is built only when the logger accepts level
                            // 2.
                            if (host.logger().isLoggable(2)) {
                                val tracker = host.protoHelper
                                MeasurementEngine.checkInitialized(tracker)
                                pending5.g = tracker.describe(protoBuilder.e() as j1_2)
                            }
                        } catch (parseError: s2_2) {
                            // A parse failure logs a warning and continues, so that row never
                            // reaches converted.
                            host.logger().warning.logArg(target, "Failed to parse queued batch. appId")
                            continue
                        }
                        converted.add(pending5)
                    }
                    zzor(converted)
                }
                try {
                    // A RemoteException from the callback is logged and not retried.
                    service.onBatches(batchResult)
                } catch (rem: RemoteException) {
                    host.logger().error.logArgs(target, rem, "[sgtm] Failed to return upload batches for app")
                }
            }

            // Stores default event parameters for the app id in fourth. An empty Bundle with
            // CLEAR_EMPTY_PARAMS on deletes the app's row. Anything else is serialized, upserted
            // and may be followed by a backfill.
            4 -> {
                val binder = second as MeasurementBinder
                val useDefaults = binder.engine.config().isEnabled(null, MeasurementFlags.CLEAR_EMPTY_PARAMS)
                val engine = binder.engine
                val hasNewBundle = engine.config().isEnabled(null, MeasurementFlags.BACKFILL_TIMESTAMP)
                val input = third as Bundle
                val appIdName = fourth as String
                // An empty Bundle with CLEAR_EMPTY_PARAMS off takes the else path and is saved
                // like any other bundle.
                if (input.isEmpty && useDefaults) {
                    val storageI = engine.storage
                    MeasurementEngine.checkInitialized(storageI)
                    storageI.checkThread()
                    storageI.checkReady()
                    try {
                        storageI.database().execSQL("delete from default_event_params where app_id=?", arrayOf<Any>(appIdName))
                    } catch (sql: SQLiteException) {
                        storageI.logger().error.logArg(sql, "Error clearing default event params")
                    }
                } else {
                    val storageA = engine.storage
                    MeasurementEngine.checkInitialized(storageA)
                    storageA.checkThread()
                    storageA.checkReady()
                    val pending8 = EventRecord(storageA.runtime as MeasurementRuntime, "", appIdName, "dep", 0L, 0L, input)
                    val serialized = storageA.serializer().serialize(pending8).c()
                    storageA.logger().verbose.logArgs(
                        (storageA.runtime as MeasurementRuntime).logFormatter.formatAppId(appIdName),
                        serialized.size,
                        "Saving default event parameters, appId, data size",
                    )
                    val values = ContentValues()
                    values.put("app_id", appIdName)
                    values.put("parameters", serialized)
                    try {
                        // insertWithOnConflict reports failure by returning -1 rather than
                        // throwing, so that case gets its own log line apart from SQLiteException.
                        if (storageA.database().insertWithOnConflict("default_event_params", null, values, 5) == -1L) {
                            storageA.logger().error.logArg(MeasurementLogger.safeAppId(appIdName), "Failed to insert default event parameters (got -1). appId")
                        }
                    } catch (sql: SQLiteException) {
                        storageA.logger().error.logArgs(MeasurementLogger.safeAppId(appIdName), sql, "Error storing default event parameters. appId")
                    }
                    val storageRef = engine.storage
                    MeasurementEngine.checkInitialized(storageRef)
                    val checkInput = first as zzp
                    val lastProgress = checkInput.F
                    val rawAppHost = storageRef.runtime as MeasurementRuntime
                    // Without BACKFILL_TIMESTAMP, nothing is backfilled once more than 15000 ms
                    // have passed since lastProgress. For example, lastProgress 1000000 and now
                    // 1016000 returns here, while now 1014000 goes on.
                    if (!rawAppHost.config.isEnabled(null, MeasurementFlags.BACKFILL_TIMESTAMP)) {
                        if (System.currentTimeMillis() > 15000L + lastProgress) return
                    }
                    // Backfill only when no regular events but some internal ones exist since the timestamp
                    val storageRefIter = try {
                        // The LIKE patterns use ! as the escape character, so '!_%' matches names
                        // starting with a literal underscore. This first query counts names that
                        // don't start with one. Both queries fall back to 0.
                        val storageRef0 = storageRef.queryLong(
                            "select count(*) from raw_events where app_id=? and timestamp >= ? and name not like '!_%' escape '!' limit 1;",
                            arrayOf(appIdName, lastProgress.toString()),
                            0L,
                        )
                        // Any matching non-underscore event since lastProgress ends the branch
                        // without a backfill. A query error does the same after logging.
                        if (storageRef0 > 0L) return
                        storageRef.queryLong(
                            "select count(*) from raw_events where app_id=? and timestamp >= ? and name like '!_%' escape '!' limit 1;",
                            arrayOf(appIdName, lastProgress.toString()),
                            0L,
                        )
                    } catch (sql: SQLiteException) {
                        storageRef.logger().error.logArg(sql, "Error checking backfill conditions")
                        return
                    }
                    if (storageRefIter > 0L) {
                        // hasNewBundle comes from the same BACKFILL_TIMESTAMP flag read at the
                        // start. When it is on, checkInput.F is passed to backfill, and otherwise
                        // null is passed.
                        if (hasNewBundle) {
                            val storageRefId = engine.storage
                            MeasurementEngine.checkInitialized(storageRefId)
                            storageRefId.backfill(appIdName, checkInput.F, null, input)
                        } else {
                            val storageRefInsert = engine.storage
                            MeasurementEngine.checkInitialized(storageRefInsert)
                            storageRefInsert.backfill(appIdName, null, null, input)
                        }
                    }
                }
            }

            5 -> {
                // Submits a mode 2 ServiceTask built from the runtime's service client,
                // appInfo(false), and the AtomicReference and two strings from the slots. This
                // branch does not wait for a result.
                val holder = first as RuntimeHolder
                val builder = MeasurementSupport.serviceClient(holder.runtime as MeasurementRuntime)
                val clientId = builder.appInfo(false)
                val promise = second as AtomicReference<*>
                val appId = third as String
                val bundle = fourth as String
                builder.submit(ServiceTask(builder, promise, appId, bundle, clientId, 2))
            }

            6 -> {
                val surrogateHost = first as AppMeasurementDynamiteService
                val appB = MeasurementSupport.serviceClient(surrogateHost.a)
                val googleD = appB.utils()
                val check = com.google.android.gms.common.d_2.b.c((googleD.runtime as MeasurementRuntime).context, 12451000)
                val proxy = second as com.google.android.gms.internal.measurement.U_2
                // Any nonzero result from d_2.b.c logs a warning and delivers an empty byte array
                // to the proxy, so the caller still gets an answer.
                if (check != 0) {
                    appB.logger().warning.log("Not bundling data. Service unavailable or out of date")
                    appB.utils().deliverBytes(proxy, ByteArray(0))
                } else {
                    val mapped = third as zzbl
                    val eventName = fourth as String
                    // The new runnable gets first = appB, second = mapped, third = eventName and
                    // fourth = proxy, which are exactly the casts branch 9 makes.
                    appB.submit(TaskRunnable(appB, mapped, eventName, proxy, 9))
                }
            }

            7 -> {
                // Submits a mode 3 ServiceTask built from the service client, the strings in third
                // and fourth, appInfo(false) and the proxy.
                val surrogate = first as AppMeasurementDynamiteService
                val appB = MeasurementSupport.serviceClient(surrogate.a)
                val clientId = appB.appInfo(false)
                val eventName = fourth as String
                val proxy = second as com.google.android.gms.internal.measurement.U_2
                appB.submit(ServiceTask(appB, third as String, eventName, clientId, proxy, 3))
            }

            8 -> {
                val client = second as ServiceClient
                val resultRef = third as AtomicReference<*>
                val payload = fourth as zzp
                val request = first as zzop
                // Holds resultRef's monitor for the whole request. A missing service is only
                // logged, and the receiver gets resultRef on a successful call.
                synchronized(resultRef) {
                    try {
                        val remote = client.service
                        if (remote == null) {
                            client.logger().error.log("[sgtm] Failed to get upload batches; not connected to service")
                        } else {
                            Checks.requireNonNull(payload)
                            remote.requestUploadBatches(payload, request, UploadBatchesReceiver(resultRef))
                            client.markUsed()
                        }
                    } catch (ex: RemoteException) {
                        client.logger().error.logArg(ex, "[sgtm] Failed to get upload batches; remote exception")
                        // notifyAll needs the monitor, which the synchronized block provides. It
                        // wakes any thread waiting on resultRef after a RemoteException. The cast
                        // to java.lang.Object is what exposes notifyAll in Kotlin.
                        @Suppress("PLATFORM_CLASS_MAPPED_TO_KOTLIN")
                        (resultRef as java.lang.Object).notifyAll()
                    }
                }
            }

            9 -> {
                val proxy = fourth as com.google.android.gms.internal.measurement.U_2
                val client = first as ServiceClient
                // Stays null unless the service answers, and the finally block delivers it to the
                // proxy on every path, including a missing service or a RemoteException.
                var bundleSnapshot: ByteArray? = null
                try {
                    val remote = client.service
                    if (remote == null) {
                        client.logger().error.log("Discarding data. Failed to send event to service to bundle")
                    } else {
                        bundleSnapshot = remote.bundleEvent(second as zzbl, third as String)
                        client.markUsed()
                    }
                } catch (rem: RemoteException) {
                    client.logger().error.logArg(rem, "Failed to send event to the service to bundle")
                } finally {
                    client.utils().deliverBytes(proxy, bundleSnapshot)
                }
            }

            10 -> {
                val holder = first as ValueHolder
                val factory = (holder.value as MeasurementEngine).eventFactory()
                val engine = holder.value as MeasurementEngine
                val now = System.currentTimeMillis()
                // Builds an event with origin "auto" and the current time from the name in third
                // and the Bundle in fourth. It is then logged against the string in second, and
                // requireNonNull stops a null result from reaching logEvent.
                val bundle = factory.createEvent(third as String, fourth as Bundle, "auto", now, false)
                Checks.requireNonNull(bundle)
                val target = second as String
                engine.logEvent(bundle, target)
            }

            11 -> {
                val helper = first as EventReporter
                // Reports only when EventReporter.resolve finds something for the reporter's
                // source; otherwise nothing happens. The arguments come from second, fourth and
                // third in that order.
                if (EventReporter.resolve(helper.source) != null) {
                    helper.report(second as String, fourth as Long, third as Map<*, *>)
                }
            }

            12 -> {
                @Suppress("UNCHECKED_CAST")
                val deferredSlot = third as Completion<Any>
                // Runs the Room o_2 call through Blocking.run on the context from second with its
                // INTERCEPTOR element removed. Any failure, including a bad cast, goes to
                // deferredSlot.fail instead of propagating.
                runCatching {
                    val merged = (second as ExecutionContext).minusKey(ContextKeys.INTERCEPTOR)
                    val database = fourth as MetricsDb_Impl
                    val invalidationHelper = first as androidx.room.p_2
                    val flow = androidx.room.o_2(database, deferredSlot, invalidationHelper, null)
                    Blocking.run(merged, flow)
                }.onFailure { err ->
                    deferredSlot.fail(err)
                }
            }

            13 -> {
                val clientWrapper = second as BillingManager
                val sku = third as String
                // A BillingException from checkPurchase ends the branch without launching a
                // billing flow.
                try {
                    BillingManager.checkPurchase(clientWrapper, sku, fourth as String, MapCopy.toMutable(emptyMap<String, String>()))
                } catch (e: BillingException) {
                    return
                }
                val reqBuilder = BillingFlowParams.newBuilder()
                // When productCache has no entry for the sku, the params are built with no product
                // details list.
                val cached = (clientWrapper.productCache.items as Map<*, *>)[sku] as ProductDetails?
                if (cached != null) {
                    val paramsBuilder = BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(cached)
                    val offers = cached.subscriptionOfferDetails
                    if (offers != null) {
                        // Only the offer returned by ListPick.firstOrNull is used. A null offer or
                        // token leaves the offer token unset.
                        val selected = ListPick.firstOrNull(offers) as ProductDetails.SubscriptionOfferDetails?
                        val token = selected?.offerToken
                        if (token != null) paramsBuilder.setOfferToken(token)
                    }
                    reqBuilder.setProductDetailsParamsList(b_2.v(paramsBuilder.build()))
                }
                val billingClient = clientWrapper.billingClient
                val finalBuilder = reqBuilder.build()
                val launchResult = billingClient.launchBillingFlow(first as CoreActivity, finalBuilder)
                // Any nonzero response code is reported to errorListener and tracked as a
                // PurchaseEvent with the fixed values shown. A zero code does nothing more here.
                if (launchResult.responseCode != 0) {
                    val code = launchResult.responseCode
                    val debugMsg = launchResult.debugMessage
                    clientWrapper.errorListener.onPurchaseError(code, sku, debugMsg)
                    val entry = PurchaseEvent(sku, "", "", false, 0L, false, 56)
                    clientWrapper.purchaseTracker.track(entry, 3)
                }
            }

            else -> {
                // The insets animation start is dispatched to the view before the ValueAnimator is
                // started, so the start callback runs ahead of the animator.
                InsetsAnimationDispatcher.dispatchStart(
                    second as View,
                    third as InsetsAnimation,
                    fourth as AnimationBounds,
                )
                (first as ValueAnimator).start()
            }
        }
    }
}
