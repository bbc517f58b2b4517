/*
 * Sends one crash envelope as an HTTP POST and maps the response through the config object. The
 * payload is the result of g_2.r on the config and body when that call succeeds, and the raw body
 * otherwise. The gzip Content-Encoding header follows the same choice. The content type is set
 * before the call, and X-Sentry-Auth is added when config.b is set. Cancellation propagates, while
 * every other Exception is logged and becomes CrashReportPostFailure.
 */
package com.moloco.sdk.internal.error.crash.data.network

import G5.N_2

import Pc.o_2

import Sc.C_2

import cc.r_2

import com.moloco.sdk.internal.MolocoLogger

import java.util.concurrent.CancellationException

import kotlin.reflect.typeOf

/** Gzips (when possible) and POSTs a crash envelope to [url]; the response is mapped through [config]. */
class CrashReportPoster(
    private val url: String,
    private val body: ByteArray,
    private val config: com.google.android.gms.internal.consent_sdk.g_2,
) {
    @Suppress("TooGenericExceptionCaught")
    suspend fun C_2.post(): Any {
        try {
            val localBody = body
            val localConfig = config
            val localUrl = url

            // Any throw from g_2.r becomes null here, so the POST still goes out, with the
            // uncompressed body as payload.
            val gzipped: ByteArray? =
                runCatching {
                    com.google.android.gms.internal.consent_sdk.g_2.r(localConfig, localBody)
                }.getOrNull()
            val payload = gzipped ?: localBody

            MolocoLogger.info(
                TAG,
                "POST crash envelope → ${localUrl} (${localBody.size} bytes" +
                    (gzipped?.let { ", gzip ${it.size} bytes" } ?: "") +
                    ", auth=${localConfig.b != null})",
            )
            // The full uncompressed body is logged, decoded as UTF-8.
            MolocoLogger.debugBuildLog(TAG, "Crash envelope body:\n" + String(localBody, Charsets.UTF_8))

            val client = localConfig.a as Ob.f
            // If building the type token throws, null is passed on as the body type info below.
            val bodyType = try {
                typeOf<ByteArray>()
            } catch (t: Throwable) {
                null
            }
            val builder = Yb.c_2().apply {
                c(r_2.c)
                Yb.e_2.b(this, localUrl)
                d = payload
                b(mc.a_2(ByteArray::class, bodyType))
                // The header is set only when the encoded bytes are what is sent, so a raw
                // fallback body is never labelled gzip.
                if (gzipped != null) {
                    Yb.e_2.a(this) { o("Content-Encoding", "gzip") }
                }
                o_2.l(this, com.facebook.appevents.g_2.r("application/x-sentry-envelope"))
                (localConfig.b as String?)?.let { auth ->
                    Yb.e_2.a(this, SentryHeaderSetter(auth, 0))
                }
                o_2.c(this, 10000L)
                c(r_2.c)
            }
            val response = N_2(builder, client).r() as Zb.b_2
            MolocoLogger.info(TAG, "Crash envelope response: ${response.f().a} from $localUrl")
            return com.google.android.gms.internal.consent_sdk.g_2.d(localConfig, response)
        } catch (e: CancellationException) {
            throw e
        } catch (
            @Suppress("TooGenericExceptionCaught")
            e: Exception
        ) {
            MolocoLogger.error(TAG, "Crash report POST failed", e)
            return CrashReportPostFailure
        }
    }

    private companion object {
        const val TAG = "CrashReportNetworkDataSource"
    }
}
