package com.eldatec.libs.notifications

/**
 * Espera a que termine la carga del state y, si existe, se lo pasa al callback
 */
class NotificationStateConsumer(
    private val holder: NotificationEventLogger,
    private val callback: (NotificationState) -> Unit
) {
    suspend fun consume() {
        // Suspends until the holder's load task finishes. The callback is skipped if the state is
        // still null.
        holder.loadTask.await()
        holder.state?.let { callback(it) }
    }
}
