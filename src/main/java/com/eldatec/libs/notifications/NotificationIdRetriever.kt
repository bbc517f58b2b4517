package com.eldatec.libs.notifications

import java.util.Calendar

object NotificationIdRetriever {

    fun retrieveID(notification: NotificationInfo): Int {
        // The ID is built from the text, the title and the start of the scheduled hour
        val hour = notification.schedule?.getStartOfHour() ?: 0
        // Same text and title within one hour give the same ID; the Int sum may wrap around.
        return (notification.text?.hashCode() ?: 0) + (notification.title?.hashCode() ?: 0)+hour
    }

    private fun Long.getStartOfHour(): Int {
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = this
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
        // toInt keeps only the low 32 bits of the epoch millis.
        return calendar.timeInMillis.toInt()
    }
}
