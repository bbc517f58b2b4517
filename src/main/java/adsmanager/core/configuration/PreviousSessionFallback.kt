/*
 * Lists four serializable previous-session fallback options; the enum holds no selection logic.
 */
package adsmanager.core.configuration

import kotlinx.serialization.Serializable

@Serializable
enum class PreviousSessionFallback {
    NONE,
    LAST_IMPRESSION,
    LAST_CACHED,
    LAST_IMPRESSION_ANY_TYPE
}
