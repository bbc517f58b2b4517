/*
 * Once a pending request is stored, this controller makes sure the shared settings instance
 * exists, queries Google Play services availability, and posts an AvailabilityEvent to its
 * listeners. ActionTask kind 0 stores the request and then calls checkPlayServices. A
 * ResultListener of any kind other than 0 calls checkPlayServices again directly.
 */
package app.metrics;

import android.content.Context;
import android.text.TextUtils;

import availability.AvailabilityEvent;
import settings.SharedSettings;

public final class PlayServicesController extends EventController {
    public PendingRequest pending;
    public ResultListener listener;
    public FetchBodyCoroutine state;

    public static void checkPlayServices(PlayServicesController playServicesController) {
        // Nothing happens until pending is set, so calls made before the first request arrives are
        // ignored.
        if (TextUtils.isEmpty(null) && playServicesController.pending != null) {
            if (SharedSettings.instance == null) {
                SharedSettings.instance = new SharedSettings(11);
            }
            SharedSettings.instance.getClass();
            if (TextUtils.isEmpty(null)) {
                TextUtils.isEmpty(null);
            }
            Context context = android.support.v4.media.session.b_2.a;
            // queries Play Services availability by reflection; the result is not used
            try {
                Object defaultInstance = com.google.android.gms.common.c_2.c;
                Object availability = com.google.android.gms.common.c_2.class.getMethod("getInstance", null).invoke(null, null);
                Class[] parameterTypes = {Context.class};
                Integer status = (Integer) com.google.android.gms.common.c_2.class
                        .getMethod("isGooglePlayServicesAvailable", parameterTypes).invoke(availability, context);
            } catch (Throwable th) {
            }
            // Failures of the reflective query are caught, so the event is posted either way.
            playServicesController.post(new AvailabilityEvent(8));
        }
    }
}
