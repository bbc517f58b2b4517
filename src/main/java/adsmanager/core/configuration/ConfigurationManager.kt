package adsmanager.core.configuration

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

import adsmanager.core.api.IPlatformWrapper
import adsmanager.core.api.IWildAdsMetadata
import adsmanager.core.api.LogLevel
import adsmanager.core.internal.IMemoryMonitor
import adsmanager.core.telemetry.AdsTelemetry
import adsmanager.core.telemetry.NoOpAdsTelemetry
import adsmanager.core.telemetry.TelemetryErrorCode
import adsmanager.core.utils.DeviceFormFactor
import adsmanager.core.utils.WildAdsDeviceInfo
import adsmanager.core.utils.WildLogger

import android.content.Context
import android.os.Build

import java.io.File
import java.io.IOException
import java.net.URLEncoder
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.ReentrantReadWriteLock

import kotlin.concurrent.read
import kotlin.concurrent.write
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

/**
 * Implementation of [IConfigurationManager] backed by the Configuration
 * Manager API (`GET /v1/configurations`).
 *
 * Read-through cache with three tiers:
 *   1. in-memory (thread-safe, [ReentrantReadWriteLock])
 *   2. on-disk JSON (one file per scope)
 *   3. default instance shipped with the models
 *
 * [getConfig] is an additional read-through entry (memory → network →
 * default) for callers that just need "some config for this scope".
 */
