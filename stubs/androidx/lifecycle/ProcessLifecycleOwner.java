/* Stand-in for androidx.lifecycle:lifecycle-process's ProcessLifecycleOwner (not the real library):
   the process is started while any activity is started; observers hear onStart/onStop. */
package androidx.lifecycle;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Unlike the real owner, the state here only moves between CREATED and STARTED, never RESUMED, and
 * the stop is delivered as soon as the last activity stops rather than after the real owner's
 * short delay.
 */
public final class ProcessLifecycleOwner implements LifecycleOwner {
    private static ProcessLifecycleOwner instance;

    private final ProcessLifecycle lifecycle = new ProcessLifecycle();
    private int startedActivities;
    private Application application;

    /** One owner per application (a test run may make a new application per test). */
    public static synchronized ProcessLifecycleOwner get() {
        Application application = currentApplication();
        if (instance == null || instance.application != application) {
            instance = new ProcessLifecycleOwner();
            instance.attach(application);
        }
        return instance;
    }

    private static Application currentApplication() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("No application", e);
        }
    }

    private void attach(Application application) {
        this.application = application;
        // Attached on first use rather than at process start: a process already in the
        // foreground counts as one started activity.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(process);
        if (process.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE) {
            startedActivities = 1;
            lifecycle.state = Lifecycle.State.STARTED;
        } else {
            lifecycle.state = Lifecycle.State.CREATED;
        }
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityStarted(Activity activity) {
                if (startedActivities++ == 0) {
                    lifecycle.moveTo(Lifecycle.State.STARTED);
                }
            }
            @Override public void onActivityStopped(Activity activity) {
                if (startedActivities > 0 && --startedActivities == 0) {
                    lifecycle.moveTo(Lifecycle.State.CREATED);
                }
            }
            @Override public void onActivityCreated(Activity activity, Bundle state) {}
            @Override public void onActivityResumed(Activity activity) {}
            @Override public void onActivityPaused(Activity activity) {}
            @Override public void onActivitySaveInstanceState(Activity activity, Bundle state) {}
            @Override public void onActivityDestroyed(Activity activity) {}
        });
    }

    @Override
    public Lifecycle getLifecycle() {
        return lifecycle;
    }

    private final class ProcessLifecycle extends Lifecycle {
        private final CopyOnWriteArrayList<LifecycleObserver> observers = new CopyOnWriteArrayList<>();
        volatile State state = State.INITIALIZED;

        void moveTo(State next) {
            boolean starting = next == State.STARTED;
            state = next;
            // Only DefaultLifecycleObserver observers are called, with onStart or onStop, so a
            // LifecycleEventObserver hears nothing in this stub.
            for (LifecycleObserver observer : observers) {
                if (observer instanceof DefaultLifecycleObserver) {
                    if (starting) {
                        ((DefaultLifecycleObserver) observer).onStart(ProcessLifecycleOwner.this);
                    } else {
                        ((DefaultLifecycleObserver) observer).onStop(ProcessLifecycleOwner.this);
                    }
                }
            }
        }

        /** Must run on the main thread; an observer added while started hears onStart at once. */
        @Override
        public void addObserver(LifecycleObserver observer) {
            if (Looper.myLooper() != Looper.getMainLooper()) {
                throw new IllegalStateException("addObserver must be called on the main thread");
            }
            observers.add(observer);
            // An observer added while started hears onStart alone here, without the onCreate the
            // real owner delivers first.
            if (state == State.STARTED && observer instanceof DefaultLifecycleObserver) {
                ((DefaultLifecycleObserver) observer).onStart(ProcessLifecycleOwner.this);
            }
        }

        @Override
        public void removeObserver(LifecycleObserver observer) {
            observers.remove(observer);
        }

        @Override
        public State getCurrentState() {
            return state;
        }
    }
}
