/*
 * Holds serializable settings for a blocking no-connection popup, with helpers that report blank
 * popup texts and replace them with the constructor defaults.
 */
package adsmanager.core.configuration

import kotlinx.serialization.Serializable

@Serializable
data class OfflineBypassConfig(
    val enabled: Boolean = false,
    val includePayingUsers: Boolean = false,
    val graceSeconds: Int = 5,
    val showBlockingPopup: Boolean = true,
    val popupTitle: String = "No internet connection",
    val popupMessage: String = "Turn on Wi-Fi or mobile data to keep playing.",
    val popupButton: String = "Open settings",
    val internetOnly: Boolean = false,
) {
    /**
     * Keeps only blank texts, keyed by field name; an empty map means all three have text, and a
     * whitespace-only popupButton yields one entry.
     */
    fun getBlankPopupWords(): Map<String, String> {
        return mapOf(
            "popupTitle" to popupTitle,
            "popupMessage" to popupMessage,
            "popupButton" to popupButton,
        ).filter { (_, value) -> value.isBlank() }
    }

    fun withPopupWordsOrDefaults(): OfflineBypassConfig {
        // Fallbacks come from a default-constructed instance, so they always match the constructor
        // defaults; copy keeps every non-text field.
        val defaults = OfflineBypassConfig()
        return copy(
            popupTitle = if (popupTitle.isBlank()) defaults.popupTitle else popupTitle,
            popupMessage = if (popupMessage.isBlank()) defaults.popupMessage else popupMessage,
            popupButton = if (popupButton.isBlank()) defaults.popupButton else popupButton,
        )
    }
}
