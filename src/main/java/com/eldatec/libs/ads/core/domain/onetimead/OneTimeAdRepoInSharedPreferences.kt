/*
 * Keeps the campaign name under one SharedPreferences key. The apply call writes asynchronously,
 * and get returns an empty string when nothing is stored.
 */
package com.eldatec.libs.ads.core.domain.onetimead

import android.content.SharedPreferences

internal class OneTimeAdRepoInSharedPreferences(
    private val sharedPreferences: SharedPreferences
) : OneTimeAdRepo {
    override fun store(oneTimeAdCampaign: String) = sharedPreferences.edit().putString(KEY, oneTimeAdCampaign).apply()

    override fun get(): String = sharedPreferences.getString(KEY, "").orEmpty()

    companion object {
        private const val KEY = "oneTimeAdCampaign"
    }
}
