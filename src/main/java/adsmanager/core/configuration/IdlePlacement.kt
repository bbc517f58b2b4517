/*
 * Pairs a placement with an idle time in seconds; pausing while touching is on by default.
 */
package adsmanager.core.configuration

data class IdlePlacement(
    val placementId: String,
    val idleSeconds: Int,
    val pausesWhileTouching: Boolean = true,
)
