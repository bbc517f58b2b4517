// Stand-in for the Embrace SDK's ConfigService (not the real SDK): the remote config and its listeners.
package io.embrace.android.embracesdk;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ConfigService {
    public final List<ConfigListener> listeners = new CopyOnWriteArrayList<>();

    public void addListener(ConfigListener listener) {
        listeners.add(listener);
    }

    private final Config config = new Config(Collections.<String>emptySet(), Collections.<String>emptySet());

    public Config getConfig() {
        return config;
    }

    public boolean isUnityNdkSamplingEnabled() {
        return false;
    }
}
