/* Stand-in for a renamed Google Play services base class (service.ServiceClient, a connected-service client; not the real SDK). */
package service;

import android.content.Context;
import android.os.Looper;
import api.Client;
import api.ConnectionCallbacks;
import api.ConnectionFailedListener;
import settings.ClientSettings;
import common.ServiceOptions;

public class ServiceClient implements Client {
    public final Context context;
    public final Looper looper;
    public final ClientSettings settings;

    public ServiceClient(Context context, Looper looper, ClientSettings settings, ServiceOptions options, ConnectionCallbacks callbacks, ConnectionFailedListener failedListener) {
        this.context = context;
        this.looper = looper;
        this.settings = settings;
    }
}
