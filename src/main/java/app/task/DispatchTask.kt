/*
 * Runnable that holds an op code plus four argument slots and, when run, picks one branch by the
 * code and calls it with the slots cast back to the types it expects. Most branches hand the slots
 * to a static helper, in an order that varies by branch. A few do the work inline: writing session
 * metadata, scheduling a transport event, sending a billing query through a reflective listener
 * proxy, and, in the else branch, classifying a button with a model. A caller must pick the
 * constructor, and the slot order, that the matching branch reads, because each slot is cast on
 * every run.
 */
package app.task

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.util.Log
import android.view.ViewGroup
import android.widget.ImageView

import backends.DefaultBackend
import billing.BillingClientWrapper
import billing.BillingClientWrapperV2
import billing.ParcelWriter
import billing.ProxyHandler
import billing.QueryType
import callback.ScheduleCallback
import metadata.MetadataStore
import ml.ModelRunner
import safety.CrashGuard
import scheduler.EventScheduler
import serialization.LazySerializer
import store.EventStore
import suggestions.ButtonTracker
import suggestions.FeatureExtractor
import suggestions.PredictionHistory
import transport.TransportEvent
import transport.TransportTarget
import util.CloseUtils
import work.OperationTask

import com.amazon.aps.shared.util.APSNetworkManager
import com.applovin.adview.AppLovinAdView
import com.applovin.adview.AppLovinAdViewDisplayErrorCode
import com.applovin.adview.AppLovinAdViewEventListener
import com.applovin.adview.AppLovinFullscreenAdViewObserver
import com.applovin.impl.g1_2
import com.applovin.impl.h2_2
import com.applovin.impl.i2_2
import com.applovin.impl.m0_2
import com.applovin.impl.mediation.ads.MaxFullscreenAdImpl
import com.applovin.impl.r2_2
import com.applovin.impl.s1_2
import com.applovin.impl.sdk.EventServiceImpl
import com.applovin.impl.sdk.nativeAd.AppLovinNativeAdImpl
import com.applovin.impl.sdk.utils.ImageViewUtils
import com.applovin.impl.x2
import com.applovin.sdk.AppLovinAd
import com.facebook.internal.P_2
import com.facebook.s_2
import com.google.android.ump.FormError
import com.inmobi.media.ub_2
import com.inmobi.sdk.InMobiSdk
import com.inmobi.sdk.SdkInitializationListener
import com.ironsource.Ca_2
import com.ironsource.L2_2
import com.ironsource.adapters.ironsource.nativeAd.IronSourceNativeAdAdapter
import com.ironsource.f3_2
import com.ironsource.mediationsdk.ads.nativead.AdapterNativeAdData
import com.ironsource.mediationsdk.ads.nativead.LevelPlayNativeAd
import com.ironsource.mediationsdk.ads.nativead.interfaces.NativeAdSmashListener
import com.ironsource.mediationsdk.adunit.adapter.internal.nativead.AdapterNativeAdViewBinder
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo
import com.mbridge.msdk.config.component.load.LoadCpt
import com.mbridge.msdk.config.component.wei.WeiCpt
import com.mbridge.msdk.config.dynamic.baseview.webview.ComponentWebView
import com.moloco.sdk.internal.error.crash.data.local.e_2
import com.vungle.ads.internal.downloader.l_2
import com.vungle.ads.internal.t2_2

import java.io.BufferedWriter
import java.io.File
import java.io.FileOutputStream
import java.io.OutputStreamWriter
import java.lang.reflect.Proxy
import java.util.Locale
import java.util.concurrent.atomic.AtomicMarkableReference

import org.json.JSONObject

/**
 * Runnable that performs one of several deferred calls, selected by [opCode],
 * on the stored [target] with the stored arguments.
 */
