/*
 * Routes Android activity lifecycle callbacks to one of several behaviors, chosen by the integer
 * type given at construction; target holds the object that behavior works on. Type 0 walks a hook
 * registry to attach timing and layout listeners. Type 1 drives screen, engagement and referrer
 * tracking on an analytics core. Type 2 ignores notification intents whose message id it has
 * already seen and logs campaign events for new ones. Any other value keeps an activity reference
 * holder pointed at the latest started or resumed activity. Most type 1 work is posted as tasks
 * rather than done inline, so it runs in posting order after the callback returns.
 */
package app.metrics;

import app.adapter2.AnalyticsCore;
import app.adapter2.AppRuntime;
import app.adapter2.EngagementTracker;
import app.adapter2.EventProcessor;
import app.adapter2.ReferrerTask;
import app.adapter2.ReferrerUtils;
import app.adapter2.ScreenEndTask;
import app.adapter2.ScreenInfo;
import app.adapter2.ScreenResetTask;
import app.adapter2.ScreenTracker;
import app.adapter2.SessionTimedTask;
import app.adapter2.TimedAction;
import app.analytics.AnalyticsConnector;
import app.analytics.ConnectorImpl;
import app.events.EventFilter;
import app.lifecycle.ActivityRefHolder;
import app.messaging.EventLogger;
import app.util.ComponentRegistry;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.internal.measurement.h0_2;
import com.google.android.gms.internal.measurement.i0_2;
import com.google.android.gms.internal.measurement.zzeb;
import com.unity3d.ironsourceads.internal.services.c_2;

import java.lang.ref.Reference;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Objects;

public final class LifecycleDispatcher implements Application.ActivityLifecycleCallbacks {
    /**
     * Behavior selector read by every lifecycle callback; it must match the runtime class of
     * target, because each branch casts target without a check and a mismatch throws
     * ClassCastException.
     */
    public final int type;
    /**
     * Per-type state: a HookRegistry for 0, an AnalyticsCore for 1, an ArrayDeque of seen message
     * ids for 2 and an ActivityRefHolder for other values.
     */
    public final Object target;

    /**
     * The default form is the notification deduplicator, type 2 with an empty deque; the capacity
     * of 10 only sizes the deque at the start and is not a limit.
     */
    public LifecycleDispatcher() {
        this.type = 2;
        this.target = new ArrayDeque(10);
    }

