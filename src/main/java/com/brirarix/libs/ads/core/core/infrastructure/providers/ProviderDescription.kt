/*
 * One provider entry from the providers JSON, with short_id read into shortId.
 */
package com.brirarix.libs.ads.core.core.infrastructure.providers

import com.google.gson.annotations.SerializedName

data class ProviderDescription(
    val name: String,
    val classname: String,
    @SerializedName("short_id")
    val shortId: String
)
