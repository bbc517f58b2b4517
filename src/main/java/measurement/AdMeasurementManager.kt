/*
 * Wraps the platform MeasurementManager's callback methods as suspend functions. Each call
 * suspends in suspendCancellableCoroutine and passes the manager a ContinuationOutcomeReceiver
 * built on that continuation. Runnable::run is the executor, so callbacks run inline on whichever
 * thread the manager hands them to. The deletion and web registration calls run only a
 * MeasurementRequests preparation step and never call the manager.
 */
package measurement

import android.adservices.measurement.DeletionRequest
import android.adservices.measurement.MeasurementManager
import android.adservices.measurement.WebSourceRegistrationRequest
import android.adservices.measurement.WebTriggerRegistrationRequest
import android.content.Context
import android.net.Uri
import android.view.InputEvent
import kotlinx.coroutines.suspendCancellableCoroutine
import outcome.ContinuationOutcomeReceiver
import requests.MeasurementRequests

public class AdMeasurementManager(context: Context) {
    /**
     * Fetched once at construction; the !! throws when getSystemService returns null, so
     * construction fails wherever the measurement service is unavailable.
     */
    public final val measurementManager: MeasurementManager =
        context.getSystemService(MeasurementManager::class.java)!!

    public suspend final fun deleteRegistrations(deletionRequest: DeletionRequest) {
        suspendCancellableCoroutine<Any> {
            MeasurementRequests.prepareDeletion()
            // Always fails here; the request never reaches the manager.
            throw NullPointerException()
        }
    }

    /**
     * The continuation is typed Int, so the status the receiver delivers is returned directly.
     */
    public suspend final fun getMeasurementStatus(): Int = suspendCancellableCoroutine { continuation ->
        measurementManager.getMeasurementApiStatus(Runnable::run, ContinuationOutcomeReceiver(continuation))
    }

    /**
     * The event may be null and is passed to the manager unchanged.
     */
    public suspend final fun registerSource(uri: Uri, event: InputEvent?) {
        suspendCancellableCoroutine<Any> { continuation ->
            measurementManager.registerSource(uri, event, Runnable::run, ContinuationOutcomeReceiver(continuation))
        }
    }

    public suspend final fun registerTrigger(uri: Uri) {
        suspendCancellableCoroutine<Any> { continuation ->
            measurementManager.registerTrigger(uri, Runnable::run, ContinuationOutcomeReceiver(continuation))
        }
    }

    public suspend final fun registerWebSource(request: WebSourceRegistrationRequest) {
        suspendCancellableCoroutine<Any> {
            MeasurementRequests.prepareWebSource()
            // Always fails here; the request never reaches the manager.
            throw NullPointerException()
        }
    }

    public suspend final fun registerWebTrigger(request: WebTriggerRegistrationRequest) {
        suspendCancellableCoroutine<Any> {
            MeasurementRequests.prepareWebTrigger()
            // Always fails here; the request never reaches the manager.
            throw NullPointerException()
        }
    }
}
