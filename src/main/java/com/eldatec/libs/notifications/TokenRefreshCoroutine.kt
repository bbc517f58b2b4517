/*
 * Stores a refreshed FCM token: loads the saved state on the IO dispatcher, sets the token, then
 * saves it in a coroutine that is not awaited, so the function may return before the token is
 * written.
 */
package com.eldatec.libs.notifications

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal suspend fun refreshToken(service: FcmMessageListenerService, token: String) {
    val applicationContext = service.applicationContext
    val state = withContext(CoroutineScope(Dispatchers.IO).coroutineContext) { NotificationStateLoader(applicationContext).load() }
    state.setGcmToken(token)
    CoroutineScope(Dispatchers.IO).launch { NotificationStateSaver(state, service.applicationContext)() }
}