    public LifecycleDispatcher(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    private final void onPreCreate(Activity activity, Bundle bundle) {
    }

    private final void onPostCreate(Activity activity, Bundle bundle) {
    }

    private final void onPreStart(Activity activity) {
    }

    private final void onPostStart(Activity activity) {
    }

    private final void onPreResume(Activity activity) {
    }

    private final void onPostResume(Activity activity) {
    }

    private final void onPrePause(Activity activity) {
    }

    private final void onPreSave(Activity activity, Bundle bundle) {
    }

    private final void onPostSave(Activity activity, Bundle bundle) {
    }

    private final void onSaveHook(Activity activity, Bundle bundle) {
    }

    private final void onPreStop(Activity activity) {
    }

    private final void onPostStop(Activity activity) {
    }

    private final void onDestroyHook(Activity activity) {
    }

    private final void onFinishHook(Activity activity) {
    }

    private final void onBackHook(Activity activity) {
    }

    /**
     * Reads the message id, preferring google.message_id over message_id; an id already in the
     * deque ends the call, so a second delivery of the same message logs nothing. A missing or
     * empty id skips deduplication but still allows analytics. If reading the extras throws a
     * RuntimeException, a warning is logged and bundle stays null, so no event follows.
     */
    public void handleNotificationIntent(Intent intent) {
        Bundle bundle = null;
        try {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                String string = extras.getString("google.message_id");
                if (string == null) {
                    string = extras.getString("message_id");
                }
                if (!TextUtils.isEmpty(string)) {
                    // Skip messages that were already handled
                    ArrayDeque arrayDeque = (ArrayDeque) this.target;
                    if (arrayDeque.contains(string)) {
                        return;
                    }
                    arrayDeque.add(string);
                }
                bundle = extras.getBundle("gcm.n.analytics_data");
            }
        } catch (RuntimeException e) {
            Log.w("FirebaseMessaging", "Failed trying to get analytics data from Intent extras.", e);
        }
        // Analytics runs only when the analytics_data bundle exists and its google.c.a.e value is
        // exactly "1"; any other value, including a missing key, skips both the conversion branch
        // and the _no event.
        if (bundle == null ? false : "1".equals(bundle.getString("google.c.a.e"))) {
            // Conversion tracking needs google.c.a.tc equal to "1"; the campaign id from
            // google.c.a.c_id is then passed to the connector's client and logged as a _cmp event
            // with a fixed source and medium.
            if (bundle != null && "1".equals(bundle.getString("google.c.a.tc"))) {
                AnalyticsConnector analyticsConnector = (AnalyticsConnector) ComponentRegistry.getInstance().get(AnalyticsConnector.class);
                if (Log.isLoggable("FirebaseMessaging", 3)) {
                    Log.d("FirebaseMessaging", "Received event with track-conversion=true. Setting user property and reengagement event");
                }
                // The connector comes from the component registry and may be absent; then only a
                // warning is logged, and the _no event below still fires.
                if (analyticsConnector != null) {
                    String campaign = bundle.getString("google.c.a.c_id");
                    ConnectorImpl connectorImpl = (ConnectorImpl) analyticsConnector;
                    // The client call is skipped while fcm is in EventFilter.blockedSources, but
                    // the _cmp event is still logged.
                    if (!EventFilter.blockedSources.contains("fcm")) {
                        h0_2 client = (h0_2) connectorImpl.holder.client;
                        client.getClass();
                        client.b(new i0_2(client, campaign, 0));
                    }
                    Bundle campaignParams = new Bundle();
                    campaignParams.putString("source", "Firebase");
                    campaignParams.putString("medium", "notification");
                    campaignParams.putString("campaign", campaign);
                    connectorImpl.logEvent("fcm", campaignParams, "_cmp");
                } else {
                    Log.w("FirebaseMessaging", "Unable to set user property for conversion tracking:  analytics library is missing");
                }
            } else if (Log.isLoggable("FirebaseMessaging", 3)) {
                Log.d("FirebaseMessaging", "Received event with track-conversion=false. Do not set user property");
            }
            // Logged for every analytics-enabled message, whether or not conversion tracking was
            // requested.
            EventLogger.logEvent(bundle, "_no");
        }
    }

    /**
     * Type 1 creation path: finds a hierarchical URI in the intent data or, failing that, in the
     * com.android.vending.referral_url extra, then posts a ReferrerTask that carries it. The
     * finally block records screen state with the saved bundle on every exit, including the early
     * returns for a missing intent or URI and a caught RuntimeException.
     */
    public void trackReferrer(zzeb activityState, Bundle bundle) {
        AnalyticsCore analyticsCore = (AnalyticsCore) this.target;
        try {
            try {
                analyticsCore.zzj().verbose.log("onActivityCreated");
                Intent intent = activityState.c;
                if (intent == null) {
                    return;
                }
                Uri data = intent.getData();
                if (data == null || !data.isHierarchical()) {
                    // Fall back to the Play Store referral URL
                    BaseBundle extras = intent.getExtras();
                    if (extras != null) {
                        String string = extras.getString("com.android.vending.referral_url");
                        if (!TextUtils.isEmpty(string)) {
                            data = Uri.parse(string);
                        } else {
                            data = null;
                        }
                    } else {
                        data = null;
                    }
                }
                // Either source can yield no URI or a non-hierarchical one, and then nothing is
                // posted.
                if (data == null || !data.isHierarchical()) {
                    return;
                }
                analyticsCore.initialize();
                // The source is gs when ReferrerUtils.isGoogleSource accepts the intent, otherwise
                // auto; the referrer is null if the URI has no such query parameter.
                String str = ReferrerUtils.isGoogleSource(intent) ? "gs" : "auto";
                String referrer = data.getQueryParameter("referrer");
                // A null saved-state bundle means the activity is being created fresh rather than
                // restored, and that flag travels with the task.
                boolean z = bundle == null;
                // Posted through zzl() rather than run here, so the referrer is handled after this
                // callback returns.
                analyticsCore.zzl().post(new ReferrerTask(this, z, data, str, referrer));
            } catch (RuntimeException e) {
                analyticsCore.zzj().error.logValue(e, "Throwable caught in onActivityCreated");
            }
        } finally {
            analyticsCore.screenTracker().recordScreenState(activityState, bundle);
        }
    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle bundle) {
        // Only types 1 and 2 act on creation; type 0 and every other value return at once.
        switch (this.type) {
            case 0:
            default:
                return;
            case 1:
                trackReferrer(zzeb.c(activity), bundle);
                return;
            case 2:
                Intent intent = activity.getIntent();
                if (intent != null) {
                    // On API level 25 and below, a c_2 runnable holding this dispatcher and the
                    // intent is posted to the main looper; on newer levels the intent is handled
                    // synchronously inside this callback.
                    if (Build.VERSION.SDK_INT <= 25) {
                        new Handler(Looper.getMainLooper()).post(new c_2(23, this, intent));
                        return;
                    } else {
                        handleNotificationIntent(intent);
                        return;
                    }
                }
                return;
        }
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
        switch (this.type) {
            case 0:
                return;
            case 1:
                clearCurrentScreen(zzeb.c(activity));
                return;
            case 2:
                return;
            default:
                // Other types clear the holder's reference under its lock, but only when it still
                // points at this activity, so destroying an older activity after a newer one was
                // set leaves the newer one in place.
                ActivityRefHolder activityRefHolder = (ActivityRefHolder) this.target;
                Object obj = activityRefHolder.lock;
                synchronized (obj) {
                    Reference reference = activityRefHolder.ref;
                    if (reference != null && reference.get() == activity) {
                        activityRefHolder.ref = null;
                    }
                }
                return;
        }
    }

