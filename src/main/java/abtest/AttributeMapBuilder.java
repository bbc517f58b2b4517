/*
 * Supplies extra request parameters and a config gate for remote config fetches, switching on
 * kind: kind 0 treats source as an ABTestManager and reports test versions, and any other kind
 * treats source as a tenant id string. shouldAcceptConfig can consume an incoming config on the
 * manager's behalf: it skips the config's tests, persists the state under the same preferences key
 * the manager reads at construction, and marks the manager refreshing.
 */
package abtest;

import android.content.Context;

import com.google.gson.Gson;
import com.eldatec.libs.remoteconfig.UpdateCallback;
import com.eldatec.libs.remoteconfig.abtest.ABTest;
import com.eldatec.libs.remoteconfig.abtest.ABTestConfig;
import com.eldatec.libs.remoteconfig.abtest.ABTestManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the parameters passed with remote config requests.
 */
public final class AttributeMapBuilder implements UpdateCallback {

    /**
     * Selects both the parameter set and how source is cast; a source of the wrong type fails with
     * ClassCastException.
     */
    public final int kind;
    public final Object source;

    public AttributeMapBuilder(Object source, int kind) {
        this.kind = kind;
        this.source = source;
    }

    // kind 0: versions of all joined and skipped A/B tests; otherwise: tenant and scope
    public final HashMap<String, String> buildParams() {
        final ArrayList<ABTest> tests = new ArrayList<>();
        final HashMap<String, String> params;

        switch (kind) {
            case 0:
                final ABTestManager manager = (ABTestManager) source;
                // Skipped tests are added after joined ones, so if both lists hold a test with the
                // same name, the skipped version takes the HashMap slot. A joined test named
                // checkout at version 3 yields abt[checkout]=3.
                tests.addAll(manager.state.getJoinedTests());
                tests.addAll(manager.state.getSkippedTests());

                params = new HashMap<String, String>();
                for (ABTest test : tests) {
                    params.put(
                        "abt[" + test.getName() + "]",
                        String.valueOf(test.getVersion()));
                }
                break;
            default:
                final String tenantId = (String) source;

                params = new HashMap<String, String>();
                params.put("tenant_id", tenantId);
                params.put("scope_name", "client-config");
        }

        return params;
    }

    @Override
    public Map<String, String> retrieveAdditionalParams() {
        // Builds a new map on every call, so callers never share one.
        return buildParams();
    }

    /**
     * An idle manager (neither active nor refreshing) consumes a config carrying "TFGABTests"
     * with tests: it skips them, persists its state and blocks the config from being stored.
     */
    @Override
    public boolean shouldAcceptConfig(JSONObject json) {
        if (kind != 0) {
            return true;
        }
        ABTestManager manager = (ABTestManager) source;
        // Refreshing is set at the end of this method, so once a config has been consumed, later
        // calls return true here.
        if (manager.active || manager.refreshing || !json.has("TFGABTests")) {
            return true;
        }
        String tests;
        try {
            tests = json.getString("TFGABTests");
        } catch (JSONException e) {
            // A JSONException here is rethrown unchecked rather than treated as a rejection.
            throw new RuntimeException(e);
        }
        Gson gson = ABTestManager.gson;
        ABTestConfig config = gson.fromJson(tests, ABTestConfig.class);
        if (!config.hasTests()) {
            return true;
        }
        manager.state.skipTests(config);
        manager.context.getSharedPreferences(ABTestManager.PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
                .putString("content", gson.toJson(manager.state)).apply();
        manager.refreshing = true;
        return false;
    }
}