internal class ConfigurationManager(
    private val context: Context,
    private val platformWrapper: IPlatformWrapper,
    private val telemetry: AdsTelemetry = NoOpAdsTelemetry,
    private val memoryMonitor: IMemoryMonitor?,
) : IConfigurationManager {

    // --- Endpoint and pre-cache scopes ---------------------------------------

    internal var baseURL: String = "https://configuration-api.example/v1/configurations"
    private var preCacheConfigs: List<Class<out Any>> = emptyList()

    // --- Identity (set during initialize()) -----------------------------------

    private var projectId: String = ""
    private var environment: String = ""
    private var playerId: String = ""

    // --- Dependencies: created once at init, then fixed ---------------------

    private val cacheDirectory: File
    private val cacheDirectoryName = "com.example.platform.remoteconfigsdk.cache"
    private val deviceForm: String by lazy { DeviceFormFactor.label(context) }

    // --- Mutable state ------------------------------------------------------

    private val cache = ConcurrentHashMap<String, Any>()
    private val cacheLock = ReentrantReadWriteLock()
    @Volatile private var configParams: Map<String, String> = emptyMap()
    private var metadata: IWildAdsMetadata? = null

    // --- Lazy infrastructure ------------------------------------------------

    internal var requestTimeoutSeconds: Long = 15L
    /**
     * callTimeout is read once, when the client is first built. Changing requestTimeoutSeconds
     * after the first request has no effect.
     */
    private val httpClient: OkHttpClient by lazy {
        OkHttpClient.Builder().callTimeout(requestTimeoutSeconds, TimeUnit.SECONDS).build()
    }

    // --- Codec ---------------------------------------------------------------
    /** Unknown keys are ignored so fields added by the server don't break decoding. */
    private val json = Json { ignoreUnknownKeys = true }

    // =========================================================================
    // Initialization
    // =========================================================================

    init {
        cacheDirectory = File(context.filesDir, cacheDirectoryName)
        // The result of mkdirs is not checked. If the directory can't be created, later disk
        // writes fail and are only logged as warnings.
        if (!cacheDirectory.exists()) cacheDirectory.mkdirs()
    }

    /**
     * Suspends until the [Call] completes with a [Response], cancelling the
     * underlying call when the coroutine is cancelled.
     */
    private suspend fun Call.await(): Response = suspendCancellableCoroutine { continuation ->
        enqueue(object : Callback {
            // Calling cancel() from invokeOnCancellation makes OkHttp report an IOException here.
            // The coroutine is already cancelled at that point, so that failure is dropped instead
            // of being passed to a finished continuation.
            override fun onFailure(call: Call, e: IOException) {
                if (continuation.isCancelled) return
                continuation.resumeWithException(e)
            }

            override fun onResponse(call: Call, response: Response) {
                continuation.resume(response) { response.close() }
            }
        })
        continuation.invokeOnCancellation { cancel() }
    }

    private suspend fun Call.readBody(response: Response): String? = coroutineScope {
        response.body?.string()
    }

    // =========================================================================
    // Public API — IConfigurationManager
    // =========================================================================

    @Suppress("UNCHECKED_CAST")
    override suspend fun <T : Any> fetchConfig(configClass: Class<T>): T {
        fetchFromNetwork(listOf(configClass))
        return cacheLock.read { cache[getScopeName(configClass)] } as T?
            ?: throw ConfigError.ApiResponseError("Config not found in response for scope: ${getScopeName(configClass)}")
    }

    @Suppress("UNCHECKED_CAST")
    override suspend fun <T : Any> getCachedConfig(configClass: Class<T>): T? {
        val scope = getScopeName(configClass)
        // The disk copy is re-read on every call and replaces the in-memory value. A missing or
        // undecodable file leaves the memory value as it was.
        loadFromDisk(listOf(configClass))
        return cacheLock.read { cache[scope] } as T?
    }

    /**
     * Typed read-through: memory cache → network → default. Any failure while
     * fetching falls back to the shipped default instance.
     */
    @Suppress("UNCHECKED_CAST")
    suspend fun <T : Any> getConfig(configClass: Class<T>): T {
        val scope = getScopeName(configClass)

        // Fast path: any already-cached/preloaded config.
        (cacheLock.read { cache[scope] } as T?)?.let { return it }

        // Network is best-effort: if the Configuration Manager is unreachable
        // or returns an error, fall back to the shipped default instance
        // instead of propagating the failure. Callers that need the error use
        // fetchConfig, which still throws.
        try {
            // This can throw NotFound, ApiResponseError or DecodingError as well as NetworkError.
            // The broad catch below sends all of them to the default.
            fetchFromNetwork(listOf(configClass))
            (cacheLock.read { cache[scope] } as T?)?.let { return it }
        } catch (e: ConfigError.NetworkError) {
            WildLogger.log("[Config] network error; using the default configuration reason=${e.message}", LogLevel.WARNING)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            WildLogger.log("[Config] unexpected error; using the default configuration reason=${e.message}", LogLevel.WARNING)
        }
        // Last resort: shipped default instances. Cache them so we don't retry
        // the network on every call.
        val default = createDefaultConfig(configClass)
        // Storing the default means later calls take the fast path and do not hit the network
        // again. This lasts until a pre-cache or player-id refresh overwrites the entry.
        cacheLock.write { cache[scope] = default }
        return default
    }

    override suspend fun initialize(
        projectId: String,
        environment: String,
        playerId: String,
        preCacheConfigs: List<Class<out Any>>,
    ) {
        this.projectId = projectId
        this.environment = environment
        this.playerId = playerId
        this.preCacheConfigs = preCacheConfigs
        // The disk copies are loaded synchronously before the background refresh starts, so
        // getConfig can serve them at once. The identity fields are set first because buildURL
        // reads them.
        loadFromDisk(preCacheConfigs)
        startPreCaching(preCacheConfigs)
    }

    override fun setConfigParams(params: Map<String, String>) {
        configParams = params
    }

    override fun setMetadata(metadata: IWildAdsMetadata) {
        this.metadata = metadata
    }

    override fun updatePlayerId(playerId: String) {
        this.playerId = playerId
        // The pre-cache scopes are refetched so cached values reflect the new player id. The call
        // returns before the fetch finishes.
        refreshInBackground(preCacheConfigs, "player id")
    }

    // =========================================================================
    // Pre-caching
    // =========================================================================

    /**
     * Kick off a background refresh of the registered pre-cache scopes.
     * Routes through [fetchFromNetwork] so every mutation to [cache] is
     * guarded by [cacheLock].
     */
    private fun startPreCaching(configs: List<Class<out Any>>) {
        if (configs.isEmpty()) return
        // This is fire-and-forget: initialize returns before the refresh completes, and nothing
        // awaits this job.
        refreshInBackground(configs, "pre-cache")
    }

    /** Fetches [configs] on an IO coroutine; a failure is logged as a "[what] refresh" failure. */
    private fun refreshInBackground(configs: List<Class<out Any>>, what: String) {
        CoroutineScope(Dispatchers.IO).launch {
            try {
                fetchFromNetwork(configs)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                WildLogger.log("[Config] $what refresh failed reason=${e.message}", LogLevel.WARNING)
            }
        }
    }

    // =========================================================================
    // Network
    // =========================================================================

    /**
     * Fetch [configs] from the Configuration Manager in a single request,
     * persist each one to disk and store it in [cache] under [cacheLock].
     */
    internal suspend fun fetchFromNetwork(configs: List<Class<out Any>>) {
        val scopeNames = configs.map { getScopeName(it) }
        val urlString = buildURL(scopeNames)
        // Only parameter names are logged, not values such as player_id. For example,
        // "?project=p&configuration_scopes=a&configuration_scopes=b" logs
        // "project,configuration_scopes".
        WildLogger.log("[Config] fetching scopes=$scopeNames params=${queryParamNames(urlString)}", LogLevel.INFO)

        val request = Request.Builder().url(urlString).build()
        val call = httpClient.newCall(request)
        val response = try {
            call.await()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            WildLogger.log("[Config] fetch failed reason=${e::class.java.simpleName}", LogLevel.ERROR)
            throw ConfigError.NetworkError(e)
        }

        // A 404 carrying a known Configuration Manager code becomes NotFound without telemetry.
        // Every other non-success status is reported to telemetry and raised as NetworkError.
        if (!response.isSuccessful) {
            // If the error body can't be read, a description of the failure is used instead, so
            // the status error is still raised.
            val errorBody = try { call.readBody(response) ?: "No error body" } catch (e: IOException) { "unreadable: $e" }
            val cmError = missingConfigCode(response.code, errorBody)
            if (cmError != null) {
                WildLogger.log("[Config] configuration does not exist cm_error=$cmError scopes=$scopeNames", LogLevel.ERROR)
                throw ConfigError.NotFound(cmError)
            }
            WildLogger.log("[Config] fetch failed http_status=${response.code} reason=${response.message}", LogLevel.ERROR)
            telemetry.reportError(
                TelemetryErrorCode.CONFIG_API_RESPONSE_ERROR,
                "config fetch returned HTTP ${response.code}",
            )
            throw ConfigError.NetworkError(
                Exception("Invalid response code from Configuration Manager: HTTP ${response.code}: ${response.message}. Body: $errorBody")
            )
        }

        val body = try {
            call.readBody(response)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            WildLogger.log("Failed to read ads config response: $e", LogLevel.ERROR)
            throw ConfigError.NetworkError(e)
        } ?: throw ConfigError.NoData

        try {
            val jsonRoot = json.parseToJsonElement(body).jsonObject
            val configurationsDict = jsonRoot["configurations"]?.jsonObject
                ?: throw ConfigError.ApiResponseError("Missing 'configurations' key")

            for (configClass in configs) {
                val scope = getScopeName(configClass)
                // A scope missing from the response is skipped without error and its cached value
                // is kept. fetchConfig then returns that older value, or throws only if nothing
                // was cached.
                val rawData = configurationsDict[scope] ?: continue
                // Re-encoding the element gives one string that is used both for decoding and for
                // the disk file. The file therefore always matches what was parsed.
                val canonicalJson = json.encodeToString(JsonElement.serializer(), rawData)
                // A decode failure aborts the whole loop. Scopes earlier in the list stay stored
                // in memory and on disk, and later scopes are left untouched.
                @Suppress("UNCHECKED_CAST")
                val parsed = deserializeConfig(configClass as Class<Any>, canonicalJson)

                // A failed disk write is only logged. The in-memory cache is still updated below.
                try {
                    writeAtomically(fileURL(scope), canonicalJson)
                } catch (e: Exception) {
                    WildLogger.log("[Config] failed to write to disk scope=$scope reason=${e.message}", LogLevel.WARNING)
                }

                cacheLock.write { cache[scope] = parsed }
            }
        } catch (e: Exception) {
            // ConfigError instances raised inside the try (the missing 'configurations' key,
            // DecodingError from deserializeConfig) keep their type. Anything else, such as a body
            // that is not JSON or not an object, is wrapped as DecodingError. Telemetry is
            // reported once, then the error is rethrown.
            val typed = e as? ConfigError ?: ConfigError.DecodingError(e)
            telemetry.reportError(
                TelemetryErrorCode.CONFIG_DECODE_FAILED,
                "config decode failed ${ConfigDecodeReason.of(typed)}",
                typed,
            )
            throw typed
        }
    }

    /** Distinct query parameter names of [urlString], comma-separated (values are left out). */
    private fun queryParamNames(urlString: String): String =
        urlString.substringAfter('?', "").split('&')
            .mapNotNull { it.substringBefore('=', it).takeIf { p -> p.isNotEmpty() } }
            .distinct()
            .joinToString(",")

    /**
     * Extracts a Configuration Manager error code (e.g. `ConfigurationScopeDoesNotExist`,
     * `ProjectDoesNotExist`) from a 404 body — the API returns it in a top-level
     * `"message"` field. Null for any other status or unrecognized message.
     */
    private fun missingConfigCode(httpStatus: Int, errorBody: String): String? {
        if (httpStatus != 404) return null
        // A body that is not a JSON object, or has no string "message", yields null. That response
        // then falls through to the generic NetworkError path.
        val code = runCatching {
            json.parseToJsonElement(errorBody).jsonObject["message"]?.jsonPrimitive?.content
        }.getOrNull()
        return code?.takeIf { it in listOf("ConfigurationScopeDoesNotExist", "ProjectDoesNotExist") }
    }

    // =========================================================================
    // URL helpers
    // =========================================================================

    private suspend fun buildURL(configScopes: List<String>): String {
        val params = mutableListOf<String>()
        val deviceInfo = WildAdsDeviceInfo.getInstance(context)

        params.add("project=$projectId")
        params.add("client_version=1.22.0")
        params.add("player_id=${encodeQueryValue(playerId)}")
        params.add("platform=android")
        params.add("environment=$environment")
        params.add("device_type=${deviceInfo.deviceType()}")
        params.add("device_model=${encodeQueryValue(deviceInfo.deviceModel())}")
        params.add("device_form=$deviceForm")
        params.add("region=${deviceInfo.regionCode()}")
        params.add("timezone=${deviceInfo.timeZoneName()}")
        params.add("device_language=${deviceInfo.languageCode()}")
        params.add("game_version=${deviceInfo.appVersion()}")
        params.add("os_version=${deviceInfo.systemVersion()}")
        params.add("build_number=${deviceInfo.appBuildNumber()}")
        params.add("session_count=${platformWrapper.getSessionCount()}")
        params.add("connection_type=${deviceInfo.connectionType()}")
        params.add("activate_date_timestamp=${platformWrapper.getActivateDateTimestamp()}")
        params.add("platform_type=PLATFORM_TYPE_DEVICE")
        params.add("fiu=${platformWrapper.getFirstInstallId()}")
        // This is sent as false when setMetadata has not been called.
        params.add("paying_user=${metadata?.payingUser ?: false}")

        // System memory in MB, only sent when a memory monitor is available.
        memoryMonitor?.let { monitor ->
            params.add("system_memory_size=${monitor.getDeviceMemoryMB().third}")
        }

        // Each scope is sent as its own repeated configuration_scopes parameter, so one request
        // covers every scope.
        for (scope in configScopes) params.add("configuration_scopes=$scope")

        // Metadata keys are prefixed, e.g. key "tier" is sent as "ads_metadata_tier".
        metadata?.toDictionary()?.forEach { (key, value) -> params.add("ads_metadata_${encodeQueryValue(key)}=${encodeQueryValue(value)}") }

        // Apply integrator-supplied overrides to the query parameters.
        val finalParams = applyConfigParamOverrides(params, configParams)

        return "$baseURL?${finalParams.joinToString("&")}"
    }

    private fun fileURL(scope: String): File = File(cacheDirectory, "$scope.json")

    private fun encodeQueryValue(value: String): String =
        URLEncoder.encode(value, "UTF-8").replace("+", "%20")

    @Suppress("DEPRECATION")
    private fun getAppBuildNumber(): String = try {
        if (Build.VERSION.SDK_INT >= 28) {
            context.packageManager.getPackageInfo(context.packageName, 0).longVersionCode.toString()
        } else {
            context.packageManager.getPackageInfo(context.packageName, 0).versionCode.toString()
        }
    } catch (e: Exception) {
        "1"
    }

    // =========================================================================
    // Default configs (bundle-shipped)
    // =========================================================================

    /**
     * Returns the shipped default config for a registered scope. Only two
     * scopes are wired; any other class throws [ConfigError.DecodingError].
     * The WildMediationConfig default is looked up by reflection.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T : Any> createDefaultConfig(configClass: Class<T>): T {
        WildLogger.log("[Config] creating the default configuration scope=${configClass.simpleName}", LogLevel.WARNING)
        return when (configClass.simpleName) {
            "WildAdsConfig" -> WildAdsConfig(true) as T
            "WildMediationConfig" -> try {
                // Kotlin exposes a companion object as a static field named "Companion". DEFAULT
                // is then read through its getter on the companion's own class. Renaming either member surfaces
                // here as a DecodingError at runtime.
                val companion = Class.forName("adsmanager.core.configuration.WildMediationConfig")
                    .getDeclaredField("Companion").get(null)
                companion.javaClass.getMethod("getDEFAULT").invoke(companion) as T
            } catch (e: Exception) {
                throw ConfigError.DecodingError(
                    Exception("Failed to create default WildMediationConfig: ${e.message}")
                )
            }
            else -> throw ConfigError.DecodingError(
                Exception("Unsupported config type: ${configClass.simpleName}")
            )
        }
    }

    // =========================================================================
    // Decoding + disk cache
    // =========================================================================

    @Suppress("UNCHECKED_CAST")
    @Throws(ConfigError.DecodingError::class)
    private fun <T : Any> deserializeConfig(configClass: Class<T>, jsonString: String): T {
        return try {
            when (configClass.simpleName) {
                "WildAdsConfig" -> json.decodeFromString(WildAdsConfig.serializer(), jsonString) as T
                "WildMediationConfig" -> {
                    val companion = Class.forName("adsmanager.core.configuration.WildMediationConfig")
                        .getDeclaredField("Companion").get(null)
                    // serializer() on the companion returns the serializer generated for a
                    // @Serializable class.
                    val serializer = companion.javaClass.getMethod("serializer").invoke(companion) as KSerializer<Any>
                    json.decodeFromString(serializer, jsonString) as T
                }
                else -> throw ConfigError.DecodingError(
                    Exception("Unsupported config type: ${configClass.simpleName}")
                )
            }
        } catch (e: Exception) {
            WildLogger.log("[Config] failed to deserialize scope=${getScopeName(configClass)} ${ConfigDecodeReason.of(e)}", LogLevel.ERROR)
            throw ConfigError.DecodingError(e)
        }
    }

    private fun loadFromDisk(configs: List<Class<out Any>>) {
        for (configClass in configs) {
            val scope = getScopeName(configClass)
            val file = fileURL(scope)
            // A missing file is normal before the first successful fetch for that scope.
            if (!file.exists()) continue
            // One bad file never stops the other scopes from loading. A DecodingError was already
            // logged by deserializeConfig, so it is skipped silently.
            try {
                val jsonString = file.readText()
                @Suppress("UNCHECKED_CAST")
                val parsed = deserializeConfig(configClass as Class<Any>, jsonString)
                cacheLock.write { cache[scope] = parsed }
            } catch (_: ConfigError.DecodingError) {
                // already logged by deserializeConfig; skip this scope
            } catch (e: Exception) {
                WildLogger.log("[Config] could not load from disk scope=$scope ${ConfigDecodeReason.of(e)}", LogLevel.WARNING)
            }
        }
    }

    @Throws(IOException::class)
    private fun writeAtomically(destination: File, content: String) {
        // The content goes to "<scope>.json.tmp" first and is then renamed over the destination.
        // When the rename works, readers see either the old file or the new one, never a partial
        // write.
        val temp = File(destination.parentFile, "${destination.name}.tmp")
        temp.writeText(content)
        // renameTo signals failure by returning false, not by throwing. The fallback writes the
        // destination directly, which is not atomic, then removes the temp file.
        if (!temp.renameTo(destination)) {
            destination.writeText(content)
            temp.delete()
        }
    }

    // =========================================================================
    // Scope naming
    // =========================================================================

    /** Maps a config class to the scope string expected by the Configuration Manager. */
    private fun getScopeName(configClass: Class<*>): String = when (configClass.simpleName) {
        "WildAdsConfig" -> "ads-sdk"
        "WildMediationConfig" -> "wild-mediation"
        else -> configClass.simpleName.lowercase()
    }
}
