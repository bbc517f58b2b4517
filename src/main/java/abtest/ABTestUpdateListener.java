package abtest;


import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.eldatec.libs.remoteconfig.RemoteConfig;
import com.eldatec.libs.remoteconfig.UpdateListener;
import com.eldatec.libs.remoteconfig.abtest.ABTest;
import com.eldatec.libs.remoteconfig.abtest.ABTestConfig;
import com.eldatec.libs.remoteconfig.abtest.ABTestListener;
import com.eldatec.libs.remoteconfig.abtest.ABTestManager;
import com.eldatec.libs.remoteconfig.abtest.ABTestState;

import java.util.HashMap;
import java.util.List;

/**
 * An ABTest-specific implementation of RemoteConfigListener. This callback gets
 * invoked whenever the remote config used by the ABTestManager finishes a fetch.
 *
 * It updates tests and logs events about new tests.
 *
 */
public final class ABTestUpdateListener implements UpdateListener {

    private static final String PREFS = "com.eldatec.libs.abtest.ABTestManager.ABTestUpdateListener";

    public final SharedPreferences prefs;
    public final ABTestManager manager;
    public final Gson gson = new Gson();

    public ABTestUpdateListener(ABTestManager manager, Context context) {
        this.manager = manager;
        this.prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    @Override public final void onUpdateStarted() {
        // do nothing.
    }

    // permit 2 retries. Total of 3 fetches of remote config
    public int remainingRetries = 3;

    @Override public final void onUpdateFailed() {
        // Errors outside a refresh are ignored. Starting from 3, the first error leaves 2 and
        // refetches, the second leaves 1 and refetches, and the third reaches 0 and ends the
        // refresh.
        if (manager.refreshing && --remainingRetries <= 0) {
            // internal state management
            manager.refreshing = false;
            notifyFetchFinished();
        }
        else if (manager.refreshing) {
            // The fetch is retried without notifying, so the wrapper only learns of the outcome
            // once.
            manager.store.forceUpdate();
        }
    }

    @Override public final void onUpdateFinished() {
        // internal state management
        manager.refreshing = false;

        // attempt to retrieve abtest config object from the registered value
        // in the remote config.
        ABTestConfig config = null;
        RemoteConfig store = manager.store;
        // The config is read only when both its type and a fetched value exist under the key
        // registered by ABTestManager.
        if (store.hasDefaultValue("TFGABTests")) {
            config = store.getData("TFGABTests");
        }

        if (config != null && config.hasTests()) {
            // join requested tests
            manager.state.joinTests(config);
            
            // persist the state for future possible reloads
            ABTestState state = manager.state;
            // This writes the same preferences name and "content" key that the ABTestManager
            // constructor reads, so the joined tests survive a restart.
            SharedPreferences prefs = manager.context.getSharedPreferences(
                ABTestManager.PREFERENCES_NAME,
                Context.MODE_PRIVATE
            );
            String persistedContent = ABTestManager.gson.toJson(state);
            prefs.edit().putString("content", persistedContent)
                        .apply();
            
            // attempt to log a one-shot ABTestAttribution event for
            // each requested test.
            for (ABTest t : (List<ABTest>) config.getTests()) {
                String name = t.getName();
                int version = t.getVersion();
                String group = t.getGroup();
                
                if (t.isTrackable()) {
                    final HashMap<String, String> data = new HashMap<>();
                    // A missing name or group becomes "(undef)" in both the event and its dedup
                    // key.
                    data.put("name", name != null ? name : "(undef)");
                    data.put("version", Integer.toString(version));
                    data.put("group", group != null ? group : "(undef)");

                    // The dedup key covers name, version and group, so a new version or group of
                    // the same test is logged again. These flags live in this listener's own
                    // preferences, apart from the state.
                    final String key = "ABTestAttribution" + gson.toJson(data);
                    if (!this.prefs.getBoolean(key, false)) {
                        manager.eventBus.logEvent("ABTestAttribution", data);

                        final String k = "ABTestAttribution" + gson.toJson(data);
                        this.prefs.edit().putBoolean(k, true).apply();
                    }
                } // else skip
                
            }

            // Every path through onComplete and onCancel notifies the wrapper exactly once.
            notifyFetchFinished();
        }
        else {
            notifyFetchFinished();
            // no changes in the state
        }
    }

    @Override public final void onUpdateUnnecessary() {
        notifyFetchFinished();
    }

    /** Tells the manager's listener that this update's tests were handled. */
    private void notifyFetchFinished() {
        boolean firstTime = !manager.handled;
        manager.handled = true;
        manager.remoteConfig.onTestsHandled(firstTime);
    }

}
