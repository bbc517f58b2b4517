/*
 * Collects the analytics records of one session in memory and uploads them in batches from the
 * Topaz handler thread. open() saves install values, draws a new session id, queues session_start
 * and flushes; close() queues session_end with the total play time and flushes. trackEvent and
 * trackScreen only queue, so their records go out with the next flush. upload() takes the queue
 * under this instance's lock, sends it without the lock and, on any exception, puts the batch back
 * in front of newer records.
 */
package app.bootstrap

import android.content.Context
import android.preference.PreferenceManager
import android.util.Log
import com.cyrator.blockcraft.R
import org.json.JSONArray
import org.json.JSONObject
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.UUID

/**
 * One Topaz session: records (session start/end, events, screens) queue here and flush() POSTs
 * them with the session header as JSON to <host>/events. Records stay queued when an upload fails.
 */
class SessionTracker(private val context: Context, val config: SessionConfig) {
    private val records = ArrayList<JSONObject>()

    /**
     * Null until open(). It keeps its value after close(), so session_end carries the same id.
     */
    @Volatile
    var sessionId: String? = null
        private set

    /**
     * SessionManager.apply reads this to decide whether open() is still needed.
     */
    @Volatile
    var isOpen: Boolean = false
        private set

    @Synchronized
    fun open() {
        persistInstallValues()
        // Must be set before record() runs, because record() stamps it. Reopening the same tracker
        // therefore starts a session with a different id.
        sessionId = UUID.randomUUID().toString()
        isOpen = true
        records.add(record("session_start"))
        // flush only posts to the handler. When open() runs on the Topaz thread, the upload waits
        // until the current task returns.
        flush()
    }

    @Synchronized
    fun close() {
        // A second close() adds no second session_end.
        if (!isOpen) return
        // Milliseconds; 0 when no play-time tracker is set.
        val total = TopazState.totalTimePlayed?.getTotalTimePlayedMS() ?: 0L
        records.add(record("session_end").put("total_time_played", total))
        isOpen = false
        flush()
    }

    /**
     * Queues without flushing. The dimensions and value keys appear only when given, so an empty
     * list or a null value leaves them out.
     */
    @Synchronized
    fun trackEvent(name: String, params: Map<String, String>, dimensions: List<String> = emptyList(), value: Long? = null) {
        val record = record("event").put("name", name).put("params", JSONObject(params))
        if (dimensions.isNotEmpty()) record.put("dimensions", JSONArray(dimensions))
        if (value != null) record.put("value", value)
        records.add(record)
    }

    @Synchronized
    fun trackScreen(name: String) {
        records.add(record("screen").put("name", name))
    }

    /**
     * Not synchronized: it only posts. Several flushes each run upload(), and a later one finds
     * the queue empty and returns.
     */
    fun flush() {
        TopazState.handler.post { upload() }
    }

    /**
     * The timestamp is taken when the record is queued, not when it is uploaded. org.json's put
     * with a null value drops the key, so records built before open() have no session_id.
     */
    private fun record(type: String): JSONObject =
        JSONObject().put("type", type).put("session_id", sessionId).put("timestamp", System.currentTimeMillis())

    private fun upload() {
        val batch: List<JSONObject>
        // The queue is copied and cleared under the lock, so record methods on other threads can
        // keep adding during the network call.
        synchronized(this) {
            if (records.isEmpty()) return
            batch = ArrayList(records)
            records.clear()
        }
        try {
            // A RuntimeException in the header creator sends an empty header instead of losing the
            // batch.
            val header = try {
                TopazState.headerCreator?.invoke() ?: emptyMap()
            } catch (e: RuntimeException) {
                emptyMap()
            }
            val body = JSONObject()
                .put("app_id", config.appId)
                .put("header", JSONObject(header))
                .put("identifiers", JSONObject(HashMap(TopazState.identifiers)))
                .put("records", JSONArray(batch))
            val host = config.host ?: context.getString(R.string.topaz_host)
            // Trailing slashes are trimmed, so host "h/" gives "h/events".
            val connection = URL(host.trimEnd('/') + "/events").openConnection() as HttpURLConnection
            connection.connectTimeout = 10000
            connection.readTimeout = 10000
            connection.requestMethod = "POST"
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "application/json")
            // disconnect runs in finally, even when the write throws.
            val code = try {
                connection.outputStream.use { it.write(body.toString().toByteArray()) }
                connection.responseCode
            } finally {
                connection.disconnect()
            }
            // A non-2xx code, such as 503, becomes an IOException, so the catch below puts the
            // batch back.
            if (code !in 200..299) throw IOException("HTTP $code")
            if (config.debug) Log.d("Topaz", "Uploaded ${batch.size} records")
        } catch (e: Exception) {
            Log.w("Topaz", "Upload failed, keeping ${batch.size} records: $e")
            // Index 0 puts the failed batch ahead of records queued during the attempt, which
            // keeps their order. They go out with the next flush.
            synchronized(this) { records.addAll(0, batch) }
        }
    }

    /** Keeps the install values SessionStore reads (fiu, dates, session count) for later runs. */
    private fun persistInstallValues() {
        // Loads SessionStore's values before they are copied below.
        SessionStore.loadValues(context)
        val values = SessionStore.values
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        val editor = prefs.edit()
        // The first-install id and last_install are written together, and only when no fiu is
        // stored yet.
        if (!prefs.contains("fiu")) {
            editor.putString("fiu", values["fiu"] as String?)
            editor.putString("last_install", values["fiu"] as String?)
        }
        for (key in arrayOf("activation_date", "first_install_version_name", "first_install_version_code")) {
            // Each value is written only while its key is missing, so later runs keep the first
            // values.
            if (!prefs.contains(key)) editor.putString(key, values[key] as String?)
        }
        // The date is a UTC calendar day, with Locale.US so the digits are ASCII.
        val format = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        format.timeZone = TimeZone.getTimeZone("UTC")
        editor.putString("last_access", format.format(Date()))
        // Counts one per open(); the first open stores 1.
        val count = prefs.getLong("session_count", 0L)
        editor.putLong("session_count", count + 1)
        // apply() writes in the background; the values are visible in prefs at once.
        editor.apply()
    }
}
