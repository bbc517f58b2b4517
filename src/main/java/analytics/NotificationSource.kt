package analytics

/**
 * Where a notification came from, as written into notification events.
 */
enum class NotificationSource {
    LOCAL_NOTIFICATION,
    PUSH_NOTIFICATION
}
