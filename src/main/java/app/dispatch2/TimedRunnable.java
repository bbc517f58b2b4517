/*
 * Runnable that carries a timestamp. Kind 0 passes it to a static method. Any other kind runs a
 * guarded lookup that fetches one remote setting and stores it, along with the timestamp, in a
 * shared config. The lookup is skipped when CrashGuard already flags the class, and any throwable
 * goes to CrashGuard instead of propagating. Flag c is cleared on the normal exit paths.
 */
package app.dispatch2;

import android.os.Bundle;

import app.analytics.RequestFactory;

import com.facebook.internal.c_2;
import com.inmobi.media.Fm;

import org.json.JSONObject;

import crashguard.CrashGuard;

public final class TimedRunnable implements Runnable {

    public final int kind;
    public final long timestamp;

    public TimedRunnable(long timestamp, int kind) {
        this.kind = kind;
        this.timestamp = timestamp;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                Fm.a(this.timestamp);
                return;
            default:
                long startTime = this.timestamp;
                // If the class is already flagged as crashing, the method returns without touching
                // c, which keeps its current value.
                if (!CrashGuard.isObjectCrashing(com.facebook.F_2.class)) {
                    try {
                        // When f.a() is false, the whole lookup is skipped and execution goes
                        // straight to clearing c.
                        if (com.facebook.F_2.f.a()) {
                            com.facebook.internal.z settings = com.facebook.internal.C_2.k(com.facebook.s_2.b(), false);
                            // A null settings object, or one whose h is false, clears c and stops
                            // before any request is built.
                            if (settings == null || !settings.h) {
                                com.facebook.F_2.c.set(false);
                                return;
                            }
                            c_2 identifiers = com.facebook.internal.i_2.b(com.facebook.s_2.a());
                            String attributionID = null;
                            // The id is taken only when both identifiers and identifiers.a() are
                            // non-null; a() is called again to read the value.
                            if (identifiers != null && identifiers.a() != null) {
                                attributionID = identifiers.a();
                            }
                            // Without an id no request is sent, but c is still cleared afterwards.
                            if (attributionID != null) {
                                Bundle parameters = new Bundle();
                                parameters.putString("advertiser_id", attributionID);
                                parameters.putString("fields", "auto_event_setup_enabled");
                                String graphTag = com.facebook.y_2.j;
                                // Builds a request for "app" that asks only for
                                // auto_event_setup_enabled for this advertiser id, then calls c()
                                // and reads the JSON in field b of the result.
                                com.facebook.y_2 request = RequestFactory.newRequest(null, "app", null);
                                request.d = parameters;
                                JSONObject jSONObject = request.c().b;
                                // A null JSON body leaves the shared config as it was.
                                if (jSONObject != null) {
                                    com.facebook.E_2 autoInitConfig = com.facebook.F_2.g;
                                    // A missing key defaults to false; d records the timestamp
                                    // given to the constructor.
                                    autoInitConfig.c = jSONObject.optBoolean("auto_event_setup_enabled", false);
                                    autoInitConfig.d = startTime;
                                    // The updated shared config g is passed to a.m.
                                    com.facebook.F_2.a.m(autoInitConfig);
                                }
                            }
                        }
                        com.facebook.F_2.c.set(false);
                        return;
                    } catch (Throwable th) {
                        // On a throwable, c is not cleared here; CrashGuard receives the class and
                        // the error.
                        CrashGuard.handleThrowable(com.facebook.F_2.class, th);
                        return;
                    }
                } else {
                    return;
                }
        }
    }
}
