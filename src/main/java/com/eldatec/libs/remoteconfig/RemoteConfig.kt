/*
 * Holds typed configuration values that callers register with defaults and overwrites them from a
 * JSON object, either fetched fresh or restored from shared preferences. Defaults must be defined
 * first, and getData then returns the default or the latest parsed value. onStart fetches only
 * when the app version changed or the interval elapsed. forceUpdate retrieves through the set
 * source or a new online source, and setData parses on a background thread, persists the raw JSON
 * with version and time, and refreshes the cache. Listeners get events posted to the main thread,
 * callbacks can veto a config and add URL parameters, and each construction replaces the static
 * instance.
 */
package com.eldatec.libs.remoteconfig

import android.content.Context
import android.content.SharedPreferences
import android.os.Handler
import android.os.Looper
import com.google.gson.Gson
import com.eldatec.libs.analytics.AnalyticsManager
import com.eldatec.libs.core.DeviceInfoRetriever
import com.eldatec.libs.core.Logger
import com.eldatec.libs.remoteconfig.abtest.ABTestManager
import java.util.LinkedList
import java.util.concurrent.ConcurrentHashMap
import org.json.JSONObject

/**
 * Constructing an instance also makes it the one returned by getInstance, replacing any earlier
 * one.
 */
class RemoteConfig(
    private val context: Context,
    private val updateIntervalMillis: Long,
    private val passiveModeEnabled: Boolean
) {
    /**
     * When null, forceUpdate builds a fresh online source on every call, using the current
     * callback parameters and debug flag.
     */
    private var source: RemoteConfigSource? = null
    internal var abTestManager: ABTestManager? = null
    private val listeners: MutableList<UpdateListener> = ArrayList()
    private val callbacks: MutableList<UpdateCallback> = ArrayList()
    /**
     * Current value per name; written from the background thread in setData, hence a concurrent
     * map.
     */
    private val dataCache = ConcurrentHashMap<String, Any>()
    /**
     * A name counts as defined only if present here; getData throws for any other name.
     */
    private val dataTypeCache = ConcurrentHashMap<String, Class<*>>()
    /**
     * Set in forceUpdate and cleared on source error or at the end of setData's worker thread, so
     * one fetch runs at a time.
     */
    private var updateRunning = false
    private val mainHandler: Handler
    private val sharedPrefs: SharedPreferences
    private val currentAppVersion: String
    private var debug = false

    init {
        // For example, an interval of 0 throws here, before any field is set.
        if (updateIntervalMillis <= 0) {
            throw IllegalArgumentException("Interval must be greater than 0")
        }
        mainHandler = Handler(Looper.getMainLooper())
        sharedPrefs = context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE)
        currentAppVersion = DeviceInfoRetriever.getAppVersionName(context)

        // Assign instance
        instance = this
    }

    fun hasDefaultValue(name: String): Boolean = dataTypeCache.containsKey(name) && dataCache.containsKey(name)

    /**
     * Passive mode is turned on exactly when no analytics manager is given; the manager itself is
     * not kept.
     */
    @Deprecated("")
    constructor(context: Context, updateIntervalMillis: Long, analyticsManager: AnalyticsManager?) : this(
        context,
        updateIntervalMillis,
        analyticsManager == null
    )

    /**
     * A null default registers nothing, so a later getData for that name still throws.
     */
    fun <T> defineDefaultValue(name: String, defaultValue: T) {
        if (defaultValue != null) {
            dataTypeCache[name] = defaultValue.javaClass
            dataCache[name] = defaultValue as Any
        }

        // Read possible new data
        lastUpdateData?.let {
            // Applies the last persisted config on top of the new default, so a value fetched in
            // an earlier session wins over the code default.
            readDataFromJson(name)?.let {
                dataCache[name] = it
            }
        }
    }

    /**
     * Synchronized, with the running flag, so two concurrent calls cannot both start a retrieval.
     */
    @Synchronized
    fun forceUpdate() {
        if (updateRunning) {
            Logger.warn(this, "Cannot update: already running")
            return
        }

        updateRunning = true
        notifyUpdateStarted()

        // Start retrieving data
        val responseSource: RemoteConfigSource = source ?: RemoteConfigOnlineSource(context, retrieveAdditionalUrlParams(), debug)
        responseSource.retrieve(object : RemoteConfigSource.Listener {
            override fun onSuccess(data: String?) {
                // updateRunning stays true here; setData's worker thread clears it when parsing
                // ends.
                setData(data)
            }

            override fun onError(e: Exception?) {
                updateRunning = false
                notifyUpdateFailed()
            }
        })
    }

    /**
     * The cast is unchecked, so asking for the wrong T fails only where the caller uses the
     * result.
     */
    fun <T : Any?> getData(name: String): T? {
        if (!dataTypeCache.containsKey(name)) {
            throw DefaultValueNotDefinedException(name)
        }

        // Current value
        return dataCache[name] as T?
    }

    fun onStart() {
        updateIfNecessary()
    }

    fun onStop() {}

    /**
     * Checks if updating is necessary depending on common cases (version update, or timeout).
     *
     * @return true if update is possible (and should be executed)
     */
    private fun checkUpdatePossible(): Boolean {
        // Update (based on version and time-out)
        val lastUpdateTime = lastUpdateTime
        // lastUpdateTime reads 0 before any stored update, so the first run fetches. For example,
        // with the default 300000 ms interval and a last update 400000 ms ago, 400000 > 300000 and
        // an update is needed.
        val updateNeeded = currentAppVersion != lastAppVersion || System.currentTimeMillis() - lastUpdateTime > updateIntervalMillis
        return updateNeeded
    }

    private val lastAppVersion: String?
        get() = sharedPrefs.getString(SHARED_PREFS_ATTR_LAST_APP_VERSION, "")
    private val lastUpdateData: String?
        get() = sharedPrefs.getString(SHARED_PREFS_ATTR_FILE, null)
    val lastUpdateTime: Long
        get() = sharedPrefs.getLong(SHARED_PREFS_ATTR_LAST_UPDATE_TIME, 0)

    /**
     * Reparses the stored JSON on each call and picks the converter by the runtime type of the
     * current cached value. It returns the cached value unchanged when there is no stored data,
     * the key is missing, the type is not handled, or parsing throws.
     */
    private fun readDataFromJson(name: String): Any? {
        try {
            lastUpdateData?.let { lastUpdateData ->
                val jsonBody = JSONObject(lastUpdateData)
                var value = dataCache[name]

                // Block if not found
                if (!jsonBody.has(name)) {
                    return dataCache[name]
                }

                // JSON to custom type
                if (value is RemoteConfigCustomDataType) {
                    val customClass = dataTypeCache[name]
                    val customObject: Any? = Gson().fromJson(
                        jsonBody.getJSONObject(name).toString(),
                        customClass
                    )
                    val dataCompoundAsType = value
                    dataCompoundAsType.mergeData(customObject)
                }

                // Other types
                if (value is String) {
                    value = jsonBody.getString(name)
                } else if (value is Int) {
                    value = jsonBody.getInt(name)
                } else if (value is Long) {
                    value = jsonBody.getLong(name)
                } else if (value is Float) {
                    value = jsonBody.getDouble(name).toFloat()
                } else if (value is Double) {
                    value = jsonBody.getDouble(name)
                } else if (value is Boolean) {
                    value = jsonBody.getBoolean(name)
                } else if (value is IntArray) {
                    val jsonArray = jsonBody.getJSONArray(name)
                    value = IntArray(jsonArray.length())
                    for (i in value.indices) {
                        value[i] = jsonArray.getInt(i)
                    }
                } else if (value is Array<*> && (value as Array<*>).isArrayOf<Int>()) {
                    val jsonArray = jsonBody.getJSONArray(name)
                    val integers = arrayOfNulls<Int>(jsonArray.length())
                    value = integers
                    for (i in integers.indices) {
                        integers[i] = jsonArray.getInt(i)
                    }
                } else if (value is Array<*> && !(value as Array<*>).isArrayOf<Boolean>()) {
                    if ((value as Array<*>).isArrayOf<String>()) {
                        val jsonArray = jsonBody.getJSONArray(name)
                        value = Array(
                            jsonArray.length()
                        ) { i: Int -> jsonArray.getString(i) }
                    }
                } else if (value is FloatArray) {
                    val jsonArray = jsonBody.getJSONArray(name)
                    value = FloatArray(jsonArray.length())
                    for (i in value.indices) {
                        value[i] = jsonArray.getDouble(i).toFloat()
                    }
                } else if (value is DoubleArray) {
                    val jsonArray = jsonBody.getJSONArray(name)
                    value = DoubleArray(jsonArray.length())
                    for (i in value.indices) {
                        value[i] = jsonArray.getDouble(i)
                    }
                } else if (value is LongArray) {
                    val jsonArray = jsonBody.getJSONArray(name)
                    value = LongArray(jsonArray.length())
                    for (i in value.indices) {
                        value[i] = jsonArray.getLong(i)
                    }
                } else if (value is BooleanArray) {
                    val jsonArray = jsonBody.getJSONArray(name)
                    value = BooleanArray(jsonArray.length())
                    for (i in value.indices) {
                        value[i] = jsonArray.getBoolean(i)
                    }
                } else if (value is Array<*> && (value as Array<*>).isArrayOf<Boolean>()) {
                    val jsonArray = jsonBody.getJSONArray(name)
                    val booleans = arrayOfNulls<Boolean>(jsonArray.length())
                    value = booleans
                    for (i in booleans.indices) {
                        booleans[i] = jsonArray.getBoolean(i)
                    }
                }
                return value
            }
        } catch (e: Exception) {
            Logger.warn(this, e)
        }
        return dataCache[name]
    }

    /**
     * Runs on a new thread so parsing and the preference write stay off the caller's thread; a
     * direct call also clears updateRunning when done.
     */
    fun setData(data: String?) {
        Thread({
            try {
                setDataInternal(data)
                notifyUpdateFinished()
            } catch (e: Exception) {
                Logger.warn(this@RemoteConfig, e)
                notifyUpdateFailed()
            } finally {
                updateRunning = false
            }
        }, "android_RemoteConfig.setData()").start()
    }

    private fun setDataInternal(data: String?) {
        // Malformed JSON throws here and is reported to listeners as a failed update.
        val jsonBody = JSONObject(data)

        // Check
        for (callback in callbacks) {
            // A single rejecting callback blocks the whole config before anything is persisted or
            // cached.
            if (!callback.shouldAcceptConfig(jsonBody)) {
                throw RuntimeException("Remote config blocked by update callback: " + callback::class.java.name)
            }
        }

        // Accept
        val dataNames = jsonBody.names()
        // names() is null for an empty object, so nothing is stored, yet listeners still hear the
        // update finished.
        if (dataNames != null) {
            // Must run before the loop: apply() updates the in-memory preferences at once, and
            // readDataFromJson reads the JSON back from them.
            sharedPrefs.edit()
                .putString(SHARED_PREFS_ATTR_FILE, data)
                .putString(
                    SHARED_PREFS_ATTR_LAST_APP_VERSION,
                    DeviceInfoRetriever.getAppVersionName(context)
                )
                .putLong(SHARED_PREFS_ATTR_LAST_UPDATE_TIME, System.currentTimeMillis())
                .apply()
            for (i in 0 until dataNames.length()) {
                val name = dataNames.getString(i)
                // Names without a defined default have no cached value to match a type, so they
                // yield null and are skipped.
                val value = readDataFromJson(name)
                value?.let {
                    dataCache[name] = value
                }
            }
        }
    }

    private fun updateIfNecessary() {
        // In passive mode no fetch ever starts and listeners are always told it was unnecessary.
        if (!passiveModeEnabled && checkUpdatePossible()) {
            forceUpdate()
        } else {
            notifyUpdateUnnecessary()
        }
    }

    fun registerListener(listener: UpdateListener?) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    fun unregisterListener(listener: UpdateListener?) {
        listener?.let { listeners.remove(listener) }
    }

    fun registerCallback(callback: UpdateCallback?) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback)
        }
    }

    fun unregisterCallback(callback: UpdateCallback) {
        callbacks.remove(callback)
    }

    fun setSource(source: RemoteConfigSource?) {
        this.source = source
    }

    fun setDebug(debug: Boolean) {
        this.debug = debug
    }

    private fun notifyUpdateStarted() {
        mainHandler.post {
            // Iterates over a copy so a listener may unregister itself during the callback.
            for (listener in LinkedList(listeners)) {
                listener.onUpdateStarted()
            }
        }
    }

    private fun notifyUpdateFinished() {
        mainHandler.post {
            for (listener in LinkedList(listeners)) {
                listener.onUpdateFinished()
            }
        }
    }

    private fun notifyUpdateFailed() {
        mainHandler.post {
            for (listener in LinkedList(listeners)) {
                listener.onUpdateFailed()
            }
        }
    }

    private fun notifyUpdateUnnecessary() {
        mainHandler.post {
            for (listener in LinkedList(listeners)) {
                listener.onUpdateUnnecessary()
            }
        }
    }

    /**
     * Returns null when no callbacks exist; when several return the same key, the later callback's
     * value wins.
     */
    fun retrieveAdditionalUrlParams(): Map<String, String>? {
        var params: MutableMap<String, String>? = null
        if (callbacks.isNotEmpty()) {
            params = HashMap()
            for (callback in callbacks) {
                callback.retrieveAdditionalParams()?.let {
                    params.putAll(it)
                }
            }
        }
        return params
    }

    val queryBasicParameters: String
        get() = RemoteConfigUrl.getQueryBasicParameters(context)

    fun getABTestManager(): ABTestManager? = abTestManager

    fun setABTestManager(abTestManager: ABTestManager?) {
        this.abTestManager = abTestManager
    }

    companion object {
        // Constants
        private const val SHARED_PREFS_NAME = "com.eldatec.libs.remoteconfig"
        private const val SHARED_PREFS_ATTR_FILE = "rcd"
        private const val SHARED_PREFS_ATTR_LAST_APP_VERSION = "lav"
        private const val SHARED_PREFS_ATTR_LAST_UPDATE_TIME = "lut"

        // Singleton
        private var instance: RemoteConfig? = null

        @JvmStatic
        fun init(context: Context?): RemoteConfigBuilder {
            // A repeated init only logs a message; the existing instance is replaced once the new
            // builder's build runs.
            if (null != instance) {
                Logger.log(null, "RemoteConfig.init is being called more than once.")
            }
            return RemoteConfigBuilder(context!!)
        }


        /**
         * Reuse an existing instance of RemoteConfig.
         */
        @JvmStatic
        fun getInstance(): RemoteConfig? {
            // Throws until some RemoteConfig has been constructed, usually through
            // init(...).build().
            if (null == instance) {
                throw IllegalStateException(
                    "You must init the remote config manager module before calling this method." +
                            " Start by calling RemoteConfig.init(context)."
                )
            }
            return instance
        }
    }
}
