/*
 * Records an accepted notification as an event in the saved notification state, then opens the
 * activity the notification points to. The state is loaded on the IO dispatcher. The event gets
 * the notification's fields, with empty-string fallbacks, plus any analytics data and extra
 * details. The updated state is saved in a separate coroutine that is not awaited, so the activity
 * launch runs alongside the save.
 */
package com.eldatec.libs.notifications

import analytics.NotificationSource
import android.content.Intent
import android.text.TextUtils
import com.eldatec.libs.notifications.events.NotificationAccepted
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal suspend fun acceptNotification(info: NotificationInfo, activity: NotificationActivity) {
    val state = withContext(CoroutineScope(Dispatchers.IO).coroutineContext) { NotificationStateLoader(activity).load() }

    val event = NotificationEvent("catalog.libs.notifications.NotificationAccepted", NotificationAccepted(
        info.code ?: "",
        info.title ?: "",
        info.text ?: "",
        if (info.isRemote) NotificationSource.PUSH_NOTIFICATION else NotificationSource.LOCAL_NOTIFICATION,
        Date(),
        info.campaignId ?: ""
    ))

    if (info.hasAnalyticsData()) {
        event.params.putAll(info.getAnalyticsData())
    }
    NotificationUtils.addEventDetails(event, info)
    state.addEvent(event)
    CoroutineScope(Dispatchers.IO).launch { NotificationStateSaver(state, activity)() }

    // Open the activity the notification points to
    val targetActivity = if (info.isTargetMain) {
        // A main target means the package's launch activity; if there is no launch intent, the
        // name stays null and nothing is opened.
        activity.packageManager.getLaunchIntentForPackage(activity.packageName)?.component?.className
    } else info.targetActivity
    if (!TextUtils.isEmpty(targetActivity)) {
        val intent: Intent? = try {
            // An unknown class name throws here, which makes the intent null and skips the launch.
            Intent(activity, Class.forName(targetActivity))
        } catch (e: Exception) {
            null
        }

        intent?.let {
            it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            it.setPackage(activity.packageName)
            it.putExtra("com.eldatec.libs.notifications.extra.notification_info", info.toJson(activity))
            try {
                activity.startActivity(it)
            } catch (e: Exception) {

            }
        }
    }
}