class DispatchTask : Runnable {
    /**
     * Chooses the branch in run; values 0 to 27 each have their own branch, and any other value
     * falls to the button-prediction else branch.
     */
    val opCode: Int
    /**
     * The meaning of first, second, target and third depends only on opCode; each branch casts
     * them, and a wrong type throws from run unless the cast sits inside one of the try blocks.
     */
    val first: Any?
    val second: Any?
    val target: Any?
    val third: Any?

    constructor(context: Context?, accountId: String?, config: JSONObject?, listener: SdkInitializationListener?) {
        // Fixed to branch 5, which passes first, second, target and third to the SDK init call in
        // context, account id, config, listener order, so each argument lands in the slot that
        // branch reads.
        opCode = 5
        first = context
        second = accountId
        target = config
        third = listener
    }

    constructor(adapter: IronSourceNativeAdAdapter?, config: JSONObject?, listener: NativeAdSmashListener?, id: String?) {
        // For branch 6 the id goes into second and the listener into third; run passes them back
        // in adapter, config, listener, id order, which restores the parameter order given here.
        opCode = 6
        target = adapter
        first = config
        third = listener
        second = id
    }

    constructor(target: Any?, first: Any?, second: Any?, third: Any?, opCode: Int) {
        // Stores each argument in the slot of the same name; the caller supplies opCode and must
        // match the slot layout that branch casts.
        this.opCode = opCode
        this.target = target
        this.first = first
        this.second = second
        this.third = third
    }

    // Same as the constructor above, but with the first and second arguments swapped.
    constructor(target: Any?, second: Any?, first: Any?, third: Any?, opCode: Int, isDefaultValue: Boolean) {
        // isDefaultValue is never stored; it only gives this overload a different signature so the
        // swapped parameter order can coexist with the constructor above.
        this.opCode = opCode
        this.target = target
        this.second = second
        this.first = first
        this.third = third
    }

    constructor(path: String?, sdk: com.applovin.impl.sdk.l_2?, imageView: ImageView?, uri: Uri?) {
        // Fixed to branch 21, which calls the image helper with second, target, first and third,
        // giving back path, sdk, imageView and uri in this constructor's order.
        opCode = 21
        second = path
        target = sdk
        first = imageView
        third = uri
    }