    @Override
    public final void onActivityPaused(Activity activity) {
        switch (this.type) {
            case 0:
                activity.toString();
                // Hooks are read by index with the size taken once; kind 0 hooks have no pause
                // work.
                ArrayList hooks = (ArrayList) ((HookRegistry) this.target).hooks;
                int size = hooks.size();
                for (int index = 0; index < size; index++) {
                    ActivityHook activityHook = (ActivityHook) hooks.get(index);
                    switch (activityHook.kind) {
                        case 0:
                            break;
                        default:
                            System.nanoTime();
                            ((PresenterConfig) activityHook.target).getClass();
                            break;
                    }
                }
                return;
            case 1:
                trackScreenPause(zzeb.c(activity));
                return;
            default:
                return;
        }
    }

    @Override
    public final void onActivityResumed(Activity activity) {
        switch (this.type) {
            case 0:
                activity.toString();
                ArrayList hooks = (ArrayList) ((HookRegistry) this.target).hooks;
                int size = hooks.size();
                for (int index = 0; index < size; index++) {
                    ActivityHook activityHook = (ActivityHook) hooks.get(index);
                    switch (activityHook.kind) {
                        case 0:
                            // Kind 0 hooks record resume timing, runtime memory and system memory
                            // through the tracker under the fl.resume keys.
                            PerformanceTracker.recordMetrics((PerformanceTracker) activityHook.target, activity, "fl.resume.time", "fl.resume.runtime.memory", "fl.resume.system.memory");
                            break;
                        default:
                            ((PresenterConfig) activityHook.target).getClass();
                            break;
                    }
                }
                return;
            case 1:
                trackScreenResume(zzeb.c(activity));
                return;
            case 2:
                return;
            default:
                // Types other than 0–2 point the holder at the resumed activity, the same as on
                // start.
                ActivityRefHolder.setActivity((ActivityRefHolder) this.target, activity);
                return;
        }
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        // Only type 1 writes screen state into the outgoing bundle.
        switch (this.type) {
            case 0:
                return;
            case 1:
                saveScreenState(zzeb.c(activity), bundle);
                return;
            default:
                return;
        }
    }

