/*
 * Bridges native code to the RemoteConfig library. Default values arrive through mapValue, or as a
 * JSON object in setData, and are converted into Java booleans, numbers, strings, primitive arrays
 * or JsonObjects. Each one is kept in the defaults map and also defined on the config.
 * startSession builds the config and the ABTestManager, replays the stored defaults and starts
 * updates. After each update outcome, the current value of every known key is serialised to JSON
 * and handed to native code, followed by a success or failure callback; A/B test assignments are
 * copied into crash-report logs and keys.
 */
package com.eldatec.libs.jni;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.eldatec.libs.jni.logger.Logger;
import com.eldatec.libs.remoteconfig.RemoteConfig;
import com.eldatec.libs.remoteconfig.UpdateListener;
import com.eldatec.libs.remoteconfig.abtest.ABTest;
import com.eldatec.libs.remoteconfig.abtest.ABTestListener;
import com.eldatec.libs.remoteconfig.abtest.ABTestManager;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class RemoteConfigWrapper implements UpdateListener,
        RemoteConfigJNI, ABTestListener {

    /**
     * Passed to withUpdateInterval when startSession builds the config.
     */
    private static final long UPDATE_INTERVAL = 600000;

    private final Context context;
    /**
     * Holds every key ever defined through mapValue or setData, with its default value;
     * notifyUpdatedKeys reports exactly these keys, and startSession replays them onto the new
     * config.
     */
    private final Map<String, Object> defaults;
    private final AnalyticsManagerWrapper analyticsWrapper;
    private final FirebaseCrashlyticsWrapper firebase;
    private final boolean debug;

    /**
     * Null until startSession runs; setData, forceUpdate and notifyUpdatedKeys dereference it, so
     * they rely on startSession having run first.
     */
    private RemoteConfig config;
    /**
     * Null until startSession builds it, which is why onTestsHandled checks it.
     */
    private ABTestManager abTestManager;

    public RemoteConfigWrapper(Context context, AnalyticsManagerWrapper analyticsWrapper, boolean debug, FirebaseCrashlyticsWrapper crashlytics) {
        this.context = context;
        this.defaults = new HashMap<>();
        this.analyticsWrapper = analyticsWrapper;
        this.debug = debug;
        this.firebase = crashlytics;
    }

    public RemoteConfig getConfig() {
        return config;
    }

    // --------------------------------------------------------------------------------
    // RemoteConfigJNI
    // --------------------------------------------------------------------------------

    @Override
    public void mapValue(String key, Object object) {
        // Stored even before the config exists, so startSession can replay it later; a repeated
        // key replaces the earlier default.
        defaults.put(key, object);

        if (config != null) {
            // If the config is already initialized, update it right away.
            config.defineDefaultValue(key, object);
        }

        Logger.debug("Remote Config mapping: (" + key + "," + object + ").");
    }

    @Override
    public void setData(String jsonData) {
        Logger.debug("[RemoteConfigWrapper] Setting data: " + jsonData);

        JsonObject jsonObject;
        try {
            // Input that is not a JSON object, such as a top-level array or malformed text, is
            // logged and dropped as a whole.
            jsonObject = JsonParser.parseString(jsonData).getAsJsonObject();
        } catch (Exception e) {
            Logger.error("[RemoteConfigWrapper] Failed to parse remote config JSON: " + e.getMessage());
            return;
        }

        for (Map.Entry<String, JsonElement> entry : jsonObject.entrySet()) {
            String key = entry.getKey();
            JsonElement value = entry.getValue();

            // Each key is converted on its own: a failure is logged and the loop continues with
            // the next key.
            try {
                Object convertedValue = parseJsonElement(value);
                // The config is updated before the map, so a key whose definition throws is not
                // recorded in defaults and will not be reported by notifyUpdatedKeys.
                config.defineDefaultValue(key, convertedValue);
                defaults.put(key, convertedValue);
                if (debug) {
                    String formattedValue = formatValueForLogging(convertedValue);
                    Logger.debug("[RemoteConfigWrapper] Parsed default value: (" + key + "," + formattedValue + ", of type: " + convertedValue.getClass().getSimpleName() + ")");
                }
            } catch (Exception e) {
                Logger.error("[RemoteConfigWrapper] Failed to parse remote config key '" + key + "': " + e.getMessage());
            }
        }
    }

    /**
     * Arrays and primitives are converted; objects stay as JsonObject instances, and anything
     * else, such as JSON null, falls back to its text form.
     */
    private Object parseJsonElement(JsonElement element) {
        if (element.isJsonPrimitive()) {
            return parsePrimitive(element.getAsJsonPrimitive());
        } else if (element.isJsonArray()) {
            return parseArray(element.getAsJsonArray());
        } else if (element.isJsonObject()) {
            return element.getAsJsonObject();
        }
        return element.toString();
    }

    private Object parsePrimitive(JsonPrimitive primitive) {
        if (primitive.isBoolean()) {
            return primitive.getAsBoolean();
        } else if (primitive.isNumber()) {
            return parseNumber(primitive.getAsNumber());
        }
        return primitive.getAsString();
    }

    /**
     * Picks the narrowest boxed type from the number's text: "2.5" and "2.0" become Double, "42"
     * becomes Integer, and "3000000000" becomes Long, because its int value wraps and no longer
     * equals its long value.
     */
    private Object parseNumber(Number number) {
        // Numbers with a decimal point are treated as doubles
        String numberStr = number.toString();
        boolean hasDecimalPoint = numberStr.indexOf('.') >= 0;
        if (hasDecimalPoint) {
            return number.doubleValue();
        }
        try {
            // Try to convert to int first
            int intValue = number.intValue();
            if (intValue != number.longValue()) {
                return number.longValue();
            }
            return intValue;
        } catch (Exception e) {
            // Fall back to long if the int conversion fails
            return number.longValue();
        }
    }

    /**
     * The type of the whole array follows its first element: [true, false] gives boolean[], [1, 2]
     * a numeric array, ["a", 1] a String[] holding "a" and "1", and an array starting with an
     * object or array goes through parseComplexArray.
     */
    private Object parseArray(JsonArray jsonArray) {
        if (jsonArray.size() == 0) {
            // Return empty array with string as default type
            return new String[0];
        }

        JsonElement firstElement = jsonArray.get(0);
        if (!firstElement.isJsonPrimitive()) {
            return parseComplexArray(jsonArray);
        }

        JsonPrimitive firstPrimitive = firstElement.getAsJsonPrimitive();
        if (firstPrimitive.isBoolean()) {
            return parseBooleanArray(jsonArray);
        } else if (firstPrimitive.isNumber()) {
            return parseNumberArray(jsonArray);
        }

        // Default to string array
        return parseStringArray(jsonArray);
    }

    /**
     * Keeps each element as its JSON text, so [{"a":1}] becomes a single string {"a":1}.
     */
    private String[] parseComplexArray(JsonArray jsonArray) {
        String[] stringArray = new String[jsonArray.size()];
        for (int i = 0; i < jsonArray.size(); i++) {
            stringArray[i] = jsonArray.get(i).toString();
        }
        return stringArray;
    }

    private boolean[] parseBooleanArray(JsonArray jsonArray) {
        boolean[] boolArray = new boolean[jsonArray.size()];
        for (int i = 0; i < jsonArray.size(); i++) {
            boolArray[i] = jsonArray.get(i).getAsBoolean();
        }
        return boolArray;
    }

    private Object parseNumberArray(JsonArray jsonArray) {
        // A decimal point in any element makes the whole array double[]: [1.5, 2] gives
        // {1.5, 2.0}.
        boolean hasDecimalPoint = false;
        for (int i = 0; i < jsonArray.size(); i++) {
            if (jsonArray.get(i).getAsString().indexOf('.') >= 0) {
                hasDecimalPoint = true;
                break;
            }
        }
        if (hasDecimalPoint) {
            return parseDoubleArray(jsonArray);
        } else {
            // Integers that all fit in int give int[]; one out-of-range value makes parseIntArray
            // throw, and the whole array is rebuilt as long[], e.g. [1, 3000000000].
            try {
                return parseIntArray(jsonArray);
            } catch (Exception e) {
                return parseLongArray(jsonArray);
            }
        }
    }

    private int[] parseIntArray(JsonArray jsonArray) {
        int[] intArray = new int[jsonArray.size()];
        for (int i = 0; i < jsonArray.size(); i++) {
            long longValue = jsonArray.get(i).getAsLong();
            // Casting to int and comparing detects overflow: 3000000000 casts to a different int,
            // so the mismatch throws and the caller falls back to long[].
            if (longValue != (int) longValue) {
                throw new ArithmeticException("Value out of int range");
            }
            intArray[i] = (int) longValue;
        }
        return intArray;
    }

    private long[] parseLongArray(JsonArray jsonArray) {
        long[] longArray = new long[jsonArray.size()];
        for (int i = 0; i < jsonArray.size(); i++) {
            longArray[i] = jsonArray.get(i).getAsLong();
        }
        return longArray;
    }

    private double[] parseDoubleArray(JsonArray jsonArray) {
        double[] doubleArray = new double[jsonArray.size()];
        for (int i = 0; i < jsonArray.size(); i++) {
            doubleArray[i] = jsonArray.get(i).getAsDouble();
        }
        return doubleArray;
    }

    private String[] parseStringArray(JsonArray jsonArray) {
        String[] stringArray = new String[jsonArray.size()];
        for (int i = 0; i < jsonArray.size(); i++) {
            stringArray[i] = jsonArray.get(i).getAsString();
        }
        return stringArray;
    }

    /**
     * Primitive arrays cannot be cast to Object[], so each primitive element type needs its own
     * Arrays.toString overload; without this the log would show only the array's type and hash.
     */
    private String formatValueForLogging(Object value) {
        if (value == null) {
            return "null";
        }

        if (!value.getClass().isArray()) {
            return String.valueOf(value);
        }

        // Handle different array types
        if (value instanceof int[]) {
            return Arrays.toString((int[]) value);
        } else if (value instanceof long[]) {
            return Arrays.toString((long[]) value);
        } else if (value instanceof double[]) {
            return Arrays.toString((double[]) value);
        } else if (value instanceof boolean[]) {
            return Arrays.toString((boolean[]) value);
        } else if (value instanceof float[]) {
            return Arrays.toString((float[]) value);
        } else if (value instanceof byte[]) {
            return Arrays.toString((byte[]) value);
        } else if (value instanceof char[]) {
            return Arrays.toString((char[]) value);
        } else if (value instanceof short[]) {
            return Arrays.toString((short[]) value);
        } else {
            // For Object[] and its subclasses (String[], etc.)
            return Arrays.toString((Object[]) value);
        }
    }

    @Override
    public void forceUpdate() {
        // Dereferences config, so it only works after startSession.
        config.forceUpdate();
    }

    @Override
    public void startSession(String data) {
        // Order matters: the config must exist before the defaults are replayed and setData runs,
        // since both call defineDefaultValue on it. The A/B test manager is then attached to the
        // built config before onStart starts it.
        this.config = RemoteConfig.init(context)
                .withABTestListener(this)
                .withPassiveMode(false)
                .withAnalyticsManager(analyticsWrapper.getAnalytics())
                .withUpdateListener(this)
                .withDebug(debug)
                .withUpdateInterval(UPDATE_INTERVAL)
                .build();

        // Replays the defaults registered through mapValue before the config existed.
        for (Map.Entry<String, Object> entry : defaults.entrySet()) {
            config.defineDefaultValue(entry.getKey(), entry.getValue());
        }

        setData(data);

        abTestManager = ABTestManager.init(context).withRemoteConfig(config)
                .withAnalyticsManager(analyticsWrapper.getAnalytics())
                .withListener(this)
                .build();

        config.onStart();

        Logger.info("Remote Config session started.");
    }

    // --------------------------------------------------------------------------------
    // UpdateListener
    // --------------------------------------------------------------------------------

    @Override
    public void onUpdateStarted() {
        Logger.info("Remote Config update started.");
    }

    @Override
    public void onUpdateFinished() {
        Logger.info("Remote Config update finished.");
        // In each outcome handler the values are sent to native code before the success or failure
        // callback.
        notifyUpdatedKeys();
        notifySuccess();
    }

    @Override
    public void onUpdateFailed() {
        Logger.info("Remote Config update failed.");
        notifyUpdatedKeys();
        notifyFailure();
    }

    @Override
    public void onUpdateUnnecessary() {
        Logger.info("Remote Config update unnecessary.");
        notifyUpdatedKeys();
        notifySuccess();
    }

    /**
     * Builds one JSON object that maps every key in defaults to config.getData for that key,
     * converted with Gson, and sends its text to notifyConfigUpdate. An exception on any key
     * aborts the whole send, so native code then gets no values for that update.
     */
    private void notifyUpdatedKeys() {
        try {
            Gson gson = new Gson();
            JsonObject jsonObject = new JsonObject();

            // Add each key-value pair to the JSON object
            for (String key : defaults.keySet()) {
                // The debug log compares the stored default with this current value.
                Object value = config.getData(key);
                jsonObject.add(key, gson.toJsonTree(value));
                if (debug) {
                    String formattedValue = formatValueForLogging(value);
                    Logger.debug("[RemoteConfigWrapper] notifyUpdatedKeys: (" + key + ") "
                            + "=> from " + formatValueForLogging(defaults.get(key)) + " to " + formattedValue
                            + " (" + value.getClass().getSimpleName() + ")");
                }
            }

            // Convert the entire JSON object to a string and notify
            notifyConfigUpdate(gson.toJson(jsonObject));
        } catch (Exception e) {
            Logger.error("[RemoteConfigWrapper] Failed to notify updated keys: " + e.getMessage());
        }
    }

    // --------------------------------------------------------------------------------
    // ABTestListener
    // --------------------------------------------------------------------------------

    @Override
    public void onTestsHandled(boolean firstTime) {
        // The listener is registered while abTestManager is still being built, so it may be null
        // here.
        if (abTestManager != null) {
            for (ABTest test : abTestManager.getTests()) {
                String msg = String.format("[RemoteConfigWrapper] Received AbTest: %s, %s", test.getName(), test.getGroup());
                firebase.log(msg);
                // Each test name becomes a crash-report key whose value is the test's group.
                firebase.setKey(test.getName(), test.getGroup());
            }
        }
    }

    // --------------------------------------------------------------------------------
    // Native Methods
    // --------------------------------------------------------------------------------

    public native void notifyConfigUpdate(String jsonData);

    /**
     * Called after notifyConfigUpdate when an update finished or was unnecessary; notifyFailure
     * takes its place after a failed update.
     */
    public native void notifySuccess();

    public native void notifyFailure();
}
