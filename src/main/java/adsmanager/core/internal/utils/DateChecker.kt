/*
 * Tracks whether the local calendar day has moved on since the last recorded refresh, keeping that
 * day as an integer in shared preferences, and computes the seconds left until local midnight.
 * initialize must be called before checkIsNewDay because the preferences field is lateinit.
 */
package adsmanager.core.internal.utils

import android.content.Context
import android.content.SharedPreferences

import java.util.Calendar

import kotlin.math.ceil

object DateChecker {
    private const val PREFS_NAME = "WildAds_Preferences"
    private const val KEY_LAST_REFRESH_DAY = "WildAds_LastDailyRefreshDay"

    private lateinit var sharedPreferences: SharedPreferences

    private fun getCurrentDayIdentifier(): Int {
        val calendar = Calendar.getInstance()
        val year = calendar.get(Calendar.YEAR)
        val month = calendar.get(Calendar.MONTH) + 1
        val day = calendar.get(Calendar.DAY_OF_MONTH)
        // Packs year, month and day into one yyyymmdd-style integer, so numeric order matches
        // calendar order.
        return (year * 10000) + (month * 100) + day
    }

    private fun getLastRefreshDay(): Int {
        return sharedPreferences.getInt(KEY_LAST_REFRESH_DAY, 0)
    }

    private fun saveCurrentDayAsLastRefresh() {
        val today = getCurrentDayIdentifier()
        sharedPreferences.edit().putInt(KEY_LAST_REFRESH_DAY, today).apply()
    }

    fun checkIsNewDay(): Boolean {
        val today = getCurrentDayIdentifier()
        val lastDay = getLastRefreshDay()
        // A true result also records today, so a second call on the same day returns false; with
        // nothing stored the default 0 makes the first call true.
        val isNewDay = today > lastDay
        if (isNewDay) {
            saveCurrentDayAsLastRefresh()
        }
        return isNewDay
    }

    fun getSecondsUntilNewDay(): Int {
        val now = System.currentTimeMillis()
        val calendar = Calendar.getInstance()
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
        val startOfDay = calendar.timeInMillis

        calendar.add(Calendar.DATE, 1)
        val nextDay = calendar.timeInMillis

        if (nextDay <= startOfDay) {
            return 24 * 60 * 60
        }

        val diffInMs = (nextDay - now).toDouble()
        // Rounds up so a partial second still counts, e.g. 1500 ms left gives 2.
        return ceil(diffInMs / 1000.0).toInt()
    }

    fun initialize(context: Context) {
        sharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    }
}
