/*
 * Turns DISPLAY and DISMISS broadcasts into calls to the notification handlers, after parsing the
 * notification from the intent.
 */
package com.eldatec.libs.notifications

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.eldatec.libs.notifications.NotificationUtils.parseNotificationInfo
import kotlinx.coroutines.runBlocking

class NotificationBroadcastReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        // Intents that do not parse into a NotificationInfo are dropped before the action is
        // checked.
        val notificationInfo = parseNotificationInfo(context, intent) ?: return
        when (intent.action) {
            "com.eldatec.libs.notifications.action.DISPLAY" -> runBlocking {
                receiveNotification(notificationInfo, context, this@NotificationBroadcastReceiver, intent) }
            "com.eldatec.libs.notifications.action.DISMISS" -> runBlocking { dismissNotification(notificationInfo, context) }
            else -> { }
        }
    }

}
