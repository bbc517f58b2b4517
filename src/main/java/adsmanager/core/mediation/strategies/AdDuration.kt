package adsmanager.core.mediation.strategies

/** An ad's expected on-screen time, and whether it came from the duration table or a default. */
internal data class AdDuration(val seconds: Double, val isFromDurationTable: Boolean)
