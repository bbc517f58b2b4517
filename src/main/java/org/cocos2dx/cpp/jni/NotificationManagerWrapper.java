/*
 * Wraps the notification library for the native game: configure builds a NotificationManager from
 * the stored default config, analytics and remote config, and the other calls schedule, clear or
 * enable notifications through it. Every call other than configure checks that the manager exists,
 * and only logs a warning if configure has not run yet. Both scheduling calls use one builder that
 * sets the code, text, ticker and main target flag.
 */
package org.cocos2dx.cpp.jni;

import android.app.Activity;
import android.util.Log;

import com.eldatec.libs.notifications.NotificationConfig;
import com.eldatec.libs.notifications.NotificationInfo;
import com.eldatec.libs.notifications.NotificationManager;

import java.util.concurrent.TimeUnit;

public class NotificationManagerWrapper implements NotificationManagerJNI {
    private Activity activity;
    private NotificationManager notificationManager;

    private NotificationConfig defaultConfig;
    private AnalyticsManagerWrapper analyticsWrapper;
    private RemoteConfigWrapper remoteConfigWrapper;
    private boolean debug;

    public NotificationManagerWrapper(Activity activity, NotificationConfig notificationConfig, AnalyticsManagerWrapper analyticsManagerWrapper, RemoteConfigWrapper remoteConfigWrapper, boolean debug) {
        this.activity = activity;
        defaultConfig = notificationConfig;
        analyticsWrapper = analyticsManagerWrapper;
        this.remoteConfigWrapper = remoteConfigWrapper;
        this.debug = debug;
    }

    @Override
    public void configure(String userId, String appName, String projectNumber) {
        // Calling configure again replaces the manager. The default config is given the app name
        // and project number and marked enabled and remote-enabled before it is passed in.
        notificationManager = NotificationManager.init(activity)
            .withAnalyticsManager(analyticsWrapper.getAnalytics())
            .withRemoteConfig(remoteConfigWrapper.getConfig())
            .withDefaultConfig(defaultConfig.setGcmAppName(appName).setGcmProjectNumber(projectNumber).setEnabled(true).setRemoteEnabled(true))
            .withDebug(debug)
            .withUserId(userId)
            .build();
    }

    @Override
    public void scheduleLocalNotification(String code, String title, String text, int delay) {
        if (notificationManager != null) {
            notificationManager.notify(buildNotification(code, text)
                    .withTitle(title)
                    .withDelayInSeconds(delay));
        } else {
            Log.w("cocos-craft", "Tried to schedule notification before configuring Notification Manager.");
        }
    }

    @Override
    public void scheduleLocalNotificationOn(String code, String title, String text, long startTime) {
        // startTime is in seconds since the epoch, and times already past are dropped rather than
        // shown immediately.
        if (startTime < TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis())) {
            Log.w("cocos-craft", "Ignored local notification " + code + " '" + text + "': outdated.");
            return;
        }

        if (notificationManager != null) {
            long now = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis());
            // Example: with now at 1000 and startTime at 1060, the delay is 60 seconds.
            long delay = startTime - now;

            notificationManager.notify(buildNotification(code, text)
                    .withTitle(title)
                    .withDelayInSeconds((int) delay));
        } else {
            Log.w("cocos-craft", "Tried to schedule notification before configuring Notification Manager.");
        }
    }

    @Override
    public void clearLocalNotifications() {
        if (notificationManager != null) {
            notificationManager.clear();
        } else {
            Log.w("cocos-craft", "Tried to clear notifications before configuring Notification Manager.");
        }
    }

    @Override
    public void enablePushNotification(String playerId) {
        if (notificationManager != null) {
            notificationManager.enablePush(playerId);
        } else {
            Log.w("cocos-craft", "Tried to enable push notification before configuring Notification Manager.");
        }
    }

    /**
     * The ticker reuses the body text, while the callers add the title and delay.
     */
    private NotificationInfo buildNotification(String code, String text) {
        return new NotificationInfo()
                .withCode(code)
                .withText(text)
                .withTicker(text)
                .withTargetMain(true);
    }
}
