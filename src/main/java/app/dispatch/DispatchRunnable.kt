/*
 * Runs one of many small deferred jobs, picked by the integer kind, so a single Runnable type can
 * be posted to handlers, executors or other callers for unrelated work. Each branch casts argument
 * and target to the types it expects, so a caller must pair the kind with matching objects or
 * run() throws a ClassCastException. Most branches forward to another component: initialization,
 * IPC client setup and timeouts, network response delivery, text watcher cleanup, billing, media
 * player handler messages, and editor and renderer callbacks. target is the only mutable field,
 * and kind 3 overwrites it with each task it polls.
 */
package app.dispatch

import activitytracking.ActivityCallback
import activitytracking.ActivityProvider
import android.app.Application
import android.content.Context
import android.graphics.SurfaceTexture
import android.graphics.Typeface
import android.os.Handler
import android.os.IBinder
import android.os.RemoteException
import android.text.Editable
import android.util.Log
import android.view.SurfaceHolder
import android.view.View
import android.view.ViewGroup
import android.widget.AutoCompleteTextView
import android.widget.EditText
import banner.BannerContainer
import app.billing.BillingManager
import app.billing.MainThreadBillingListener
import billingapi.BillingResponse
import callbacks.FailureCallbackAdapter
import com.google.android.gms.tasks.TaskCompletionSource
import com.moloco.sdk.internal.publisher.K_2
import com.eldatec.libs.jni.CoreActivity
import com.eldatec.libs.jni.OrientationListener
import com.eldatec.libs.jni.SharingManagerWrapper
import core.ExceptionHandling
import core.StateChange
import core.StateHolder
import app.delegate.DelegateHolder
import dispatching.DispatchHelper
import dispatching.TaskScheduler
import app.adapter2.TaskRunnable
import errors.ErrorCode
import errors.ErrorReporter
import fonts.TypefaceTarget
import functional.ValueConsumer
import handlers.HandlerHolder
import ipc.IpcClientTask
import ipc.IpcException
import ipc.IpcRequest
import ipc.MessengerIpcClient
import java.util.concurrent.ScheduledExecutorService
import lifecycle.AdUnitState
import lifecycle.RecreationCallbacks
import logging.Logger
import messaging.MessengerWrapper
import model.ServiceVersion
import network.FlowErrorCode
import network.NetworkRequest
import org.cocos2dx.lib.Cocos2dxDownloader
import org.cocos2dx.lib.Cocos2dxEditBoxHelper
import org.cocos2dx.lib.Cocos2dxRenderer
import org.json.JSONObject
import player.MediaPlayerController
import purchases.ProductQuery
import app.bootstrap.SessionStore
import startup.Initializer
import tasks.AlertTask
import textfield.ClearTextDelegate
import textfield.DelegateTextWatcher
import textfield.DropdownDelegate
import textfield.EditTextAttachListener
import textfield.ToggleDelegate

/**
 * kind selects the branch in run(); argument and target are untyped inputs whose meaning depends
 * on kind, and target is var so kind 3 can carry the next polled task.
 */
