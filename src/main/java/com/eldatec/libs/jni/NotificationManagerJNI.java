/*
 * Declares the notification operations exposed to native code: configuration, scheduling with or
 * without an image, clearing, push enabling and permission handling.
 */
package com.eldatec.libs.jni;

public interface NotificationManagerJNI {

    void configure(String userId, String gcmAppName, String gcmProjectNumber);

    void scheduleLocalNotification(String code, byte[] bytes1, byte[] bytes2, int delay);

    /**
     * The implementing wrapper treats this long as an absolute time in seconds, not a delay.
     */
    void scheduleLocalNotificationOn(String code, byte[] bytes1, byte[] bytes2, long delay);

    void scheduleLocalNotificationWithImage(String code, byte[] localNotTitle, byte[] bytes1, int delay, String s);

    void scheduleLocalNotificationOnWithImage(String code, byte[] localNotTitle, byte[] bytes1, long delay, String s);

    void clearLocalNotifications();

    void clearSchedules(String originIds);

    void enablePushNotification(String appSenderId);

    void requestPermission();

    boolean hasPermission();

}
