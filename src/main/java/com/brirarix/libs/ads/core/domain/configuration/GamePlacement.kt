/*
 * Pairs a game placement name with its media types.
 */
package com.brirarix.libs.ads.core.domain.configuration

internal data class GamePlacement(
    val name: String,
    val mediaTypes: MediaTypes
)
