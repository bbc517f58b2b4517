package com.brirarix.libs.ads.core.domain.configuration

/**
 * The ads configuration the server answers; the per-media-type settings are what the policies read.
 */
data class AdsConfig(
    val mediaTypes: MediaTypes
)
