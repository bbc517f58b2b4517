/* Stand-in for a renamed Google Play services base class (games.service.GamesClient, a connected-service client; not the real SDK). */
package games.service;

import android.content.Context;
import android.os.Looper;
import api.Client;
import api.ConnectionCallbacks;
import api.ConnectionFailedListener;
import settings.ClientSettings;

public class GamesClient implements Client {
    public final Context context;
    public final Looper looper;
    public final ClientSettings settings;

    public GamesClient(Context context, Looper looper, ClientSettings settings, ConstructorMarker options, ConnectionCallbacks callbacks, ConnectionFailedListener failedListener) {
        this.context = context;
        this.looper = looper;
        this.settings = settings;
    }
}