    /**
     * Needed because branches cast slots to generic Map, List and ArrayList types that cannot be
     * checked at runtime.
     */
    @Suppress("UNCHECKED_CAST")
    override fun run() {
        // Nullable casts let a null slot through to the helper, but non-null casts such as those
        // in branches 3, 7, 26 and the else branch throw if that slot is null.
        when (opCode) {
            // Passes the slots in target, first, second, third order; several later branches swap
            // first and second, so each one must be read on its own.
            0 -> t2_2.a(target as t2_2?, first as Context?, second as String?, third as LazySerializer?)
            1 -> com.vungle.ads.internal.load.c_2.a(
                target as File?,
                first as com.vungle.ads.internal.load.c_2?,
                second as l_2?,
                third as com.vungle.ads.internal.load.i_2?
            )
            2 -> com.vungle.ads.internal.load.c_2.a(
                target as l_2?,
                first as com.vungle.ads.internal.load.i_2?,
                second as com.vungle.ads.internal.load.c_2?,
                third as com.vungle.ads.internal.downloader.c_2?
            )
            // Writes three parts of a session's metadata to MetadataStore under the session id in
            // second, skipping each part that is absent or empty.
            3 -> {
                val userMetadata = target as e_2
                // Reads only the reference held by the AtomicMarkableReference; its mark is
                // ignored here.
                val reference = (userMetadata.g as AtomicMarkableReference<*>).reference as String?
                val sessionId = second as String?
                val store = userMetadata.a as MetadataStore
                // The reference is read again for the write, so if another thread changes it
                // between the check and the write, the newer value is the one stored.
                if (reference != null) {
                    store.writeValue(sessionId, (userMetadata.g as AtomicMarkableReference<*>).reference as String?)
                }
                // An empty key map writes nothing, so keys already stored for the session stay as
                // they are.
                val keys = first as Map<String, String>
                if (!keys.isEmpty()) {
                    store.writeKeys(sessionId, keys, false)
                }
                // An empty rollout list skips the whole block, so the inner empty check is never
                // true at this point and an existing rollouts file is left untouched.
                val rollouts = third as List<*>
                if (!rollouts.isEmpty()) {
                    val file = store.fileStore.getSessionFile(sessionId, "rollouts-state")
                    if (rollouts.isEmpty()) {
                        MetadataStore.clearFile(file, "Rollout state is empty for session: $sessionId")
                    } else {
                        var writer: BufferedWriter? = null
                        try {
                            // The rollouts are serialized before the file is opened; if either
                            // step or the write fails, the catch deletes the file so no partial
                            // state is left.
                            val serialized = MetadataStore.serializeRollouts(rollouts)
                            writer = BufferedWriter(OutputStreamWriter(FileOutputStream(file), MetadataStore.CHARSET))
                            writer.write(serialized)
                            writer.flush()
                        } catch (ex: Exception) {
                            Log.w("FirebaseCrashlytics", "Error serializing rollouts state.", ex)
                            MetadataStore.deleteFile(file)
                        } finally {
                            // Runs on success and failure alike, so the writer is closed even
                            // after a failed write.
                            CloseUtils.closeQuietly(writer, "Failed to close rollouts state file.")
                        }
                    }
                }
            }
            // Passes first and second in swapped order: the call receives second before first.
            4 -> ub_2.a(target as ub_2?, second as String?, first as String?, third as String?)
            5 -> InMobiSdk.a(first as Context?, second as String?, target as JSONObject?, third as SdkInitializationListener?)
            6 -> IronSourceNativeAdAdapter.a(
                target as IronSourceNativeAdAdapter?,
                first as JSONObject?,
                third as NativeAdSmashListener?,
                second as String?
            )
            // Looks up the backend by the target's name, decorates the event, persists it, and
            // reports the outcome through the callback in second.
            7 -> {
                val transportTarget = first as TransportTarget
                val backendName = transportTarget.backendName
                val callback = second as ScheduleCallback
                val event = third as TransportEvent?
                val scheduler = target as EventScheduler
                val logger = EventScheduler.LOGGER
                try {
                    val backend = scheduler.backendRegistry.getBackend(backendName)
                    // An unregistered backend name is logged and reported as an
                    // IllegalArgumentException; nothing is persisted.
                    if (backend == null) {
                        val message = "Transport backend '$backendName' is not registered"
                        logger.warning(message)
                        callback.onComplete(IllegalArgumentException(message))
                    } else {
                        // The registered backend is cast to DefaultBackend, so any other backend
                        // type throws here and is reported by the catch below.
                        val decoratedEvent = (backend as DefaultBackend).decorate(event)
                        val guard = scheduler.guard
                        // Persistence is wrapped in an OperationTask and run through the store's
                        // runCriticalSection.
                        val persistTask = OperationTask(scheduler, transportTarget, decoratedEvent, 1)
                        (guard as EventStore).runCriticalSection(persistTask)
                        // Success is reported only after runCriticalSection has returned without
                        // throwing.
                        callback.onComplete(null)
                    }
                } catch (ex: Exception) {
                    // Any exception from lookup, decoration or persistence is logged with its
                    // message and passed to the callback.
                    logger.warning("Error scheduling event " + ex.message)
                    callback.onComplete(ex)
                }
            }
            8 -> LevelPlayNativeAd.b(
                target as LevelPlayNativeAd?,
                first as AdapterNativeAdData?,
                second as AdapterNativeAdViewBinder?,
                third as AdInfo?
            )
            // Like branch 4, passes second before first.
            9 -> APSNetworkManager.a(target as APSNetworkManager?, second as String?, first as String?, third as String?)
            10 -> g1_2.c(target as g1_2?, first as AppLovinNativeAdImpl?, second as Activity?, third as Uri?)
            11 -> g1_2.d(target as g1_2?, first as com.applovin.impl.adview.a_2?, second as Activity?, third as Uri?)
            // Passes second, first and third after target, so the String slot is second here.
            12 -> i2_2.a(target as i2_2?, second as String?, first as h2_2?, third as JSONObject?)
            13 -> com.applovin.impl.j_2.a(
                target as com.applovin.impl.j_2?,
                first as com.applovin.impl.j_2.b_2?,
                second as String?,
                third as String?
            )
            // Passes second as the Activity and first as the Context.
            14 -> MaxFullscreenAdImpl.r(
                target as MaxFullscreenAdImpl?,
                second as Activity?,
                first as Context?,
                third as com.applovin.impl.i_2?
            )
            15 -> MaxFullscreenAdImpl.m(target as MaxFullscreenAdImpl?, second as String?, first as String?, third as Activity?)
            // The only branch that passes target in third position: second, third, target, first.
            16 -> com.applovin.impl.privacy.cmp.a_2.f(
                second as m0_2?,
                third as com.applovin.impl.privacy.cmp.a_2.a_3?,
                target as com.applovin.impl.privacy.cmp.a_2?,
                first as FormError?
            )
            17 -> r2_2.c(target as r2_2?, second as Activity?, third as AppLovinFullscreenAdViewObserver?, first as ViewGroup?)
            18 -> s1_2.e(target as s1_2?, second as String?, first as String?, third as Throwable?)
            19 -> EventServiceImpl.b(
                target as EventServiceImpl?,
                second as String?,
                first as Map<String, String>?,
                third as Map<String, String>?
            )
            20 -> com.applovin.impl.sdk.d_2.b(
                target as com.applovin.impl.sdk.d_2?,
                first as File?,
                second as com.applovin.impl.sdk.d_2.c_2?,
                third as com.applovin.impl.sdk.d_2.a_2?
            )
            21 -> ImageViewUtils.b(
                second as String?,
                target as com.applovin.impl.sdk.l_2?,
                first as ImageView?,
                third as Uri?
            )
            22 -> x2.q(
                target as AppLovinAdViewEventListener?,
                first as AppLovinAd?,
                second as AppLovinAdView?,
                third as AppLovinAdViewDisplayErrorCode?
            )
            // The Long slot is cast as nullable, so a null third reaches the helper unchanged.
            23 -> Ca_2.b(target as Ca_2?, first as L2_2?, second as f3_2?, third as Long?)
            24 -> LoadCpt.h(
                target as LoadCpt?,
                second as String?,
                first as com.mbridge.msdk.config.component.load.model.a_2?,
                third as com.mbridge.msdk.config.component.base.b_2?
            )
            25 -> WeiCpt.i(
                target as WeiCpt?,
                first as com.mbridge.msdk.config.component.wei.model.a_2?,
                second as ComponentWebView?,
                third as com.mbridge.msdk.config.component.base.b_2?
            )
            // Sends a billing query by reflection when CrashGuard has not blocked
            // BillingClientWrapper; every Throwable inside is reported to CrashGuard instead of
            // leaving run.
            26 -> {
                val wrapper = target as BillingClientWrapper
                val completionHandler = first as Runnable?
                val queryType = second as QueryType?
                val skuList = third as ArrayList<String>?
                if (!CrashGuard.isBlocked(BillingClientWrapper::class.java)) {
                    try {
                        val listenerClass = wrapper.listenerClass
                        // Builds a dynamic proxy that implements the wrapper's listener interface,
                        // so calls on it go to a ProxyHandler holding the wrapper and the
                        // completion handler.
                        val listener = Proxy.newProxyInstance(
                            listenerClass.classLoader,
                            arrayOf(listenerClass),
                            ProxyHandler(wrapper, completionHandler, 0)
                        )
                        val params = wrapper.paramBuilder.build(queryType, skuList)
                        val clientClass = wrapper.clientClass
                        val queryMethod = wrapper.queryMethod
                        var client: Any? = null
                        // client stays null if the wrapper is blocked or its getter throws, and
                        // the query is still invoked with that null client.
                        if (!CrashGuard.isBlocked(wrapper)) {
                            try {
                                client = wrapper.billingClient
                            } catch (throwable: Throwable) {
                                CrashGuard.report(wrapper, throwable)
                            }
                        }
                        ParcelWriter.invokeMethod(clientClass, client, queryMethod, params, listener)
                    } catch (throwable: Throwable) {
                        CrashGuard.report(BillingClientWrapper::class.java, throwable)
                    }
                }
            }
            27 -> {
                // Same flow as branch 26, with two differences: the completion handler is wrapped
                // in an array and given mode 1, and a null params result skips the query.
                val wrapper = target as BillingClientWrapperV2
                val completionHandler = first as Runnable?
                val queryType = second as QueryType?
                val skuList = third as ArrayList<String>?
                if (!CrashGuard.isBlocked(BillingClientWrapperV2::class.java)) {
                    try {
                        val listenerClass = wrapper.listenerClass
                        val listener = Proxy.newProxyInstance(
                            listenerClass.classLoader,
                            arrayOf(listenerClass),
                            ProxyHandler(wrapper, arrayOf<Any?>(completionHandler), 1)
                        )
                        val params = wrapper.buildParams(queryType, skuList)
                        // No query is sent when buildParams returns null; the proxy built above is
                        // then left unused.
                        if (params != null) {
                            val clientClass = wrapper.clientClass
                            val queryMethod = wrapper.queryMethod
                            var client: Any? = null
                            if (!CrashGuard.isBlocked(wrapper)) {
                                try {
                                    client = wrapper.billingClient
                                } catch (throwable: Throwable) {
                                    CrashGuard.report(wrapper, throwable)
                                }
                            }
                            ParcelWriter.invokeMethod(clientClass, client, queryMethod, params, listener)
                        }
                    } catch (throwable: Throwable) {
                        CrashGuard.report(BillingClientWrapperV2::class.java, throwable)
                    }
                }
            }
            else -> {
                // Predicts a label for a tracked button from the view data in target and the
                // button text in second, and records it under the path id in third.
                val viewData = target as JSONObject?
                val buttonText = second as String?
                val tracker = first as ButtonTracker
                val pathId = third as String?
                if (!CrashGuard.isBlocked(ButtonTracker::class.java)) {
                    // The inner catch swallows every Exception, so only Throwables that are not
                    // Exceptions reach the outer catch and CrashGuard.
                    try {
                        try {
                            // The app name is lowercased with the default locale before it feeds
                            // both feature builders.
                            val appName = P_2.n(s_2.a()).lowercase(Locale.getDefault())
                            val denseFeatures = FeatureExtractor.extractDenseFeatures(appName, viewData)
                            val textFeature = FeatureExtractor.buildTextFeature(buttonText, tracker.screenName, appName)
                            // Without dense features no prediction is made and nothing is
                            // recorded.
                            if (denseFeatures != null) {
                                // Runs the model on a batch holding one dense-feature and one
                                // text-feature entry; only the first label is read.
                                val predictions = ModelRunner.predict(2, arrayOf(denseFeatures), arrayOf(textFeature))
                                if (predictions != null) {
                                    val label = predictions[0]
                                    // Every label, including "other", goes into the history; only
                                    // labels other than "other" are cached with their text and
                                    // features.
                                    PredictionHistory.add(pathId, label)
                                    if (label != "other") {
                                        ButtonTracker.processedViews
                                        FeatureExtractor.cachePrediction(label, buttonText, denseFeatures)
                                    }
                                }
                            }
                        } catch (ex: Exception) {
                        }
                    } catch (throwable: Throwable) {
                        CrashGuard.report(ButtonTracker::class.java, throwable)
                    }
                }
            }
        }
    }
}
