/*
 * Acts on a loaded notification state in one of two ways, chosen by the kind given at
 * construction. A kind of 0 saves the state in the background. Any other value requests an FCM
 * token when registration is both possible and still needed, and hands the result to
 * TokenCompleteListener with the same state and scheduler.
 */
package com.eldatec.libs.notifications

import app.adapter2.WorkerScheduler
import android.content.Context
import android.text.TextUtils
import appinit.DefaultApp
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.firebase.messaging.FirebaseMessaging
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class RegistrationStateHandler(
    private val registrar: WorkerScheduler,
    private val kind: Int
) : (NotificationState) -> Unit {

    override fun invoke(state: NotificationState) {
        when (kind) {
            0 -> {
                // Persist the state in the background
                val context = registrar.target as Context
                CoroutineScope(Dispatchers.IO).launch { NotificationStateSaver(state, context)() }
            }
            else -> {
                // Request an FCM token when registration is possible and still needed
                val config = state.getConfig()
                val googlePlayServices = GoogleApiAvailability.getInstance()
                // All of these must hold: the config is loaded, Play Services are available on the
                // scheduler's target context, and the project number, user id and app name are
                // non-empty. In addition, either no token is stored or the registration is no
                // longer valid.
                if (config != null
                    && googlePlayServices.isGooglePlayServicesAvailable(
                        registrar.target as Context
                    ) == ConnectionResult.SUCCESS
                    && !TextUtils.isEmpty(config.gcmProjectNumber)
                    && !TextUtils.isEmpty(state.getUserId())
                    && !TextUtils.isEmpty(config.gcmAppName)
                    && (!state.hasGcmToken() || !state.isTfgRegistrationValid())
                ) {
                    // DefaultApp.initialize runs before FirebaseMessaging.getInstance is called.
                    DefaultApp.initialize((registrar.target as Context).applicationContext)
                    val task = FirebaseMessaging.getInstance().getToken()
                    task.addOnCompleteListener(TokenCompleteListener(state, registrar))
                }
            }
        }
    }
}
