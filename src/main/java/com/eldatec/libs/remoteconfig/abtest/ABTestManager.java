package com.eldatec.libs.remoteconfig.abtest;

import abtest.ABTestUpdateListener;
import abtest.AttributeMapBuilder;
import abtest.ParamCollector;

import app.analytics2.AnalyticsManager2;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.eldatec.libs.analytics.AnalyticsManager;
import com.eldatec.libs.remoteconfig.RemoteConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * ABTestManager keeps the persisted A/B test state and hooks it into the
 * analytics events and the remote config requests.
 */
public final class ABTestManager {

    public static final String PREFERENCES_NAME = "ABTestState";

    public final RemoteConfig store;
    public final ABTestListener remoteConfig;
    public final Context context;
    public final AnalyticsManager2 eventBus;

    public static final Gson gson = new Gson();

    // internal state
    public final ABTestState state;
    public final boolean active;

    public ABTestManager(Context activity, AnalyticsManager2 eventBus, RemoteConfig store, ABTestListener remoteConfig) {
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
        store.defineDefaultValue("TFGABTests", new ABTestConfig());
        // Adds the joined and skipped test versions to every remote config request.
        store.registerCallback(new AttributeMapBuilder(this, 0));
        store.registerListener(new ABTestUpdateListener(this, context));
    }

    /**
     * Set while a fetch is running; onError retries only while it is true, and onComplete clears
     * it.
     */
    public boolean refreshing;

    /** Set once the tests of an update were handled; the listener hears firstTime before that. */
    public boolean handled;

    /** The joined tests. */
    public List<ABTest> getTests() {
        return new ArrayList<ABTest>(state.getJoinedTests());
    }

    public static Builder init(Context context) {
        return new Builder(context);
    }

    public static final class Builder {
        private final Context context;
        private RemoteConfig remoteConfig;
        private AnalyticsManager analyticsManager;
        private ABTestListener listener;

        Builder(Context context) {
            this.context = context;
        }

        public Builder withRemoteConfig(RemoteConfig remoteConfig) {
            this.remoteConfig = remoteConfig;
            return this;
        }

        public Builder withAnalyticsManager(AnalyticsManager analyticsManager) {
            this.analyticsManager = analyticsManager;
            return this;
        }

        public Builder withListener(ABTestListener listener) {
            this.listener = listener;
            return this;
        }

        public ABTestManager build() {
            return new ABTestManager(context, analyticsManager.getEvents(), remoteConfig, listener);
        }
    }
}
