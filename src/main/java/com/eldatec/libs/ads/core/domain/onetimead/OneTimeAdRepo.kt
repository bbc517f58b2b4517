/*
 * Stores and reads back a single one time ad campaign name.
 */
package com.eldatec.libs.ads.core.domain.onetimead

internal interface OneTimeAdRepo {
    fun store(oneTimeAdCampaign: String)

    fun get(): String
}
