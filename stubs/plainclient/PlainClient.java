/* Stand-in for a renamed Google Play services base class (plainclient.PlainClient, a connected-service client; not the real SDK). */
package plainclient;

import android.content.Context;
import android.os.Looper;
import api.Client;
import api.ConnectionCallbacks;
import api.ConnectionFailedListener;
import settings.ClientSettings;

public class PlainClient implements Client {
    public final Context context;
    public final Looper looper;
    public final ClientSettings settings;

    public PlainClient(Context context, Looper looper, ConnectionCallbacks callbacks, ConnectionFailedListener failedListener, ClientSettings settings) {
        this.context = context;
        this.looper = looper;
        this.settings = settings;
    }
}
