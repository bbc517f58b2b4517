package app.bootstrap

import android.content.Context
import android.os.Handler
import android.os.HandlerThread
import com.localytics.android.SessionUploadScheduler
import com.localytics.android.SupportedPlatforms
import com.localytics.android.TopazTotalTimePlayedTracker
import java.util.concurrent.ConcurrentHashMap

/**
 * State of the Topaz client. Session work runs in order on the Topaz thread behind handler.
 */
object TopazState {
    @JvmField
    @Volatile
    var appContext: Context? = null

    @JvmField
    val handler: Handler = Handler(HandlerThread("Topaz").apply { start() }.looper)

    @JvmField
    @Volatile
    var sessionTracker: SessionTracker? = null

    lateinit var sessionTimer: SessionUploadScheduler

    @JvmField
    var totalTimePlayed: TopazTotalTimePlayedTracker? = null

    @JvmField
    var sessionEventLimit: Int = SessionUploadScheduler.DEFAULT_EVENTS_THRESHOLD_TO_UPLOAD

    /** Upload interval handed to SessionUploadScheduler, which reads it in seconds. */
    @JvmField
    var sessionTimeoutMs: Long = SessionUploadScheduler.DEFAULT_UPLOAD_INTERVAL_SECONDS

    @JvmField
    @Volatile
    var ticker: Runnable? = null

    @JvmField
    var platform: SupportedPlatforms? = null

    @JvmField
    @Volatile
    var headerCreator: (() -> Map<String, String>)? = null

    @JvmField
    val identifiers: ConcurrentHashMap<String, String> = ConcurrentHashMap()

    /**
     * Opens a new session once the last one was closed; an open session stays unless the host
     * setting changed since it opened.
     */
    fun restart() {
        handler.post {
            val config = SessionManager.current ?: return@post
            if (sessionTracker?.isOpen != true) {
                totalTimePlayed?.startTimer()
            }
            SessionManager.current = config.copy(host = SessionManager.host)
            SessionConfig.pending = true
            SessionManager.apply()
        }
    }

    fun endSession() {
        handler.post { sessionTracker?.close() }
    }
}
