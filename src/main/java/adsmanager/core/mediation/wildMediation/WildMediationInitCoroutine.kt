package adsmanager.core.mediation.wildMediation

/**
 * Suspend implementation for wild mediation initialization.
 */
internal suspend fun WildMediationAdapter.initializeMediation()
{
    // A suspending entry point; all initialization work is done by internalInitialize.
    internalInitialize()
}
