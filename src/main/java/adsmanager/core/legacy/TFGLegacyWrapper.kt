/*
 * Implements the platform wrapper interface on top of existing consent, session and analytics
 * stores. Reads come from those stores, and events go to the analytics singleton, which must
 * already be initialized or sending throws.
 */
package adsmanager.core.legacy

import adsmanager.core.api.IPlatformWrapper

import android.content.Context
import android.preference.PreferenceManager

import app.analytics2.AnalyticsManager2

import app.bootstrap.SessionStore

import consent.ConsentUtils

import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

internal class TFGLegacyWrapper(
    val context: Context,
) : IPlatformWrapper {

    /**
     * Looked up on every access; throws IllegalArgumentException while the singleton is null.
     */
    private val analytics: AnalyticsManager2
        get() = AnalyticsManager2.instance ?: throw IllegalArgumentException(
            "You must call init() first"
        )

    override fun getFirstInstallId(): String = ConsentUtils.getFirstInstallId2(context)

    override fun setFirstInstallId(value: String) {
    }

    override fun getActivateDateTimestamp(): Int {
        val dateString = ConsentUtils.getActivationDate2(context)
        // Parses the stored yyyy-MM-dd string as UTC midnight and returns epoch seconds, each
        // whole day past the epoch adding 86400; a null parse or any exception yields 0.
        return try {
            val format = SimpleDateFormat("yyyy-MM-dd", Locale.US)
            format.timeZone = TimeZone.getTimeZone("UTC")
            val date = format.parse(dateString) ?: return 0
            (date.time / 1000).toInt()
        } catch (e: Exception) {
            0
        }
    }

    override fun setActivateDateTimestamp(timestamp: Int) {
    }

    override fun isFirstSession(): Boolean = SessionStore.isFirstRun(context)

    override fun getSessionCount(): Int {
        // Loads the session store before reading its count from default preferences, where a
        // missing key defaults to 1.
        SessionStore.loadValues(context)
        val defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this.context)
        return defaultSharedPreferences.getLong("session_count", 1).toInt()
    }

    override fun setSessionCount(count: Int) {
    }

    override fun sendAnalyticsEvent(name: String, parameters: Map<String, String>) {
        analytics.logEvent(name, parameters)
    }
}
