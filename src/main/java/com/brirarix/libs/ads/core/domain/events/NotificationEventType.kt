package com.brirarix.libs.ads.core.domain.events

/**
 * The client-facing events an ad goes through; each client listener callback is keyed by one.
 */
enum class NotificationEventType {
    notReady,
    ready,
    videoNotRewarded,
    videoRewarded,
    viewClick,
    viewClose,
    viewCompleted,
    viewFail,
    viewStart
}
