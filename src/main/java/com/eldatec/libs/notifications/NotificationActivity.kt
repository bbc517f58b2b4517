package com.eldatec.libs.notifications

import android.app.Activity
import android.os.Bundle
import kotlinx.coroutines.runBlocking

/**
 * Opened by a tap on a notification: logs the acceptance and starts the activity the notification
 * points to, then closes.
 */
class NotificationActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val info = NotificationUtils.parseNotificationInfo(this, intent)
        if (info != null) {
            runBlocking { acceptNotification(info, this@NotificationActivity) }
        }
        finish()
    }
}
