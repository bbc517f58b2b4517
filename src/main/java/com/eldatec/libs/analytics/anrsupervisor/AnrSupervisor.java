package com.eldatec.libs.analytics.anrsupervisor;

import com.crashlytics.android.Crashlytics;
import com.eldatec.libs.analytics.AnalyticsManager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Clase controladora del hilo que evaluará si el hilo principal está
 * bloqueado. La única forma de parar el hilo es llamando al método stop().
 */
class AnrSupervisor {

    /**
     * Single thread, so a second execute of the same runnable queues behind a running loop and
     * never runs beside it.
     */
    private ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    private final AnrSupervisorRunnable mSupervisor;

    protected AnrSupervisor(final AnalyticsManager manager,
                            AnrSupervisorConfig config,
                            AnrSupervisorListener crashListener) {
        // A null listener selects the constructor that leaves the runnable without one, so a
        // detection then skips the listener call.
        mSupervisor = crashListener == null ?
                new AnrSupervisorRunnable(config, manager) :
                new AnrSupervisorRunnable (config, manager, crashListener);
    }

    /**
     * Comprueba si el hilo está parado o detenido. Si es el primer
     * caso, lanza el nuevo hilo. Si el hilo se marcó como 'stopped'
     * se volverá a marcar como no-detenido (más optimizado que volver
     * a iniciar el hilo)
     */
    synchronized void start() {
        synchronized(mSupervisor) {
            Crashlytics.log("Starting AnrSupervisor");
            // isStopped reports whether the loop has fully exited; while it is still running,
            // clearing the stop flag is enough.
            if (mSupervisor.isStopped()) {
                mExecutor.execute(mSupervisor);
            } else {
                mSupervisor.unstopp();
            }
        }
    }

    synchronized void stop() {
        synchronized(mSupervisor) {
            mSupervisor.stop();
        }
    }

    void updateConfig(AnrSupervisorConfig config) {
        this.mSupervisor.updateConfig(config);
    }
}
