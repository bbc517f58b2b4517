/*
 * Receives Firebase messages and token updates and passes them on to the notification handlers.
 */
package com.eldatec.libs.notifications

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

class FcmMessageListenerService : FirebaseMessagingService() {

    override fun onMessageReceived(message: RemoteMessage) {
        // runBlocking keeps the callback from returning until handleRemoteMessage finishes.
        runBlocking { handleRemoteMessage(message, this@FcmMessageListenerService) }
    }

    override fun onNewToken(token: String) {
        // The refresh runs on the IO dispatcher in a new scope, so onNewToken returns without
        // waiting for it.
        val coroutineScope = CoroutineScope(Dispatchers.IO)
        coroutineScope.launch { refreshToken(this@FcmMessageListenerService, token) }
    }

}
