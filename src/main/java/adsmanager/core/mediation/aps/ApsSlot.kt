package adsmanager.core.mediation.aps

/** A single APS slot to bid on. */
data class ApsSlot(
    val uuid: String,
    val width: Int,
    val height: Int,
    val isVideo: Boolean,
)
