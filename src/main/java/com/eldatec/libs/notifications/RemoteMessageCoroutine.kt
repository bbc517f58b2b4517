/*
 * Turns an incoming FCM message into a local display request. If the payload map is missing, it is
 * rebuilt from the message bundle. The saved state is then loaded to check whether remote
 * notifications are active, a NotificationInfo is filled from the payload and state, and it is
 * broadcast as JSON to NotificationBroadcastReceiver with the DISPLAY action.
 */
package com.eldatec.libs.notifications

import android.content.Intent
import android.util.ArrayMap
import android.util.Log
import com.google.firebase.messaging.RemoteMessage
import java.util.UUID
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun handleRemoteMessage(message: RemoteMessage, service: FcmMessageListenerService) {
    var data: Map<String, String>? = message.data

    if (null == data) {
        // Collect the payload's string entries, leaving out the reserved keys
        val remoteData = ArrayMap<String, String>(0)
        for (key in message.bundle.keySet()) {
            val value = message.bundle[key]
            if (value is String && !key.startsWith("google.")
                && !key.startsWith("gcm.") && !key.equals("from")
                && !key.equals("message_type") && !key.equals("collapse_key")
            ) {
                remoteData[key] = value
            }
        }
        data = remoteData
        // Storing the rebuilt map on the message means later reads of message.data find it.
        message.data = data
    }

    // If reading the sender from the bundle throws, the message is dropped before any state is
    // loaded.
    try {
        message.bundle.getString("from")
    } catch (e: Exception) {
        return
    }

    var state: NotificationState? = null
    try {
        val context = service.applicationContext
        state = withContext(CoroutineScope(Dispatchers.IO).coroutineContext) { NotificationStateLoader(context).load() }

        val config = state.getConfig()
        // A missing config counts as active, so the message is still shown, just without a default
        // small icon.
        if (null == config || config.isRemoteActive()) {
            val title = if (data.containsKey("title")) data["title"] else null
            // Text needs a title: subtitle is preferred over body, and if neither exists the title
            // repeats. For example, title A with body B gives text B; body B alone gives a null
            // title and null text.
            val text = if (data.containsKey("title")) {
                if (data.containsKey("subtitle")) {
                    data["subtitle"]
                } else if (data.containsKey("body")) {
                    data["body"]
                } else {
                    title
                }
            } else {
                null
            }

            val campaignId = if (data.containsKey("jobId")) data["jobId"] else null

            val info = NotificationInfo()
            info.title = title
            info.text = text
            info.campaignId = campaignId
            info.code = UUID.randomUUID().toString()
            info.markRemote()
            info.setTargetMain()

            if (null != config) {
                info.smallIcon = config.defaultIcon.toInt()
            }

            state.verifyPushCustomizerClass()
            info.applyState(service.applicationContext, state)

            val intent = Intent("com.eldatec.libs.notifications.action.DISPLAY")
            intent.setClass(service, NotificationBroadcastReceiver::class.java)
            intent.putExtra("com.eldatec.libs.notifications.extra.notification_info", info.toJson(service))

            service.sendBroadcast(intent)
        }
    } catch (e: Exception) {
        // Cancellation is rethrown so the caller's coroutine still cancels; any other failure is
        // logged and the message is dropped.
        if (e is CancellationException) throw e
        Log.e("Notifications", "Failed to handle remote message", e)
    }
}