    @Override
    public final void onActivityStarted(Activity activity) {
        switch (this.type) {
            case 0:
                activity.toString();
                ArrayList hooks = (ArrayList) ((HookRegistry) this.target).hooks;
                int size = hooks.size();
                for (int index = 0; index < size; index++) {
                    ActivityHook activityHook = (ActivityHook) hooks.get(index);
                    switch (activityHook.kind) {
                        case 0:
                            // Kind 0 only attaches a mode 0 layout listener to the activity's
                            // decor view.
                            activity.getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(new LayoutListener(activityHook, activity, 0));
                            break;
                        default:
                            activity.toString();
                            // Each start opens a TimedSession named after the activity class and
                            // linked to the previous current session's id (null for the first). It
                            // is stored under activity.toString() so onActivityStopped can remove
                            // the same entry.
                            PresenterConfig presenterConfig = (PresenterConfig) activityHook.target;
                            TimedSession timedSession = (TimedSession) presenterConfig.current;
                            String str = timedSession == null ? null : timedSession.sessionId;
                            String simpleName = activity.getClass().getSimpleName();
                            presenterConfig.current = new TimedSession(simpleName, str);
                            presenterConfig.sessions.put(activity.toString(), (TimedSession) presenterConfig.current);
                            // depth counts activities that have started but not stopped: A starts
                            // (1), B starts (2), A stops (1), B stops (0).
                            int i = presenterConfig.depth + 1;
                            presenterConfig.depth = i;
                            // A move from 0 to 1 counts as a new foreground only when the last
                            // stop was not part of a configuration change; a rotation stops at 0
                            // with changing true, then restarts at 1 without passing this test.
                            if (i == 1 && !presenterConfig.changing) {
                                activity.toString();
                                System.nanoTime();
                            }
                            // The other hook kinds get a mode 1 listener.
                            activity.getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(new LayoutListener(activityHook, activity, 1));
                            break;
                    }
                }
                return;
            case 1:
                return;
            case 2:
                return;
            default:
                ActivityRefHolder.setActivity((ActivityRefHolder) this.target, activity);
                return;
        }
    }

    @Override
    public final void onActivityStopped(Activity activity) {
        switch (this.type) {
            case 0:
                activity.toString();
                ArrayList hooks = (ArrayList) ((HookRegistry) this.target).hooks;
                int size = hooks.size();
                for (int index = 0; index < size; index++) {
                    ActivityHook activityHook = (ActivityHook) hooks.get(index);
                    switch (activityHook.kind) {
                        case 0:
                            break;
                        default:
                            PresenterConfig presenterConfig = (PresenterConfig) activityHook.target;
                            // Removes the session stored at start, using the same toString key.
                            presenterConfig.sessions.remove(activity.toString());
                            // Kept as changing so the next start can tell a configuration restart
                            // from a real return to the foreground.
                            boolean isChangingConfigurations = activity.isChangingConfigurations();
                            presenterConfig.changing = isChangingConfigurations;
                            int i = presenterConfig.depth - 1;
                            presenterConfig.depth = i;
                            // Zero with no configuration change means every started activity has
                            // now stopped.
                            if (i == 0 && !isChangingConfigurations) {
                                activity.toString();
                                System.nanoTime();
                            }
                            break;
                    }
                }
                return;
            default:
                return;
        }
    }

    /**
     * Clears the current screen only if it is this activity, so a destroy that arrives after
     * another activity resumed does not wipe the newer screen. The ScreenInfo entry keyed by
     * activityState.a is removed only when settings are enabled.
     */
    public void clearCurrentScreen(zzeb activityState) {
        ScreenTracker screenTracker = ((AnalyticsCore) this.target).screenTracker();
        synchronized (screenTracker.lock) {
            if (Objects.equals(screenTracker.currentScreen, activityState)) {
                screenTracker.currentScreen = null;
            }
        }
        if (!((AppRuntime) screenTracker.app).settings.isEnabled()) {
            return;
        }
        screenTracker.screensById.remove(Integer.valueOf(activityState.a));
    }

