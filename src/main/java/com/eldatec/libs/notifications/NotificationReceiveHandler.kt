/*
 * Handles a notification that reached NotificationBroadcastReceiver. It loads the state on the IO
 * dispatcher and checks the notification's resources to decide whether it can be displayed. It
 * then removes the notification from the pending schedules, queues a NotificationReceived
 * analytics event and saves the state. Only when the resource checks pass is the original JSON
 * extra forwarded to NotificationDisplayService.
 */
package com.eldatec.libs.notifications

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import androidx.core.app.JobIntentService
import com.eldatec.libs.notifications.events.NotificationReceived
import analytics.NotificationSource
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal suspend fun receiveNotification(
    info: NotificationInfo, context: Context, receiver: NotificationBroadcastReceiver, intent: Intent
) {
    val state = withContext(CoroutineScope(Dispatchers.IO).coroutineContext) { NotificationStateLoader(context).load() }
    state.verifyAppVersionClass()
    var mustProcess = false
    val resources = context.resources
    val customNotification = info.customNotification
    if (customNotification == null) mustProcess = true
    else {
        // A custom layout starts as displayable, and any failing image resource turns it off.
        mustProcess = true
        for (p in customNotification.properties) {
            // Image resources must exist and be drawables; a missing id throws, and another type
            // such as a layout blocks display.
            if (p.type === NotificationPropertyType.IMAGE_VIEW_RESOURCE) {
                try {
                    val resId = (p.data as Double).toInt()
                    // Throws when the resource does not exist
                    resources.getResourceName(
                        resId
                    )
                    val resType = resources.getResourceTypeName(resId)
                    if ("drawable" != resType) mustProcess = false
                } catch (e: Exception) {
                    mustProcess = false
                }
            }
        }
    }
    // The small icon must also be a drawable; an unknown id, 0 included, throws and yields false.
    if (mustProcess) {
        mustProcess = try {
            resources.getResourceTypeName(info.smallIcon) == "drawable"
        } catch (e: Exception) {
            false
        }
    }
    // The schedule is removed and the event recorded even when the notification is not displayed.
    state.removeSchedule(info)
    // Null code, title, text or campaign id become empty strings in the event.
    val e = NotificationReceived(
        info.code ?: "",
        info.title ?: "",
        info.text ?: "",
        if (info.isRemote) NotificationSource.PUSH_NOTIFICATION
        else NotificationSource.LOCAL_NOTIFICATION,
        Date(),
        info.campaignId ?: ""
    )
    val event: NotificationEvent = NotificationEvent("catalog.libs.notifications.NotificationReceived", e)
    if (info.hasAnalyticsData()) {
        event.params.putAll(info.getAnalyticsData())
    }
    NotificationUtils.addEventDetails(event, info)
    state.addEvent(event)
    CoroutineScope(Dispatchers.IO).launch { NotificationStateSaver(state, context)() }
    if (mustProcess) {
        // The raw extra string from the incoming intent is passed on, with 1001 as the job id.
        val i = Intent(context, NotificationDisplayService::class.java)
        i.putExtra(
            "com.eldatec.libs.notifications.extra.notification_info",
            intent.getStringExtra("com.eldatec.libs.notifications.extra.notification_info")
        )
        val name = ComponentName(context, NotificationDisplayService::class.java)
        JobIntentService.enqueueWork(context, name, 1001, i)
    }
}
