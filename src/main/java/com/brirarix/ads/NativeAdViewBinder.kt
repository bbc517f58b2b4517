/*
 * Holds view ids for the ad's parts: the title, media container and call-to-action ids are
 * required, and the rest may be null.
 */
package com.brirarix.ads

data class NativeAdViewBinder(
    val titleId: Int,
    val mediaViewContainerId: Int,
    val callToActionButtonId: Int,
    val iconId: Int? = null,
    val descriptionId: Int? = null,
    val optionsViewContainerId: Int? = null,
    val advertiserId: Int? = null
)
