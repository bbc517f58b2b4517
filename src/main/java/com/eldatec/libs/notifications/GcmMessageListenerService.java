/*
 * Turns incoming GCM push messages into local notifications. It loads the stored notification
 * state and stops if its config turns remote notifications off. It then reads the title and text
 * from top-level "title", "subtitle" and "body" keys, or else from a nested "notification" bundle.
 * The result goes into a remote NotificationInfo, which is serialised to JSON and broadcast to
 * NotificationBroadcastReceiver.
 */
package com.eldatec.libs.notifications;

import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.gcm.GcmListenerService;
import com.eldatec.libs.core.Logger;

public class GcmMessageListenerService extends GcmListenerService {

    @Override
    public void onMessageReceived(String from, final Bundle data) {
        // Any exception ends handling: no notification is shown and the exception is logged.
        try {
            Logger.log(GcmMessageListenerService.this, "GCM message received; from=%s, data=%s", from, data);

            final NotificationState state = NotificationState.load(this);
            final NotificationConfig config = state.getConfig();

            // A null config does not block display; only a loaded config that disables remote
            // notifications stops here.
            if (config != null && !config.shouldShowRemoteNotifications()) {
                Logger.warn(this, "Won't show remote notification: feature disabled");
                return;
            }

            String title = null;
            String subtitle = null;
            String body = null;

            if (data.containsKey("title")) {
                title = data.getString("title");

                // When both subtitle and body are present, only the subtitle is read and the body
                // is dropped.
                if (data.containsKey("subtitle")) {
                    subtitle = data.getString("subtitle");
                } else if (data.containsKey("body")) {
                    body = data.getString("body");
                } else {
                    // No subtitle or body: the title doubles as the text
                    body = title;
                }

            } else if (data.containsKey("notification")) {
                // If the key holds something other than a Bundle, getBundle returns null and the
                // resulting exception is caught below. With neither key present, title and text
                // stay null and a notification is still built.
                title = data.getBundle("notification").getString("title");
                body = data.getBundle("notification").getString("body");
            }

            NotificationInfo notificationInfo = new NotificationInfo()
                    .withTitle(title)
                    .withText((subtitle != null ? subtitle : body))
                    .withRemote(true)
                    .withTargetMain(true);

            // Called before serialising, so anything it sets (such as the config's default icon) is
            // carried in the JSON.
            notificationInfo.applyState(this, state);

            Intent intent = new Intent("com.eldatec.libs.notifications.action.DISPLAY");
            // Setting the class makes the intent explicit, so it is addressed to this receiver
            // rather than resolved by action alone.
            intent.setClass(this, NotificationBroadcastReceiver.class);
            intent.putExtra("com.eldatec.libs.notifications.extra.notification_info", notificationInfo.toJson(this));
            sendBroadcast(intent);
        } catch (Exception e) {
            Logger.warn(this, e);
        }
    }

}
