package adsmanager.core.talnetix

import adsmanager.core.api.LogLevel
import adsmanager.core.configuration.TalneTixConfig
import adsmanager.core.utils.WildLogger
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import okhttp3.Call
import okhttp3.Callback
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import java.io.IOException
import java.util.concurrent.TimeUnit

/**
 * Ad quality reporter that forwards `ads:quality` payloads to the configured
 * reporting endpoint with an HTTP POST.
 *
 * The publisher config and the project identity are held in volatile storage,
 * so [report] needs no lock.
 *
 * A disabled flag, an empty or non-`https` reporting URL, or a missing
 * creative id makes [report] a no-op; a valid request is serialized to JSON and
 * delivered with OkHttp, and a failed or rejected delivery is logged, never
 * retried.
 *
 * @param clientProvider provider of the delivery client. The default client is
 *   created only when a report passes the flag and URL checks.
 */
internal class TalneTixReporter(
    private val clientProvider: () -> OkHttpClient = { defaultClient },
) : ITalneTixReporter {

    // Updated through onConfigurationChanged.
    @Volatile private var config: TalneTixConfig = TalneTixConfig()

    // Identity used for the envelope's project_id and environment. Defaults
    // to empty strings until setIdentity is called.
    @Volatile private var identity: ProjectIdentity = ProjectIdentity("", "")

    override fun onConfigurationChanged(config: TalneTixConfig) {
        this.config = config
    }

    override fun setIdentity(projectId: String, environment: String) {
        identity = ProjectIdentity(projectId = projectId, environment = environment)
    }

    override fun report(eventName: String, parameters: Map<String, String>) {
        if (eventName != REPORTED_EVENT_NAME) return

        // Read the volatile field once so every check below uses the same configuration, even if
        // it changes concurrently.
        val current = config
        // Both flags must be on before any reporting work; either disabled ⇒
        // no delivery and no payload materialization.
        if (!current.enabled || !current.enableReporting) return

        // An empty URL is rejected without parsing. Unparseable or non-http(s) URLs yield null.
        val url = current.reportingURL.takeIf { it.isNotEmpty() }?.toHttpUrlOrNull()
        if (url == null || !url.isHttps) {
            WildLogger.log(
                "[Analytics] ad quality reporting URL is not a valid https endpoint",
                LogLevel.WARNING,
            )
            return
        }

        // A missing creative id ends the report without logging.
        val body = encodedBody(parameters) ?: return
        // Nonpositive or non-finite timeouts fall back to the default
        // configuration's value.
        val timeoutSeconds = current.reportingTimeoutSeconds.takeIf { it.isFinite() && it > 0.0 }
            ?: TalneTixConfig().reportingTimeoutSeconds
        // Fractional seconds are truncated to whole milliseconds, e.g. 2.5 s gives 2500 ms.
        val timeoutMillis = (timeoutSeconds * 1000.0).toLong()

        val request = Request.Builder()
            .url(url)
            .post(body.toByteArray().toRequestBody(JSON))
            .build()
        // newBuilder shares the provided client's connection pool and dispatcher, so the per-call
        // timeout applies only to this call. The coercion keeps tiny timeouts from becoming 0,
        // which OkHttp treats as no timeout (0.0004 s gives 0 ms, raised to 1 ms).
        clientProvider().newBuilder()
            .callTimeout(timeoutMillis.coerceAtLeast(1), TimeUnit.MILLISECONDS)
            .build().newCall(request).enqueue(object : Callback {
                // Delivery outcomes are only logged.
                override fun onFailure(call: Call, e: IOException) {
                    WildLogger.log(
                        "[Analytics] ad quality report failed reason=${e::class.java.simpleName}",
                        LogLevel.WARNING,
                    )
                }
                override fun onResponse(call: Call, response: Response) {
                    // The response is always closed, even though its body is never read, so the
                    // connection is released.
                    response.use {
                        if (it.isSuccessful) {
                            WildLogger.log(
                                "[Analytics] ad quality report delivered status=${it.code}",
                                LogLevel.DEBUG,
                            )
                        } else {
                            WildLogger.log(
                                "[Analytics] ad quality report rejected status=${it.code}",
                                LogLevel.WARNING,
                            )
                        }
                    }
                }
            })
    }

    /**
     * @return the JSON envelope with project_id, environment, creative_id and
     *   the advertised app parameters, or null when the creative id is missing
     *   or empty.
     */
    private fun encodedBody(parameters: Map<String, String>): String? {
        val creative = parameters[PAYLOAD_CREATIVE_ID_KEY]?.takeIf { it.isNotEmpty() } ?: return null
        // Single read of the volatile field keeps project_id and environment from the same
        // setIdentity call.
        val identity = identity
        val envelope = buildMap {
            put("project_id", JsonPrimitive(identity.projectId))
            put("environment", JsonPrimitive(identity.environment))
            put(PAYLOAD_CREATIVE_ID_KEY, JsonPrimitive(creative))
            // Matching keys can never equal the fixed keys above, so they add entries without
            // overwriting. Every other parameter is dropped.
            parameters.filterKeys { isAdvertisedAppKey(it) }
                .forEach { (key, value) -> put(key, JsonPrimitive(value)) }
        }
        return JsonObject(envelope).toString()
    }

    companion object {
        const val REPORTED_EVENT_NAME: String = "ads:quality"

        private val JSON = "application/json".toMediaType()
        /**
         * Lazy, so no client is built until a report reaches delivery.
         */
        private val defaultClient by lazy { OkHttpClient() }

        // True for app_store_id_ followed by one or more decimal digits.
        internal fun isAdvertisedAppKey(key: String): Boolean {
            if (!key.startsWith(APP_STORE_ID_KEY_PREFIX)) return false
            val suffix = key.removePrefix(APP_STORE_ID_KEY_PREFIX)
            return suffix.isNotEmpty() && suffix.all { it.isDigit() }
        }

        // Parameter key of the creative id and prefix of the advertised app
        // parameters; the suffix is restricted to decimal digits.
        private const val PAYLOAD_CREATIVE_ID_KEY = "creative_id"
        private const val APP_STORE_ID_KEY_PREFIX = "app_store_id_"
    }
}
