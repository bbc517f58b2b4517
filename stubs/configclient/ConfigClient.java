/* Stand-in for a renamed Google Play services base class (configclient.ConfigClient, a connected-service client; not the real SDK). */
package configclient;

import android.content.Context;
import android.os.Looper;
import api.Client;
import api.ConnectionCallbacks;
import api.ConnectionFailedListener;
import settings.ClientSettings;
import configoptions.ConfigOptions;

public class ConfigClient implements Client {
    public final Context context;
    public final Looper looper;
    public final ClientSettings settings;

    public ConfigClient(Context context, Looper looper, ClientSettings settings, ConfigOptions options, ConnectionCallbacks callbacks, ConnectionFailedListener failedListener) {
        this.context = context;
        this.looper = looper;
        this.settings = settings;
    }

    /** The options a config client is built with. */
    public static ConfigOptions configFor(ClientSettings settings) {
        return new ConfigOptions();
    }
}
