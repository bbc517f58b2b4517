package adsmanager.core.internal

/**
 * Each cause has a fixed lowercase stringValue that is separate from its enum name.
 */
enum class ViewInterruptCause(val stringValue: String) {
    /** The app was backgrounded before the view ended. */
    PLAYER_ACTION("player_action"),
    /** The app died in the foreground. */
    TECHNICAL("technical"),
    /** No lifecycle record was found. */
    UNKNOWN("unknown"),
}
