/* Stand-in for an R8-renamed Google Play services class merged under android.support.v4.media.session.b_2 (the Api client builder; not the real SDK). */
package android.support.v4.media.session;

import android.content.Context;
import android.os.Looper;
import api.Client;
import api.ConnectionCallbacks;
import api.ConnectionFailedListener;
import settings.ClientSettings;

public abstract class b_2 {
    /** Builds the client through the other overload. */
    public Client k(Context context, Looper looper, ClientSettings settings, Object options,
            ConnectionCallbacks callbacks, ConnectionFailedListener failedListener) {
        return l(context, looper, settings, options, callbacks, failedListener);
    }

    public Client l(Context context, Looper looper, ClientSettings settings, Object options,
            ConnectionCallbacks callbacks, ConnectionFailedListener failedListener) {
        throw new UnsupportedOperationException("buildClient must be implemented");
    }
}
