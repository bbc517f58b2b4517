package com.eldatec.libs.notifications

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import Sc.E_2
import Sc.O_2

class FcmMessageListenerService : FirebaseMessagingService() {

    /**
     * Each message and each new token is passed, with this service, to its own coroutine class.
     */
    override fun onMessageReceived(message: RemoteMessage) {
        E_2.H(RemoteMessageCoroutine(message, this, null))
    }

    override fun onNewToken(token: String) {
        val coroutineScope = E_2.b(O_2.b)
        E_2.B(coroutineScope, null, TokenRefreshCoroutine(this, token, null), 3)
    }

}
