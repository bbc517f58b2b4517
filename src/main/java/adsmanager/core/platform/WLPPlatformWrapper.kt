/*
 * Adapts the platform's analytics services to IPlatformWrapper. The activation date and first-run
 * flag are read through AnalyticsInfoRetriever using the wrapped activity. Events and the install
 * id go through the AnalyticsManager singleton, and every setter discards its value.
 */
package adsmanager.core.platform

import adsmanager.core.api.IPlatformWrapper
import android.app.Activity
import com.beltatia.platform.services.analytics.AnalyticsInfoRetriever
import com.beltatia.platform.services.analytics.AnalyticsManager
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

public class WLPPlatformWrapper(public val activity: Activity) : IPlatformWrapper {
    /**
     * The instance is fetched on each access rather than cached, so every call uses whatever
     * getInstance returns at that moment.
     */
    private val analytics: AnalyticsManager
        get() = AnalyticsManager.getInstance()

    override fun getActivateDateTimestamp(): Int {
        val instance = AnalyticsInfoRetriever.getLegacyActivationDate(activity)
        val seconds = runCatching {
            val dateFormat: DateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US)
            dateFormat.timeZone = TimeZone.getTimeZone("UTC")
            // The result is midnight UTC of the parsed day in whole seconds; because runCatching
            // is inline, a null parse returns 0 from the whole function, and a parse exception
            // falls through to getOrDefault(0).
            dateFormat.parse(instance)?.time?.div(1000) ?: return 0
        }.getOrDefault(0)
        return seconds.toInt()
    }

    override fun setActivateDateTimestamp(timestamp: Int) {
        /* no-op */
    }

    override fun sendAnalyticsEvent(name: String, parameters: Map<String, String>) {
        analytics.sendEvent(name, parameters)
    }

    override fun isFirstSession(): Boolean =
        AnalyticsInfoRetriever.getLegacyIsFirstRun(activity)

    override fun getFirstInstallId(): String = analytics.fiu

    override fun setFirstInstallId(value: String) {
        /* no-op */
    }

    override fun getSessionCount(): Int = 0

    override fun setSessionCount(count: Int) {
        /* no-op */
    }
}
