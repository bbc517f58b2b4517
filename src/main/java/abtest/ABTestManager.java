package abtest;

import app.analytics2.AnalyticsManager2;
import app.remoteconfig.RemoteConfig;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.eldatec.libs.jni.CoreActivity;
import com.eldatec.libs.jni.RemoteConfigWrapper;
import com.eldatec.libs.remoteconfig.abtest.ABTestConfig;
import com.eldatec.libs.remoteconfig.abtest.ABTestState;

import java.util.ArrayList;

/**
 * ABTestManager keeps the persisted A/B test state and hooks it into the
 * analytics events and the remote config requests.
 */
public final class ABTestManager {

    public static final String PREFERENCES_NAME = "ABTestState";

    public final RemoteConfig store;
    public final RemoteConfigWrapper remoteConfig;
    public final Context context;
    public final AnalyticsManager2 eventBus;

    public static final Gson gson = new Gson();

    // internal state
    public final ABTestState state;
    public final boolean active;

    public ABTestManager(CoreActivity activity, AnalyticsManager2 eventBus, RemoteConfig store, RemoteConfigWrapper remoteConfig) {
        this.context = activity.getApplicationContext();
        
        // The persisted state is written by ABTestUpdateListener.onComplete under the same name
        // and key. Without it, tests start from a fresh empty state.
        SharedPreferences prefs = activity.getSharedPreferences(
            ABTestManager.PREFERENCES_NAME,
            Context.MODE_PRIVATE);

        ABTestState state;
        // check if a test state has been previously persisted.
        if (prefs.contains("content")) {
            String persistedContent = prefs.getString("content", null);
            state = gson.fromJson(persistedContent, ABTestState.class);
        }
        else {
            state = new ABTestState();
        }

        this.state = state;
        this.active = true;

        // Hook up automatic event logging system with the given event dispatcher.
        this.remoteConfig = remoteConfig;
        this.eventBus = eventBus;
        // Every analytics event then carries the trackable joined tests as name to
        // "version#group".
        eventBus.stateContributors.add(new ParamCollector(this, 0));

        // Add parameters required for A/B testing to all remote config requests
        this.store = store;
        // The key must match the "TFGABTests" lookup in ABTestUpdateListener.onComplete, or
        // fetched tests are never joined.
        store.registerValue(new ABTestConfig(), "TFGABTests");
        // Adds the joined and skipped test versions to every remote config request.
        AttributeMapBuilder builder = new AttributeMapBuilder(this, 0);
        ArrayList contributors = store.paramContributors;
        if (!contributors.contains(builder)) {
            contributors.add(builder);
        }
        store.addListener(new ABTestUpdateListener(this, context));
    }

    /**
     * Set while a fetch is running; onError retries only while it is true, and onComplete clears
     * it.
     */
    public boolean refreshing;

}
