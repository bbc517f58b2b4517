package com.eldatec.libs.notifications

import android.app.AppOpsManager
import android.content.Context
import android.content.Intent
import com.eldatec.libs.jni.CoreActivity
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Utilidades para los eventos de notificación, el permiso de notificaciones y la lectura con Gson de la notificación recibida
 *
 */
object NotificationUtils {
    /**
     * Shared cache filled by NotificationStateLoader. Null means nothing has been loaded yet.
     */
    var state: NotificationState? = null
    /**
     * Guarda información adicional sobre la notificación recibida
     * @param [event] evento a usar (recibida, aceptada, descartada)
     * @param [info] información asociada a la notificación recibida
     */
    fun addEventDetails(event: NotificationEvent, info: NotificationInfo) {
        event.params["Id"] = info.code ?: ""
        event.params["Message"] = "${info.title} - ${info.text}"
        // Locale.US and GMT keep the timestamp format and time zone independent of the device
        // settings.
        val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).apply {
            timeZone = TimeZone.getTimeZone("GMT")
        }
        val date = dateFormat.format(Date())
        event.params["When"] = date
        event.params["Remote"] = info.isRemote.toString()
    }

    /**
     * Cerciora si los permisos de POST_NOTIFICATION han sido autorizados
     * @param [activity] dado que los permisos se buscan en activities, se le pasa directamente
     */
    fun isPostNotificationAllowed(activity: CoreActivity): Boolean {
        // Get appops manager from context
        val appOpsManager = activity.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager?
        val arguments = arrayOf(
            activity.applicationInfo, activity.applicationContext.packageName,
            activity.applicationInfo.uid
        )
        try {
            // invoke checkOpNoThrow method of AppsOpsMananger using reflection
            val classAppsOpsManager = Class.forName(
                AppOpsManager::class.java.name
            )
            val checkOpNoThrowMethod = classAppsOpsManager.getMethod(
                "checkOpNoThrow", *arrayOf<Class<*>?>(
                    Integer.TYPE, Integer.TYPE, String::class.java
                )
            )
            // OP_POST_NOTIFICATION is read as a static field, so the object passed to the field
            // getter is ignored.
            val opPostNotificationValue = classAppsOpsManager
                .getDeclaredField("OP_POST_NOTIFICATION")[Int::class.javaObjectType] as Int
            // The arguments are the op code, the uid (arguments[2]) and the package name
            // (arguments[1]), matching the (int, int, String) signature.
            val mode = checkOpNoThrowMethod.invoke(
                appOpsManager, opPostNotificationValue,
                arguments[2], arguments[1]
            ) as Int
            // Only MODE_ALLOWED counts as permitted. Any other mode, such as MODE_IGNORED, gives
            // false.
            return if (mode == AppOpsManager.MODE_ALLOWED) true else false
        } catch (e: Exception) {
            // If the method or field cannot be found or invoked by reflection, the permission is
            // reported as allowed.
            return true
        }
    }

    /**
     * Convierte la notificación recibida de [String] a una variable de tipo [NotificationInfo]
     *
     * @param [context] activity desde donde se avisa
     * @param [intent] intent para extraer los datos que se han mandado con la notificación, al activar la app
     */
    fun parseNotificationInfo(context: Context, intent: Intent?): NotificationInfo? {
        // A null intent, missing extras, a missing key or an empty string all give null.
        val serialized = intent?.extras
            ?.getString("com.eldatec.libs.notifications.extra.notification_info")
            ?.takeIf { it.isNotEmpty() }
        val info = serialized?.let { NotificationInfo.gson.fromJson(it, NotificationInfo::class.java) }
        // Icons are resolved only when parsing produced an object. A null result is returned
        // unchanged.
        info?.let { NotificationInfo.resolveIcons(it, context) }
        return info
    }
}
