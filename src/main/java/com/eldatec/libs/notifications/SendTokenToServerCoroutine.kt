/*
 * Registers the stored FCM token with the backend. sendTokenToServer takes the token, user id,
 * opt-outs and app name from the state and config. The helper adds app version, locale, UTC offset
 * and install id into a NotificationToken and posts it, returning whether the HTTP response was
 * successful.
 */
package com.eldatec.libs.notifications

import app.adapter2.WorkerScheduler
import android.content.Context
import appinfo.PackageInfoReader
import com.eldatec.libs.notifications.network.NotificationToken
import device.DeviceInfo
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import notifications.NotificationService
import pushconfig.PushSettings

internal suspend fun sendTokenToServer(registrar: WorkerScheduler, state: NotificationState, config: NotificationConfig): Boolean {
    return registerNotificationToken(registrar.pendingItems as NotificationService, state.getGcmToken(), state.getUserId(), state.getOptOuts(), config.gcmAppName, registrar.target as Context)
}

/**
 * The push client's registration (app.adapter2.CompositeHandler.registerNotificationToken, an
 * R8-merged helper): true when the backend answers with a success code.
 */
private suspend fun registerNotificationToken(
    service: NotificationService,
    token: String?,
    userId: String?,
    tags: List<String>?,
    appKey: String?,
    context: Context,
): Boolean {
    val versionCode = PackageInfoReader.versionCode(context)
    // Null opt-outs are sent as an empty tag list.
    val tagList = tags ?: emptyList()
    val languageCode: String = DeviceInfo.getLanguageCode()
    val regionCode: String = DeviceInfo.getRegionCode()
    val zone = TimeZone.getDefault()
    // The offset is read at the current instant, so daylight saving is included. Integer division
    // truncates before abs: -16200000 ms gives 4 hours and 270 % 60 = 30 minutes, formatted as
    // -0430.
    val offset = zone.getOffset(Calendar.getInstance(zone).timeInMillis)
    // UTC offset as +HHMM / -HHMM
    val utcOffset = String.format(
        Locale.US,
        "%s%02d%02d",
        if (offset >= 0) "+" else "-",
        Math.abs(offset / 3600000),
        Math.abs(offset / 60000 % 60),
    )
    val versionName = PackageInfoReader.versionName(context)
    // A missing install id is sent as an empty string.
    val installId = PushSettings.installId ?: ""
    val notificationToken = NotificationToken(
        token, versionCode, userId, tagList, languageCode, regionCode, utcOffset, versionName, installId,
    )
    // The basic authorization header comes from strings the code keeps encoded; none is sent.
    val response = service.registerToken(appKey, null, notificationToken)
    // isSuccessful is true only for HTTP codes 200 to 299.
    return response.raw().isSuccessful
}
