/*
 * Returns the notification state, preferring the copy cached in NotificationUtils.state; otherwise
 * it reads NotificationState.txt from app storage, parses its JSON with Gson and caches the
 * result. Any failure gives a default NotificationState.
 */
package com.eldatec.libs.notifications

import android.content.Context
import com.google.gson.Gson
import java.io.BufferedReader
import java.io.InputStreamReader

/**
 * Clase para cargar el state desde el fichero guardado, usando la copia en memoria si ya existe
 */
class NotificationStateLoader(private val context: Context) {
    fun load(): NotificationState {
        return NotificationUtils.state ?: kotlin.run {
            val newState = try {
                val inputStream = context.openFileInput("NotificationState.txt")
                inputStream?.let {
                    val inputStreamReader = InputStreamReader(inputStream)
                    val bufferedReader = BufferedReader(inputStreamReader)
                    val stringBuilder = StringBuilder()
                    var line: String?
                    while (bufferedReader.readLine().also { line = it } != null) {
                        // Each line is prefixed with a newline, so the text starts with one, which
                        // JSON parsing skips as whitespace.
                        stringBuilder.append("\n").append(line)
                    }
                    inputStream.close()
                    val readNotificationState = stringBuilder.toString()
                    Gson().fromJson(readNotificationState, NotificationState::class.java)
                }
            } catch (e: Exception) {
                // A missing file or malformed JSON lands here, and the null then falls through to
                // the default state.
                null
            } ?: NotificationState()
            NotificationUtils.state = newState
            newState
        }
    }
}
