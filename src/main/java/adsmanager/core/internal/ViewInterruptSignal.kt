/*
 * Lifecycle signals behind an interrupted view, each with a lowercase string value.
 */
package adsmanager.core.internal

public enum class ViewInterruptSignal(public val stringValue: String) {
    BACKGROUNDED("backgrounded"),
    FOREGROUND_DEATH("foreground_death"),
    NO_LIFECYCLE_RECORD("no_lifecycle_record"),
}
