/*
 * Each retrieve call starts a new named thread that runs fetch, so the listener is called on that
 * worker thread, not the caller's.
 */
package com.eldatec.libs.remoteconfig

import android.content.Context
import android.net.Uri
import android.util.Log
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

/**
 * Fetches the config with a GET to the endpoint setting, carrying the basic query parameters and
 * the callbacks' additional ones; runs on its own thread.
 */
class RemoteConfigOnlineSource(
    private val context: Context,
    private val params: Map<String, String>?,
    private val debug: Boolean
) : RemoteConfigSource {

    override fun retrieve(listener: RemoteConfigSource.Listener) {
        Thread({
            try {
                // onSuccess gets the whole response body; any exception from building the URL,
                // connecting, reading or a bad status goes to onError.
                listener.onSuccess(fetch())
            } catch (e: Exception) {
                listener.onError(e)
            }
        }, "RemoteConfigOnlineSource").start()
    }

    private fun fetch(): String {
        val builder = Uri.parse(RemoteConfigUrl.getUrl(context)).buildUpon()
            .encodedQuery(RemoteConfigUrl.getQueryBasicParameters(context))
        // encodedQuery has already set the basic parameters verbatim; each extra pair is encoded
        // and appended after them, e.g. "a=1" plus b = "x y" gives "a=1&b=x%20y".
        params?.forEach { (key, value) -> builder.appendQueryParameter(key, value) }
        val url = builder.build().toString()
        if (debug) Log.d("RemoteConfig", "Fetching $url")
        val connection = URL(url).openConnection() as HttpURLConnection
        connection.connectTimeout = 10000
        connection.readTimeout = 30000
        try {
            val code = connection.responseCode
            // A status outside 200..299, such as 404, throws before the body is read.
            if (code !in 200..299) throw IOException("HTTP $code")
            return connection.inputStream.bufferedReader().use { it.readText() }
        } finally {
            connection.disconnect()
        }
    }
}
