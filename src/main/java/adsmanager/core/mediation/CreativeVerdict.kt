/*
 * Two-state outcome of checking a creative: clear or blocked.
 */
package adsmanager.core.mediation

enum class CreativeVerdict {
    CLEAR,
    BLOCKED
}
