package com.eldatec.libs.notifications

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import Sc.E_2

class NotificationBroadcastReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        // Intents whose notification info can't be parsed are dropped before the action is
        // checked. Unknown actions are ignored.
        val notificationInfo = parseNotificationInfo(context, intent) ?: return
        when (intent.action) {
            "com.eldatec.libs.notifications.action.DISPLAY" -> E_2.H(
                NotificationReceiveHandler(notificationInfo, context, this, intent, null))
            "com.eldatec.libs.notifications.action.DISMISS" -> E_2.H(NotificationDismissedCoroutine(notificationInfo, context, null))
            else -> { }
        }
    }

}
