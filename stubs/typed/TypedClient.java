/* Stand-in for a renamed Google Play services base class (typed.TypedClient, a connected-service client; not the real SDK). */
package typed;

import android.content.Context;
import android.os.Looper;
import api.Client;
import api.ConnectionCallbacks;
import api.ConnectionFailedListener;
import settings.ClientSettings;

public class TypedClient implements Client {
    public final Context context;
    public final Looper looper;
    public final ClientSettings settings;

    public TypedClient(Context context, Looper looper, int serviceId, ClientSettings settings, ConnectionCallbacks callbacks, ConnectionFailedListener failedListener) {
        this.context = context;
        this.looper = looper;
        this.settings = settings;
    }
}
