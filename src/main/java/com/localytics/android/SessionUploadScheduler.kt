package com.localytics.android

import android.os.Handler
import android.os.Looper

/**
 * Control class to handle session upload periodic interval and events count threshold.
 */
class SessionUploadScheduler(
        eventCountThreshold: Int,
        periodicUploadInterval: Long) {

    /**
     * Zero or less disables the count-based upload, because isEventCountThresholdEnabled requires
     * a value above zero.
     */
    var eventCountThreshold = eventCountThreshold
    /**
     * Held in seconds. A value of zero or less disables periodic uploads, and
     * periodicUploadInterval() converts it to milliseconds.
     */
    var periodicUploadInterval = periodicUploadInterval

    internal var lastUploadTimestamp: Long = 0
        private set
    private val uploadRunnableHandler: Handler
    internal var currentTagEventCount: Int = 0
        private set
    internal var isTimerRunning: Boolean = false
        private set
    internal val uploadRunnableTask: Runnable = object : Runnable {
        override fun run() {

            // The interval is read on every run, so a new value set through the setter applies
            // from the next run.
            val uploadInterval = periodicUploadInterval()
            val timeElapsed = getCurrentTimeInMillis() - lastUploadTimestamp
            if (isPeriodicUploadEnabled() && timeElapsed >= uploadInterval) {
                TopazClient.triggerAllEventsUpload()
            }

            // Waits only for the rest of the interval. For example, with a 30000 ms interval and
            // 12000 ms elapsed, the next run is in 18000 ms. A remaining time of zero or less
            // falls back to the full interval.
            var nextUploadTime = uploadInterval - timeElapsed
            nextUploadTime = if (nextUploadTime > 0) nextUploadTime else uploadInterval

            // The task reschedules itself, so it keeps looping until stopTimer removes it from the
            // handler or periodic upload is disabled.
            if (!isPeriodicUploadEnabled()) {
                isTimerRunning = false
                return
            }
            uploadRunnableHandler.postDelayed(this, nextUploadTime)
        }
    }

    init {
        // The main looper makes the upload task run on the main thread.
        this.uploadRunnableHandler = Handler(Looper.getMainLooper())
        // Elapsed time for the first run counts from construction.
        this.lastUploadTimestamp = getCurrentTimeInMillis()
    }


    /**
     * Set the maximum amount of events at Topaz queue before this layer triggers Topaz events upload operation.
     * Disable this threshold by setting the value to zero.
     *
     * @param threshold Amount of events registered by Topaz
     */
    fun eventCountThreshold(threshold: Int) {
        this.eventCountThreshold = threshold
    }

    /**
     * Set the time interval between consecutive Topaz events upload operations in this layer.
     * Set 0 for disabling the interval based upload operations.
     *
     * @param interval Amount of time in seconds to trigger Topaz events upload after.
     */
    fun periodicUploadInterval(interval: Long) {
        this.periodicUploadInterval = interval
    }

    fun periodicUploadInterval(): Long {
        // Converts seconds to milliseconds, for example 30 becomes 30000.
        return this.periodicUploadInterval * 1000
    }

    private fun isPeriodicUploadEnabled(): Boolean {
        return periodicUploadInterval() > 0
    }

    private fun isEventCountThresholdEnabled(): Boolean {
        return eventCountThreshold > 0
    }

    @Synchronized
    fun startTimer() {

        // Does nothing while periodic upload is disabled. A later call after enabling it starts
        // the timer.
        if (!isPeriodicUploadEnabled()) {
            return
        }

        // Stops a second copy of the task being posted to the handler.
        if (isTimerRunning) {
            return
        }

        isTimerRunning = true
        scheduleUploadRunnable(this.periodicUploadInterval())
    }

    @Synchronized
    fun stopTimer() {
        uploadRunnableHandler.removeCallbacks(this.uploadRunnableTask)
        isTimerRunning = false
        currentTagEventCount = 0
    }

    @Synchronized
    fun trackUploadEvent() {
        // Both periodic and count triggers count from the latest upload.
        lastUploadTimestamp = getCurrentTimeInMillis()
        currentTagEventCount = 0
    }

    @Synchronized
    fun trackTagEvent() {

        // The count is not reset here. Each further tag triggers another upload until
        // trackUploadEvent or stopTimer resets it.
        currentTagEventCount++

        if (isEventCountThresholdEnabled() && currentTagEventCount >= eventCountThreshold) {
            TopazClient.triggerAllEventsUpload()
        }
    }

    @Synchronized
    private fun scheduleUploadRunnable(delay: Long) {
        // Posts only while the timer is marked as running.
        if (isTimerRunning) {
            uploadRunnableHandler.postDelayed(uploadRunnableTask, delay)
        }
    }

    companion object {

        const val DEFAULT_UPLOAD_INTERVAL_SECONDS = 30L
        const val DEFAULT_EVENTS_THRESHOLD_TO_UPLOAD = 30

        @JvmStatic
        fun getCurrentTimeInMillis(): Long {
            return System.currentTimeMillis()
        }

        /**
         * Create a session upload scheduler instance.
         * Configuration uses default values.
         *
         * @return SessionUploadScheduler instance
         */
        @JvmStatic
        fun createInstance(
                eventCountThreshold: Int = DEFAULT_EVENTS_THRESHOLD_TO_UPLOAD,
                periodicUploadInterval: Long = DEFAULT_UPLOAD_INTERVAL_SECONDS): SessionUploadScheduler {
            return SessionUploadScheduler(eventCountThreshold, periodicUploadInterval)
        }
    }
}
