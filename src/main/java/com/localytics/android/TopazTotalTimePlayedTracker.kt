/*
 * Accumulates play time across sessions in private shared preferences. Each session start stamps
 * the clock and reloads the stored total. stopTimer adds the elapsed interval and saves it, and
 * getTotalTimePlayedMS includes the running interval while playing.
 */
package com.localytics.android

import android.content.Context
import android.content.SharedPreferences

/**
 * Tracks the total time played across sessions, persisted in shared preferences.
 */
class TopazTotalTimePlayedTracker(context: Context) {

    private val preferences: SharedPreferences
    internal var startSessionMS: Long = 0
        private set
    internal var totalTimePlayedMS: Long = 0
        private set

    /**
     * Starts true because init already stamps a session start, so timing begins on construction.
     */
    private var isPlaying = true

    fun getTotalTimePlayedMS(): Long {
        return if (!isPlaying) {
            totalTimePlayedMS
        } else {
            // Example: with 60000 stored and a session started 5000 ms ago, this returns 65000
            // without saving.
            totalTimePlayedMS + currentSessionLength()
        }
    }

    init {
        preferences = context.getSharedPreferences(SHARED_PREF_TAG, Context.MODE_PRIVATE)
        updateStartSessionDate()
    }

    fun startTimer() {
        updateStartSessionDate()
        isPlaying = true
    }

    fun stopTimer() {
        updateTotalTimePlayed()
        isPlaying = false
    }

    @Synchronized
    private fun updateStartSessionDate() {
        startSessionMS = getCurrentTimeInMillis()
        // Reloading here replaces any in-memory total with the stored value.
        load()
    }

    @Synchronized
    private fun updateTotalTimePlayed() {
        totalTimePlayedMS += currentSessionLength()
        save()
    }

    private fun currentSessionLength(): Long {
        return getCurrentTimeInMillis() - startSessionMS
    }

    private fun load() {
        totalTimePlayedMS = preferences.getLong(TOTAL_TIMED_PLAYED_KEY, 0)
    }

    private fun save() {
        val editor = preferences.edit()
        editor.putLong(TOTAL_TIMED_PLAYED_KEY, totalTimePlayedMS)
        // apply writes to disk asynchronously, but the in-memory preferences hold the new value at
        // once.
        editor.apply()
    }

    companion object {

        private const val SHARED_PREF_TAG = "TopazTotalTimePlayedTracker"
        private const val TOTAL_TIMED_PLAYED_KEY = "TOTAL_TIMED_PLAYED_KEY"

        @JvmStatic
        fun getCurrentTimeInMillis(): Long {
            return System.currentTimeMillis()
        }
    }
}
