/*
 * Runs on the supervisor's executor thread. It repeatedly posts a small callback to the main
 * looper and waits up to the response timeout for it to run. If the callback has not run in time,
 * it builds an AnrException from the main thread, sends an analytics event, logs to Crashlytics
 * and notifies the listener. It then blocks until the main thread finally runs the callback, and
 * sleeps the test interval between checks. stop() and unstopp() toggle a flag that checkStopped()
 * reads, while isStopped() reports whether run() has exited; AnrSupervisor uses that to choose
 * between resubmitting the runnable and clearing the flag.
 */
package com.eldatec.libs.analytics.anrsupervisor;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.eldatec.libs.analytics.AnalyticsManager;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

class AnrSupervisorRunnable implements Runnable {

    private AnrSupervisorConfig config;
    private boolean mStopped;
    /**
     * This is true before run() starts and again after it exits, so the first start() submits the
     * runnable.
     */
    private volatile boolean mStopCompleted = true;
    /**
     * The handler is bound to the main looper, so posted callbacks run on the UI thread and
     * getLooper().getThread() is the thread being watched.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private AnalyticsManager mAnalytics;

    private AnrSupervisorListener listener;

    AnrSupervisorRunnable(AnrSupervisorConfig config,
                          AnalyticsManager analyticsManager) {

        this.config = config;
        this.mAnalytics = analyticsManager;
    }

    AnrSupervisorRunnable(AnrSupervisorConfig config,
                          AnalyticsManager analyticsManager,
                          AnrSupervisorListener listener) {

        this.config = config;
        this.mAnalytics = analyticsManager;
        this.listener = listener;
    }

    /**
     * When the flag is set, this sleeps one response timeout and checks again. If the flag is
     * still set it throws, which ends the loop like a real interrupt. The monitor is held during
     * the sleep, so stop() and unstopp() wait until it returns.
     */
    private synchronized void checkStopped() throws InterruptedException {
        if (mStopped) {
            Thread.sleep(config.getResponseTimeout());

            if (mStopped) {
                throw new InterruptedException();
            }
        }
    }

    synchronized boolean isStopped() {
        return mStopCompleted;
    }

    @Override
    public void run() {
        // Resets both flags so that a runnable resubmitted after stopping starts out running.
        mStopCompleted = false;
        mStopped = false;
        while (!Thread.interrupted()) {
            try {
                Log.d(AnrSupervisor.class.getSimpleName(), "Check for ANR...");

                AnrSupervisorCallback callback = new AnrSupervisorCallback();
                // The callback's monitor is held before posting, so its synchronized run() cannot
                // set mCalled and notify until wait() releases the monitor; the notification
                // cannot be missed.
                synchronized(callback) {
                    mHandler.post(callback);
                    // Returns when notified or after the timeout (5000 ms by default); isCalled()
                    // tells the two cases apart.
                    callback.wait(config.getResponseTimeout());
                    if (!callback.isCalled()) {
                        AnrException anr = new AnrException(this.mHandler.getLooper().getThread());
                        Log.d(AnrSupervisor.class.getSimpleName(), anr.getMessage());

                        try {

                            if (this.mAnalytics != null) {
                                Map<String, String> params = new HashMap<String, String>();
                                params.put("processMap", anr.getProcessMap());
                                params.put("response_timeout", Integer.toString(config.getResponseTimeoutInSec()));

                                this.mAnalytics.sendEvent(config.getAnrEventKey(), params);
                            }

                        } catch (IllegalArgumentException ex) {
                            Log.e(AnrSupervisor.class.getSimpleName(), ex.getMessage());
                        }

                        if (config.shouldLogFullStack()) {
                            String responseTimeout = String.format(Locale.getDefault(), "response_timeout: %d", config.getResponseTimeoutInSec());
                            Crashlytics.log(Log.VERBOSE, AnrSupervisor.class.getSimpleName(), anr.getProcessMap());
                            Crashlytics.log(Log.VERBOSE, AnrSupervisor.class.getSimpleName(), responseTimeout);
                        }

                        Crashlytics.logException(anr);

                        if (this.listener != null) {
                            listener.onAnrDetected(anr);
                        }

                        // Waits with no limit until the main thread runs this callback, so one
                        // blocked period produces one report, not one per interval.
                        callback.wait();
                    } else {
                        Log.d(AnrSupervisor.class.getSimpleName(),
                                String.format("UI Thread responded within %d seconds", config.getResponseTimeoutInSec()));
                    }
                }
                checkStopped();
                Thread.sleep(config.getTestInterval());
            } catch (InterruptedException e) {
                break;
            }
        }
        mStopCompleted = true;
        Log.d(AnrSupervisor.class.getSimpleName(), "ANR supervision stopped");
    }

    synchronized void stop() {
        Log.d(AnrSupervisor.class.getSimpleName(), "Stopping...");
        // Sets only the flag; the loop exits at the next checkStopped() once the current check
        // ends.
        mStopped = true;
    }

    synchronized void unstopp() {
        Log.d(AnrSupervisor.class.getSimpleName(), "Revert stopping...");
        mStopped = false;
    }

    void updateConfig(AnrSupervisorConfig config) {
        // The loop reads config through getters on each use, so new values take effect from the
        // next read.
        this.config = config;
    }

    class AnrSupervisorCallback implements Runnable {

        /**
         * Guarded by the callback's monitor and set when the main thread runs the callback.
         */
        private boolean mCalled;

        synchronized boolean isCalled() {
            return mCalled;
        }

        @Override
        synchronized public void run() {
            mCalled = true;
            this.notifyAll();
        }
    }
}
