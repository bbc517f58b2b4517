/*
 * Pairs the stage where a creative was blocked with its incident and optional ad info.
 */
package adsmanager.core.mediation

data class CreativeBlock(
    val stage: CreativeBlockStage,
    val incident: CreativeIncident,
    val adInfo: WildAdInfo? = null
)
