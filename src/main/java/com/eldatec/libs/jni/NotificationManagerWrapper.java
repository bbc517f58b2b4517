/*
 * Implements the notification interface by building a NotificationManager in configure and then
 * turning each native call into a NotificationInfo or a manager call. Titles and texts arrive as
 * byte arrays and are converted with JNIUtils.safeConvert. The On variants take an absolute time
 * in seconds and turn it into a delay from now. configure must run first; before it, most
 * operations only log a warning and do nothing.
 */
package com.eldatec.libs.jni;

import android.app.Activity;

import com.eldatec.libs.jni.logger.Logger;
import com.eldatec.libs.jni.util.JNIUtils;
import com.eldatec.libs.notifications.NotificationConfig;
import com.eldatec.libs.notifications.NotificationInfo;
import com.eldatec.libs.notifications.NotificationManager;

import java.util.concurrent.TimeUnit;

public class NotificationManagerWrapper implements NotificationManagerJNI {

    private Activity activity;
    /**
     * Base settings that configure fills in with the app name and project number, and marks as
     * enabled locally and remotely.
     */
    private NotificationConfig defaultConfig;
    private AnalyticsManagerWrapper analyticsWrapper;
    private RemoteConfigWrapper remoteConfigWrapper;
    private boolean debug;
    /**
     * Null until configure runs; every call then uses the manager built there.
     */
    private NotificationManager notificationManager;

    public NotificationManagerWrapper(Activity activity, NotificationConfig config,
                               AnalyticsManagerWrapper analyticsWrapper,
                               RemoteConfigWrapper remoteConfigWrapper, boolean debug) {
        this.activity = activity;
        this.defaultConfig = config;
        this.analyticsWrapper = analyticsWrapper;
        this.remoteConfigWrapper = remoteConfigWrapper;
        this.debug = debug;
    }

    public void configure(String userId, String gcmAppName, String gcmProjectNumber) {
        // Each configure call builds a new manager and replaces the previous one.
        notificationManager = NotificationManager.init(activity)
                .withAnalyticsManager(analyticsWrapper.getAnalytics())
                .withRemoteConfig(remoteConfigWrapper.getConfig())
                .withDefaultConfig(defaultConfig.setGcmAppName(gcmAppName).setGcmProjectNumber(gcmProjectNumber)
                        .setEnabled(true).setRemoteEnabled(true))
                .withDebug(debug)
                .withUserId(userId)
                .build();
    }

    @Override
    public void scheduleLocalNotification(String code, byte[] title, byte[] text, int delay) {
        if (notificationManager != null) {
            NotificationInfo info = buildNotification(code, JNIUtils.safeConvert(text))
                    .withTitle(JNIUtils.safeConvert(title))
                    .withDelayInSeconds(delay);
            notificationManager.notify(info);
        } else {
            // Without a manager the notification is dropped, not queued for later.
            Logger.warn("Tried to schedule notification before configuring Notification Manager.");
        }
    }

    @Override
    public void scheduleLocalNotificationOn(String code, byte[] title, byte[] text, long timestamp) {
        // Current time in whole seconds, to compare with a timestamp given in seconds.
        long now = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis());
        // A time already past is dropped with a warning; a time equal to now is kept and gets
        // delay 0.
        if (timestamp < now) {
            Logger.warn("Ignored local notification " + code + " '" + JNIUtils.safeConvert(text) + "': outdated.");
        } else {
            if (notificationManager != null) {
                NotificationInfo info = buildNotification(code, JNIUtils.safeConvert(text))
                        .withTitle(JNIUtils.safeConvert(title))
                        .withDelayInSeconds((int)(timestamp - now));
                notificationManager.notify(info);
            } else {
                Logger.warn("Tried to schedule notification before configuring Notification Manager.");
            }
        }
    }

    @Override
    public void scheduleLocalNotificationWithImage(String code, byte[] title, byte[] text, int delay, String imageUrl) {
        if (notificationManager != null) {
            NotificationInfo info = buildNotificationWithImage(code, JNIUtils.safeConvert(text), imageUrl)
                    .withTitle(JNIUtils.safeConvert(title))
                    .withDelayInSeconds(delay);
            notificationManager.notify(info);
        } else {
            Logger.warn("Tried to schedule notification before configuring Notification Manager.");
        }
    }

    @Override
    public void scheduleLocalNotificationOnWithImage(String code, byte[] title, byte[] text, long timestamp, String imageUrl) {
        long now = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis());
        // Same past-time rule and delay computation as scheduleLocalNotificationOn, with the image
        // URL added.
        if (timestamp < now) {
            Logger.warn("Ignored local notification " + code + " '" + JNIUtils.safeConvert(text) + "': outdated.");
        } else {
            if (notificationManager != null) {
                NotificationInfo info = buildNotificationWithImage(code, JNIUtils.safeConvert(text), imageUrl)
                        .withTitle(JNIUtils.safeConvert(title))
                        .withDelayInSeconds((int)(timestamp - now));
                notificationManager.notify(info);
            } else {
                Logger.warn("Tried to schedule notification before configuring Notification Manager.");
            }
        }
    }

    @Override
    public void clearLocalNotifications() {
        if (notificationManager != null) {
            notificationManager.clear();
        } else {
            Logger.warn("Tried to clear notifications before configuring Notification Manager.");
        }
    }

    @Override
    public void clearSchedules(String originIds) {
        if (notificationManager != null) {
            // The originIds string is passed through unchanged; its format is up to the manager.
            notificationManager.clearSchedules(originIds);
        } else {
            Logger.warn("Tried to clear schedules before configuring Notification Manager.");
        }
    }

    @Override
    public void enablePushNotification(String appSenderId) {
        if (notificationManager != null) {
            // Push is enabled only through a configured manager; before configure the sender id is
            // dropped with a warning.
            notificationManager.enablePush(appSenderId);
        } else {
            Logger.warn("Tried to enable push notification before configuring Notification Manager.");
        }
    }

    @Override
    public void requestPermission() {
        // Requires configure to have run, since the manager is used directly.
        notificationManager.requestPermission();
    }

    @Override
    public boolean hasPermission() {
        // Same precondition as requestPermission.
        return notificationManager.hasPermission();
    }

    private NotificationInfo buildNotification(String code, String message) {
        // Uses the message as both text and ticker, with withTargetMain set to true.
        return new NotificationInfo()
                .withCode(code)
                .withText(message)
                .withTicker(message)
                .withTargetMain(true);
    }

    private NotificationInfo buildNotificationWithImage(String code, String message, String imageUrl) {
        // Same fields as buildNotification plus the big-picture image URL.
        return new NotificationInfo()
                .withCode(code)
                .withText(message)
                .withTicker(message)
                .withTargetMain(true)
                .withBigPictureUrl(imageUrl);
    }
}
