/*
 * Keeps typed config values by key and refreshes them from a server. registerValue records a
 * default and its class, then overrides it from the JSON last saved under "rcd" in shared
 * preferences. fetch starts a single FetchThread request whose parameters come from the sources.
 * storeConfig takes a response body, lets A/B-test sources consume it, saves it and re-parses
 * every key. parseValue converts each JSON entry to the runtime type of the value already held,
 * falling back to that value; cachedJson is read and written under the instance lock.
 */
package app.remoteconfig;

import app.adapter2.CompositeHandler;

import abtest.ABTestManager;
import abtest.AttributeMapBuilder;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import callbacks.AlertTask;

import com.google.gson.Gson;
import com.eldatec.libs.jni.CoreActivity;
import com.eldatec.libs.remoteconfig.abtest.ABTestConfig;
import com.eldatec.libs.remoteconfig.abtest.ABTestState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import parcel.ParcelWriter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class RemoteConfig {
    /**
     * Set by each constructor call, so it holds the most recently built instance.
     */
    public static RemoteConfig instance;
    public final Context context;
    /**
     * Parsed form of the saved "rcd" string, loaded lazily by registerValue and replaced by
     * storeConfig; guarded by synchronized(this).
     */
    public JSONObject cachedJson;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final ArrayList listeners = new ArrayList();
    /**
     * AttributeMapBuilder entries; fetch merges their params into the request and storeConfig lets
     * them intercept a response.
     */
    public final ArrayList sources = new ArrayList();
    /**
     * Current value per key; types holds the class of each registered default, which get uses as
     * the registration check and Gson uses as the target class.
     */
    public final HashMap values = new HashMap();
    public final HashMap types = new HashMap();
    public final long intervalMillis;
    public final SharedPreferences prefs;
    public final String appVersion;
    public final String url;
    public boolean debug;
    /**
     * fetch only proceeds while this is false and sets it to true, so each instance sends at most
     * one request unless something resets it.
     */
    public boolean started;

    public RemoteConfig(CoreActivity activity, long interval) {
        // Zero or negative intervals are rejected before any field is set, so instance is left
        // unchanged.
        if (interval <= 0L) {
            throw new IllegalArgumentException("Interval must be greater than 0");
        } else {
            this.context = activity.getApplicationContext();
            this.intervalMillis = interval;
            // Mode 0 is MODE_PRIVATE.
            this.prefs = this.context.getSharedPreferences("com.eldatec.libs.remoteconfig", 0);
            this.appVersion = ParcelWriter.getAppVersion(activity);
            this.url = "https://config-api.example/config";
            instance = this;
        }
    }

    /**
     * value must be non-null because getClass is called on it. Example: registerValue(5, "maxAds")
     * stores Integer.class and 5; if the saved JSON holds "maxAds": 8, values ends with 8.
     */
    public final void registerValue(Object value, String key) {
        this.types.put(key, value.getClass());
        this.values.put(key, value);
        // Nothing is saved yet, so the default stays as registered.
        if (this.prefs.getString("rcd", (String)null) != null) {
            HashMap values = this.values;

            Object parsed;
            JSONObject json;
            try {
                synchronized(this) {
                    // Parses the saved string only once; later registrations reuse cachedJson
                    // until storeConfig replaces it.
                    if (this.cachedJson == null) {
                        JSONObject loaded;
                        load: {
                            String stored = this.prefs.getString("rcd", (String)null);
                            if (stored != null) {
                                loaded = new JSONObject(stored);
                                break load;
                            }

                            loaded = null;
                        }

                        this.cachedJson = loaded;
                    }

                    json = this.cachedJson;
                }

                // Parsing happens outside the lock, on the snapshot taken inside it.
                parsed = this.parseValue(key, json);
            } catch (Exception e) {
                // Malformed saved JSON ends up here and keeps the default; cachedJson stays null,
                // so the next registration tries to parse it again.
                parsed = this.values.get(key);
            }

            values.put(key, parsed);
        }
    }

    /**
     * synchronized together with the started flag, so concurrent calls start only one request.
     */
    public final synchronized void fetch() {
        if (!this.started) {
            this.started = true;
            // onStart is posted before the request thread starts, so listeners hear it first.
            this.mainHandler.post(new ListenerDispatcher(this, 0));
            Context context = this.context;
            ArrayList sources = this.sources;
            HashMap params = null;
            // params stays null when there are no sources; otherwise putAll lets a later source
            // override an earlier one for the same key.
            if (!sources.isEmpty()) {
                params = new HashMap();
                Iterator iterator = sources.iterator();

                while(iterator.hasNext()) {
                    params.putAll(((AttributeMapBuilder)iterator.next()).buildParams());
                }
            }

            boolean debug = this.debug;
            String url = this.url;
            ApsBannerRequestListener request = new ApsBannerRequestListener();
            request.context = context;
            request.params = params;
            // ResponseTask and FailureTask are posted to this main-looper handler by FetchThread.
            request.handler = new Handler(Looper.getMainLooper());
            request.debug = debug;
            request.url = url;
            AlertTask task = new AlertTask(this, 2);
            // FetchThread reads callback.payload back as this request to find the handler, so the
            // request must be the first argument.
            request.callback = new CompositeHandler(request, task);
            (new FetchThread(request, 0)).start();
        }

    }

    /**
     * Keys never passed to registerValue throw, even if storeConfig put a value under them.
     */
    public final Object get(String key) {
        if (this.types.containsKey(key)) {
            return this.values.get(key);
        } else {
            throw new RemoteConfigException(key, 0);
        }
    }

    /**
     * The runtime type of the value currently held decides the conversion. Example: default 1.5f
     * and JSON "k": 2 give getDouble 2.0 and then 2.0f. A missing key or an unlisted type returns
     * the current value, and a failed conversion, such as "abc" for an Integer, falls through to
     * the held value.
     */
    public final Object parseValue(String key, JSONObject json) {
        HashMap values = this.values;
        if (json != null) {
            try {
                Object current = values.get(key);
                if (json.has(key)) {
                    // Deserializes with Gson into the registered class and merges it into the
                    // existing object via apply, so the same instance stays in values.
                    if (current instanceof BannerVisibilityTask) {
                        Class type = (Class)this.types.get(key);
                        Object parsed = new Gson().fromJson(json.getJSONObject(key).toString(), type);
                        if (current == null) {
                            return parsed;
                        }

                        ((BannerVisibilityTask)current).apply(parsed);
                        return current;
                    }

                    // org.json getters convert compatible values and throw JSONException
                    // otherwise, which is caught below.
                    if (current instanceof String) {
                        return json.getString(key);
                    }

                    if (current instanceof Integer) {
                        return json.getInt(key);
                    }

                    if (current instanceof Long) {
                        return json.getLong(key);
                    }

                    if (current instanceof Float) {
                        return (float)json.getDouble(key);
                    }

                    if (current instanceof Double) {
                        return json.getDouble(key);
                    }

                    if (current instanceof Boolean) {
                        return json.getBoolean(key);
                    }

                    // Primitive and boxed arrays are each filled element by element; one element
                    // that won't convert makes the whole key fall back.
                    if (current instanceof int[]) {
                        JSONArray array = json.getJSONArray(key);
                        int[] result = new int[array.length()];

                        for(int i = 0; i < array.length(); ++i) {
                            result[i] = array.getInt(i);
                        }

                        return result;
                    }

                    if (current instanceof Integer[]) {
                        JSONArray array = json.getJSONArray(key);
                        Integer[] result = new Integer[array.length()];

                        for(int i = 0; i < array.length(); ++i) {
                            result[i] = array.getInt(i);
                        }

                        return result;
                    }

                    if (current instanceof String[]) {
                        JSONArray array = json.getJSONArray(key);
                        String[] result = new String[array.length()];

                        for(int i = 0; i < array.length(); ++i) {
                            result[i] = array.getString(i);
                        }

                        return result;
                    }

                    if (current instanceof float[]) {
                        JSONArray array = json.getJSONArray(key);
                        float[] result = new float[array.length()];

                        for(int i = 0; i < array.length(); ++i) {
                            result[i] = (float)array.getDouble(i);
                        }

                        return result;
                    }

                    if (current instanceof Float[]) {
                        JSONArray array = json.getJSONArray(key);
                        Float[] result = new Float[array.length()];

                        for(int i = 0; i < array.length(); ++i) {
                            result[i] = (float)array.getDouble(i);
                        }

                        return result;
                    }

                    if (current instanceof double[]) {
                        JSONArray array = json.getJSONArray(key);
                        double[] result = new double[array.length()];

                        for(int i = 0; i < array.length(); ++i) {
                            result[i] = array.getDouble(i);
                        }

                        return result;
                    }

                    if (current instanceof Double[]) {
                        JSONArray array = json.getJSONArray(key);
                        Double[] result = new Double[array.length()];

                        for(int i = 0; i < array.length(); ++i) {
                            result[i] = array.getDouble(i);
                        }

                        return result;
                    }

                    if (current instanceof long[]) {
                        JSONArray array = json.getJSONArray(key);
                        long[] result = new long[array.length()];

                        for(int i = 0; i < array.length(); ++i) {
                            result[i] = array.getLong(i);
                        }

                        return result;
                    }

                    if (current instanceof Long[]) {
                        JSONArray array = json.getJSONArray(key);
                        Long[] result = new Long[array.length()];

                        for(int i = 0; i < array.length(); ++i) {
                            result[i] = array.getLong(i);
                        }

                        return result;
                    }

                    if (current instanceof boolean[]) {
                        JSONArray array = json.getJSONArray(key);
                        boolean[] result = new boolean[array.length()];

                        for(int i = 0; i < array.length(); ++i) {
                            result[i] = array.getBoolean(i);
                        }

                        return result;
                    }

                    if (current instanceof Boolean[]) {
                        JSONArray array = json.getJSONArray(key);
                        Boolean[] result = new Boolean[array.length()];

                        for(int i = 0; i < array.length(); ++i) {
                            result[i] = array.getBoolean(i);
                        }

                        return result;
                    }
                }

                // Reached when the key is absent or the held value is of an unlisted type; for a
                // key with no registered value, current is null.
                return current;
            } catch (Exception e) {
                // unreadable value: fall back to the registered one
            }
        }

        return values.get(key);
    }

    /**
     * Duplicates, judged by equals, are ignored; the list is not synchronized, while dispatch
     * iterates a copy.
     */
    public final void addListener(RemoteConfigListener listener) {
        ArrayList listeners = this.listeners;
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }

    }

    /**
     * body must be a JSON object, or JSONException reaches the caller.
     */
    public final void storeConfig(String body) throws JSONException {
        JSONObject json = new JSONObject(body);
        Iterator iterator = this.sources.iterator();

        while(iterator.hasNext()) {
            AttributeMapBuilder source = (AttributeMapBuilder)iterator.next();
            boolean proceed = true;
            // Only sources of kind 0 are checked for A/B test content.
            if (source.kind == 0) {
                ABTestManager manager = (ABTestManager)source.source;
                // Only an idle manager with a "TFGABTests" entry is considered; when config.c() is
                // true the state is updated and saved under "content" in "ABTestState", and
                // refreshing is set so a later body is not consumed again.
                if (!manager.active && !manager.refreshing && json.has("TFGABTests")) {
                    String tests;
                    try {
                        tests = json.getString("TFGABTests");
                    } catch (JSONException e) {
                        throw new RuntimeException(e);
                    }

                    Gson gson = ABTestManager.gson;
                    ABTestConfig config = gson.fromJson(tests, ABTestConfig.class);
                    if (config.c()) {
                        manager.state.d(config);
                        ABTestState state = manager.state;
                        manager.context.getSharedPreferences("ABTestState", 0).edit().putString("content", gson.toJson(state)).apply();
                        manager.refreshing = true;
                        proceed = false;
                    }
                }
            }

            // a source that consumed this config stops it from being stored
            if (!proceed) {
                // Thrown before anything is saved, so prefs, cachedJson and values keep their
                // previous contents.
                throw new RuntimeException("Remote config blocked by update callback: " + source.getClass().getName());
            }
        }

        // names is null for an empty object, so "{}" saves nothing and changes no value.
        JSONArray names = json.names();
        if (names != null) {
            // Saves the raw body under "rcd", the app version under "lav" and the time under
            // "lut"; apply writes asynchronously.
            this.prefs.edit().putString("rcd", body).putString("lav", ParcelWriter.getAppVersion(this.context)).putLong("lut", System.currentTimeMillis()).apply();
            synchronized(this) {
                // Later registerValue calls parse from this body instead of the saved string.
                this.cachedJson = json;
            }

            for(int i = 0; i < names.length(); ++i) {
                String name = names.getString(i);
                // Every key in the body is written, including unregistered ones, which get null
                // because parseValue finds no held value for them.
                this.values.put(name, this.parseValue(name, json));
            }

        }
    }
}