    /**
     * Marks the tracker paused and stale under its lock, then takes a timestamp with
     * elapsedRealtime, which keeps counting through deep sleep and ignores wall-clock changes.
     * With settings disabled it only clears sessionInfo and posts a TimedAction in mode 1. With
     * settings enabled it moves the outgoing session to lastSessionInfo and posts a ScreenEndTask
     * for this activity's screen. An engagement SessionTimedTask in mode 1 is posted in both
     * cases, the counterpart of mode 0 in trackScreenResume.
     */
    public void trackScreenPause(zzeb activityState) {
        ScreenTracker screenTracker = ((AnalyticsCore) this.target).screenTracker();
        synchronized (screenTracker.lock) {
            screenTracker.resumed = false;
            screenTracker.stale = true;
        }
        ((AppRuntime) screenTracker.app).clock.getClass();
        long pauseTime = SystemClock.elapsedRealtime();
        if (!((AppRuntime) screenTracker.app).settings.isEnabled()) {
            screenTracker.sessionInfo = null;
            screenTracker.zzl().post(new TimedAction(screenTracker, pauseTime, 1));
        } else {
            ScreenInfo screenInfo = screenTracker.screenInfoFor(activityState);
            screenTracker.lastSessionInfo = screenTracker.sessionInfo;
            screenTracker.sessionInfo = null;
            screenTracker.zzl().post(new ScreenEndTask(screenTracker, screenInfo, pauseTime, 1));
        }
        EngagementTracker engagementTracker = ((AnalyticsCore) this.target).engagementTracker();
        ((AppRuntime) engagementTracker.app).clock.getClass();
        long engagementTime = SystemClock.elapsedRealtime();
        engagementTracker.zzl().post(new SessionTimedTask(engagementTracker, engagementTime, 1));
    }

    /**
     * Writes nothing when settings are disabled, the bundle is null or no ScreenInfo exists for
     * activityState.a; otherwise it nests id, name and referrer_name under the
     * com.google.app_measurement.screen_service key of the activity's saved state.
     */
    public void saveScreenState(zzeb activityState, Bundle bundle) {
        ScreenInfo screenInfo;
        ScreenTracker screenTracker = ((AnalyticsCore) this.target).screenTracker();
        if (!((AppRuntime) screenTracker.app).settings.isEnabled() || bundle == null || (screenInfo = (ScreenInfo) screenTracker.screensById.get(activityState.a)) == null) {
            return;
        }
        Bundle screenBundle = new Bundle();
        screenBundle.putLong("id", screenInfo.id);
        screenBundle.putString("name", screenInfo.name);
        screenBundle.putString("referrer_name", screenInfo.referrerName);
        bundle.putBundle("com.google.app_measurement.screen_service", screenBundle);
    }

    /**
     * Posts the engagement start first, in mode 0, then marks the tracker resumed under its lock.
     * Only when this activity differs from the current screen does it become current with stale
     * cleared; with settings enabled, pendingInfo is also cleared and a mode 1 ScreenResetTask is
     * posted while the lock is still held. Afterwards, disabled settings copy pendingInfo into
     * sessionInfo and post a mode 0 ScreenResetTask. Enabled settings set the screen from
     * activityState.b and its ScreenInfo, then post a mode 0 TimedAction with the resume time
     * through the event processor.
     */
    public void trackScreenResume(zzeb activityState) {
        EngagementTracker engagementTracker = ((AnalyticsCore) this.target).engagementTracker();
        ((AppRuntime) engagementTracker.app).clock.getClass();
        long engagementTime = SystemClock.elapsedRealtime();
        engagementTracker.zzl().post(new SessionTimedTask(engagementTracker, engagementTime, 0));
        ScreenTracker screenTracker = ((AnalyticsCore) this.target).screenTracker();
        synchronized (screenTracker.lock) {
            screenTracker.resumed = true;
            if (!Objects.equals(activityState, screenTracker.currentScreen)) {
                // The inner synchronized block on the same lock just re-enters it, since Java
                // monitors are reentrant.
                synchronized (screenTracker.lock) {
                    screenTracker.currentScreen = activityState;
                    screenTracker.stale = false;
                }
                if (((AppRuntime) screenTracker.app).settings.isEnabled()) {
                    screenTracker.pendingInfo = null;
                    screenTracker.zzl().post(new ScreenResetTask(screenTracker, 1));
                }
            }
        }
        if (!((AppRuntime) screenTracker.app).settings.isEnabled()) {
            screenTracker.sessionInfo = screenTracker.pendingInfo;
            screenTracker.zzl().post(new ScreenResetTask(screenTracker, 0));
            return;
        }
        ScreenInfo screenInfo = screenTracker.screenInfoFor(activityState);
        screenTracker.setScreen(activityState.b, screenInfo, false);
        EventProcessor eventProcessor = ((AppRuntime) screenTracker.app).eventProcessor;
        AppRuntime.checkNotNull(eventProcessor);
        ((AppRuntime) eventProcessor.app).clock.getClass();
        long resumeTime = SystemClock.elapsedRealtime();
        eventProcessor.zzl().post(new TimedAction(eventProcessor, resumeTime, 0));
    }
}