class DispatchRunnable(
    @JvmField val kind: Int,
    @JvmField val argument: Any?,
    @JvmField var target: Any?
) : Runnable {

    /**
     * Builds the kind 7 job, which stores the activity as argument and leaves target null.
     */
    constructor(activity: CoreActivity?) : this(7, activity, null)

    /**
     * Takes target before argument and kind last, then forwards them in primary-constructor order.
     */
    constructor(target: Any?, argument: Any?, flag: Boolean, kind: Int) : this(kind, argument, target)

    /**
     * Dispatches on kind; any value outside 0 to 28 falls to the else branch, which expects target
     * to be a Handler.
     */
    override fun run() {
        when (kind) {
            0 -> {
                val showTask = argument as ShowBannerTask

                // Resolve the service version only while the service is connected;
                // otherwise, or on failure, fall back to an empty version
                val serviceVersion: ServiceVersion? = if (showTask.isServiceConnected()) {
                    try {
                        // version() must return JSON text; malformed text throws here and lands in
                        // the catch below.
                        val versionJson = JSONObject(showTask.service.version())
                        K_2.b(versionJson)
                    } catch (e: Exception) {
                        // Failures from parsing or converting the version are reported and logged
                        // before the fallback value is used.
                        ErrorReporter.report(ErrorCode.ONE_DT_GENERAL_ERROR, e)
                        Logger.log(
                            "%s: resolveIgniteServiceVersion : unable to resolve version : %s",
                            "IgniteAuthenticationComponent",
                            e.toString()
                        )
                        ServiceVersion(false, "", 0)
                    }
                } else ServiceVersion(false, "", 0)

                // The version is set on the task before the banner is posted, so code run from
                // that post can read it.
                showTask.serviceVersion = serviceVersion

                val bannerView = target as BannerContainer
                // The banner container itself is the Runnable posted to the shared handler.
                HandlerHolder.handler.post(bannerView)
            }

            1 -> {
                val appContext = target as Context
                // The completion source is settled once, with null on success or with the
                // Exception from initialize; a thrown Error is not caught and leaves the task
                // unsettled.
                val task = argument as TaskCompletionSource<Unit>
                try {
                    Initializer.initialize(appContext)
                    task.setResult(null)
                } catch (e: Exception) {
                    task.setException(e)
                }
            }

            2 -> {
                val themeListener = target as StateChange
                val themeManager = argument as StateHolder
                // Passes the listener from target into the update of the holder from argument.
                themeManager.update(themeListener)
            }

            3 -> {
                // Executor Task Processing
                val scheduler = argument as TaskScheduler
                // Counts the tasks run in this pass. With 20 queued tasks and a dispatch needed,
                // the loop runs 16, polls the 17th into target, re-dispatches itself and returns.
                var batchCount = 0

                try {
                    while (true) {
                        try {
                            val currentTask = target as Runnable
                            // The first iteration runs the task supplied as target; later
                            // iterations run tasks polled from the scheduler.
                            currentTask.run()
                        } catch (t: Throwable) {
                            // A failing task goes to the exception handler and the loop continues,
                            // so one bad task does not stop the drain.
                            ExceptionHandling.handleException(AlertTask.instance, t)
                        }

                        // An empty queue ends run() with a plain return.
                        val nextRunnable = scheduler.pollTask() ?: return
                        // Storing the next task in target lets a re-dispatched copy of this
                        // instance resume with it.
                        target = nextRunnable

                        // After 16 tasks in a row, give the dispatcher a chance to run other work
                        if (++batchCount >= 16 && DispatchHelper.isDispatchNeeded(scheduler.dispatcher, scheduler)) {
                            // Passing this re-queues the same instance with the polled task
                            // already in target, so that task is run on the next pass.
                            DispatchHelper.dispatch(scheduler.dispatcher, scheduler, this)
                            return
                        }
                    }
                } catch (t: Throwable) {
                    // Reached only when a Throwable escapes the loop, for example from pollTask,
                    // dispatch or the exception handler; the worker count is lowered under the
                    // scheduler lock and the throwable is rethrown.
                    val lock = scheduler.lock
                    synchronized(lock) {
                        TaskScheduler.runningWorkers.decrementAndGet(scheduler)
                    }
                    throw t
                }
            }

            4 -> {
                // MessengerIpcClient Initialization
                val client = target as MessengerIpcClient
                // binder may be null; that case fails the client instead of throwing.
                val binder = argument as IBinder?

                synchronized(client) {
                    // All changes happen while holding the client's monitor, the same lock the
                    // timeout branch (kind 5) takes.
                    if (binder == null) {
                        client.fail("Null service connection")
                    } else {
                        try {
                            // Wrapping the binder can throw RemoteException; the client is then
                            // failed and run() returns before state or the worker is touched.
                            client.messenger = MessengerWrapper(binder)
                        } catch (e: RemoteException) {
                            client.fail(e.message)
                            return
                        }

                        // The state is set only after the messenger exists, and then a worker task
                        // is queued on the client's executor.
                        client.state = 2
                        // The executor is cast to ScheduledExecutorService, so any other executor
                        // type fails here with a ClassCastException.
                        val worker = client.services.executor as ScheduledExecutorService
                        worker.execute(IpcClientTask(client, 0))
                    }
                }
            }

            5 -> {
                // MessengerIpcClient Timeout
                val client = target as MessengerIpcClient
                val request = argument as IpcRequest
                val requestId = request.requestId

                synchronized(client) {
                    // Looks the request up by id rather than using the passed object, so a request
                    // already removed from the map is left alone.
                    val currentRequest = client.pendingRequests[requestId] as IpcRequest?
                    if (currentRequest != null) {
                        Log.w("MessengerIpcClient", "Timing out request: $requestId")
                        // The request is removed from the pending map before it is failed, all
                        // under the client lock.
                        client.pendingRequests.remove(requestId)
                        currentRequest.fail(IpcException("Timed out waiting for response", null))
                        // Runs after the removal, so the pending map no longer holds this request.
                        client.releaseIfIdle()
                    }
                }
            }

            6 -> {
                // Layout Adjustment
                val targetView = target as View
                val startingLayoutParams = argument as ViewGroup.LayoutParams
                // Assigning layoutParams applies the params carried in argument to the view.
                targetView.layoutParams = startingLayoutParams
            }

            7 -> {
                // OrientationSensor Initialization
                val coreActivity = argument as CoreActivity?

                CoreActivity.sharingManager = SharingManagerWrapper(coreActivity)
                // argument may be null here; it is passed unchanged to the sharing wrapper and to
                // the session lookup.
                CoreActivity.firebaseCrashlytics.setKey("fiu", SessionStore.getFiu(coreActivity))

                // This non-null cast throws if argument is null, after the two assignments above
                // have already run.
                val activityReference = argument as CoreActivity
                val sensor = OrientationListener(activityReference.applicationContext)
                activityReference.orientationListener = sensor

                // The listener is stored on the activity either way; enable() is called only when
                // the sensor can detect orientation.
                if (sensor.canDetectOrientation()) {
                    sensor.enable()
                    com.eldatec.libs.jni.logger.Logger.info("OrientationEventListener enabled successfully")
                } else {
                    com.eldatec.libs.jni.logger.Logger.warn("OrientationEventListener cannot detect orientation")
                }
            }

            8 -> {
                // Lifecycle callbacks token update
                val listener = target as RecreationCallbacks
                // argument may be any object or null; it becomes the listener's token unchanged.
                listener.token = argument
            }

            9 -> {
                // Lifecycle callbacks unregister
                val app = target as Application
                val listener = argument as RecreationCallbacks
                // Removes the listener from the application's lifecycle callbacks; argument must
                // be the same instance that was registered.
                app.unregisterActivityLifecycleCallbacks(listener)
            }

            10 -> {
                // Invoke performStopActivity reflectively; only a plain "Unable to stop" RuntimeException is rethrown
                var performStopActivityException: Throwable? = null
                // Reading the reflective handle can throw; a RuntimeException is kept for the
                // check at the end, and anything else is logged and ends run().
                val performStopMethod = try {
                    AdUnitState.performStopWithReason
                } catch (e: RuntimeException) {
                    performStopActivityException = e
                    null
                } catch (t: Throwable) {
                    Log.e(
                        "ActivityRecreator",
                        "Exception while invoking performStopActivity",
                        t
                    )
                    return
                }

                try {
                    // Uses the handle that takes a reason string, passing target, argument, false
                    // and the reason text.
                    if (
                        performStopActivityException == null &&
                        performStopMethod != null
                    ) {
                        performStopMethod.invoke(
                            target,
                            argument,
                            false,
                            "AppCompat recreation"
                        )
                    } else if (performStopActivityException == null) {
                        // Reached when that handle is null; calls performStop without a reason.
                        AdUnitState.performStop.invoke(target, argument, false)
                    }
                } catch (e: RuntimeException) {
                    // An invoke failure is recorded the same way as a lookup failure.
                    performStopActivityException = e
                } catch (t: Throwable) {
                    Log.e(
                        "ActivityRecreator",
                        "Exception while invoking performStopActivity",
                        t
                    )
                    return
                }

                val exception = performStopActivityException
                // Only an exception whose class is exactly RuntimeException, not a subclass, and
                // whose message starts with "Unable to stop" is rethrown; an IllegalStateException
                // with that message is dropped.
                if (
                    exception != null &&
                    exception::class.java == RuntimeException::class.java &&
                    exception.message != null &&
                    exception.message!!
                        .startsWith("Unable to stop") == true
                ) {
                    throw exception
                }
            }

            11 -> {
                // Copy the stored fiu into the billing state
                val fiu = SessionStore.fiu
                val appContext = target as BillingManager
                val factsCollector = appContext.stateRepository
                factsCollector.fiu = fiu
            }

            12 -> {
                // Response delivery
                val request = target as NetworkRequest<Any?>

                // A request canceled before delivery is finished without calling either delivery
                // method.
                if (request.isCanceled) {
                    request.finish("canceled-at-delivery")
                } else {
                    // argument is cast only on the non-canceled path, so a canceled request may
                    // carry any argument.
                    val parsedResponse = argument as FlowErrorCode
                    val error = parsedResponse.error

                    // A null error means success and the result is delivered; otherwise only the
                    // error is delivered.
                    if (error == null) {
                        request.deliverResponse(parsedResponse.result)
                    } else {
                        request.deliverError(error)
                    }

                    // finish runs after delivery in both outcomes, with a tag naming how the
                    // request ended.
                    request.finish("done")
                }
            }

            13 -> {
                // Text watcher cleanup
                val editText = target as EditText
                val attachListener = argument as EditTextAttachListener
                // The delegate must be a ClearTextDelegate; the watcher it holds is the one
                // removed.
                val clearTextDelegate = attachListener.delegate as ClearTextDelegate
                val watcher = clearTextDelegate.textWatcher

                // Removing a watcher that was never added does nothing, so running this branch
                // twice has no further effect.
                editText.removeTextChangedListener(watcher)
            }

            14 -> {
                // Popup state update
                val textView = target as AutoCompleteTextView
                // The popup state is read once, so the callback and the stored field get the same
                // value.
                val state = textView.isPopupShowing
                val supplierUnpacker = argument as DelegateTextWatcher
                val unpacker = supplierUnpacker.delegate as DropdownDelegate

                // The callback runs before popupShowing is updated, so inside it the field still
                // holds the previous state.
                unpacker.onPopupStateChanged(state)
                unpacker.popupShowing = state
            }

            15 -> {
                // Autocomplete text watcher cleanup
                val textView = target as AutoCompleteTextView
                val attachListener = argument as EditTextAttachListener
                // Same cleanup as kind 13, but with a DropdownDelegate on an AutoCompleteTextView.
                val dropdownDelegate = attachListener.delegate as DropdownDelegate
                val watcher = dropdownDelegate.textWatcher

                textView.removeTextChangedListener(watcher)
            }

            16 -> {
                // Text watcher cleanup
                val editText = target as EditText
                val attachListener = argument as EditTextAttachListener
                // Same cleanup as kind 13, but with a ToggleDelegate.
                val toggleDelegate = attachListener.delegate as ToggleDelegate
                val watcher = toggleDelegate.textWatcher

                editText.removeTextChangedListener(watcher)
            }

            17 -> {
                // In-App Billing Subscription Handling
                val appInfo = target as BillingManager
                // Subscription products are queried only when there is at least one id; an empty
                // collection skips the call.
                if ((appInfo.productIds as Collection<*>).isNotEmpty()) {
                    ProductQuery.query(
                        appInfo.billingClient,
                        "subs",
                        appInfo.productIds,
                        FailureCallbackAdapter(this, 7)
                    )
                }
            }

            18 -> {
                // Billing Client Lifecycle
                val listener = target as MainThreadBillingListener
                val billingResult = argument as BillingResponse
                // Forwards the result to the wrapped delegate on whatever thread runs this job.
                listener.delegate.onBillingResult(billingResult)
            }

            19 -> {
                // Downloads Callbacks
                val errorMsg = target as String?
                val runnable = argument as TaskRunnable
                // The downloader comes from the task's extra, and target holds the error text,
                // which may be null.
                val myCocos2dxDownloader = runnable.extra as Cocos2dxDownloader
                // Reports the finished download to native code with the task's request code and
                // the error text.
                myCocos2dxDownloader.nativeOnFinish(
                    myCocos2dxDownloader.a,
                    runnable.requestCode,
                    0,
                    errorMsg,
                    null
                )
            }

            20 -> {
                // EditBox Binding
                val number = (target as Editable).toString()
                val callback = argument as org.cocos2dx.lib.e_2
                val editBox = callback.b
                val uniqueIdentifier = editBox.f
                Cocos2dxEditBoxHelper.__editBoxEditingChanged(uniqueIdentifier, number)
            }

            21 -> {
                // EditBox editing ended
                val closure = argument as org.cocos2dx.lib.f
                val callback = closure.a
                val callback2 = callback.f
                val editBox = closure.b
                val uniqueIdentifier2 = editBox.f
                // target is nullable text passed straight through, while the other values come
                // from argument.
                val identifier = target as String?
                Cocos2dxEditBoxHelper.__editBoxEditingDidEnd(uniqueIdentifier2, identifier, callback2)
            }

            // target is cast to a nullable String and passed through unchanged.
            22 -> {
                // Forward the text to the renderer
                val text = target as String?
                Cocos2dxRenderer.g(text)
            }

            23 -> {
                // Activity callback
                val requestCode = (target as ActivityProvider).currentActivity()
                // When the provider has no current activity, the callback is skipped and argument
                // is never cast.
                if (requestCode != null) {
                    val callback = argument as ActivityCallback
                    callback.onActivity(requestCode)
                }
            }

            24 -> {
                // Typeface delivery
                val StateSource = target as DelegateHolder
                // Only a null delegate skips delivery; a non-null delegate of another type throws
                // a ClassCastException.
                val Stater = StateSource.delegate as TypefaceTarget?
                if (Stater != null) {
                    val typeface = argument as Typeface?
                    Stater.applyTypeface(typeface)
                }
            }

            25 -> {
                // Consumer Payload Handling
                val consumer = target as ValueConsumer<Any?>
                // argument is passed as it is, null included.
                consumer.accept(argument)
            }

            26 -> {
                // Surface texture update
                val surfaceTexture = target as SurfaceTexture?
                val mediaPlayer = argument as MediaPlayerController
                // The handler is read again after the null check, and a message carrying the
                // surface texture is sent only when a handler exists.
                MediaPlayerController.prepareHandler(mediaPlayer)
                if (MediaPlayerController.getHandler(mediaPlayer) != null) {
                    // obtainMessage sets the message's target to that handler, so sendToTarget
                    // delivers the message there.
                    val message = MediaPlayerController.getHandler(mediaPlayer).obtainMessage(111, surfaceTexture)
                    message.sendToTarget()
                }
            }

            27 -> {
                // Surface Holder Handling
                val surfaceHolder = target as SurfaceHolder?
                val mediaPlayer = argument as MediaPlayerController
                // Same sequence as kind 26, but the message carries the surface holder under a
                // different code.
                MediaPlayerController.prepareHandler(mediaPlayer)
                if (MediaPlayerController.getHandler(mediaPlayer) != null) {
                    val message = MediaPlayerController.getHandler(mediaPlayer).obtainMessage(110, surfaceHolder)
                    message.sendToTarget()
                }
            }

            28 -> {
                // Player event update
                val error = target as com.bykv.vk.openvk.kgy.kgy.kgy.rz.c_2?
                val mediaPlayer = argument as MediaPlayerController
                // Same sequence again, with the target value as the message object.
                MediaPlayerController.prepareHandler(mediaPlayer)
                if (MediaPlayerController.getHandler(mediaPlayer) != null) {
                    val message = MediaPlayerController.getHandler(mediaPlayer)
                        .obtainMessage(107, error)
                    message.sendToTarget()
                }
            }

            else -> {
                // An unmatched kind builds a new runnable around this instance and posts it.
                val runnable = com.google.android.gms.common.api.internal.E_2(this, 17)
                // target must be a Handler here; posting queues the runnable on that handler's
                // looper.
                val handler = target as Handler
                handler.post(runnable)
            }
        }
    }
}
