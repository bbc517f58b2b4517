package adsmanager.core.mediation.forceclose

/** Per-cycle state of the force-close button. */
data class ForceCloseSummary(
    val shown: Boolean,
    val clicked: Boolean,
    val delaySeconds: Int,
)
