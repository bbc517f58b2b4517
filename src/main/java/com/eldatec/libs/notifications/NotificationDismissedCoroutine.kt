/*
 * Records a dismissed notification as an event in the saved notification state, in the same way as
 * the accepted path but without opening anything.
 */
package com.eldatec.libs.notifications

import analytics.NotificationSource
import android.content.Context
import com.eldatec.libs.notifications.events.NotificationDismissed
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal suspend fun dismissNotification(info: NotificationInfo, context: Context) {
    // Suspends until the state is loaded on the IO dispatcher, so the event is added to what was
    // last saved.
    val state = withContext(CoroutineScope(Dispatchers.IO).coroutineContext) { NotificationStateLoader(context).load() }

    val event = NotificationEvent("catalog.libs.notifications.NotificationDismissed", NotificationDismissed(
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
    // The save runs in its own scope and is not awaited, so this function can return before it
    // finishes.
    CoroutineScope(Dispatchers.IO).launch { NotificationStateSaver(state, context)() }
}
