package com.eldatec.libs.notifications

import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Carga el state en un hilo de IO y lo guarda en el holder
 */
class NotificationStateRefresher(
    private val holder: NotificationEventLogger,
    private val context: Context
) {
    suspend fun refresh() {
        // The file read runs on the IO dispatcher. The result is assigned to holder.state after
        // withContext returns.
        holder.state = withContext(CoroutineScope(Dispatchers.IO).coroutineContext) {
            NotificationStateLoader(context).load()
        }
    }
}
