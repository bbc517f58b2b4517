package adsmanager.core.mediation

/**
 * Told what the creative guard found in a watched ad.
 */
interface CreativeObserver {

    fun onAnalyzed(result: String)

    fun onBlocked(incident: CreativeIncident)
}
