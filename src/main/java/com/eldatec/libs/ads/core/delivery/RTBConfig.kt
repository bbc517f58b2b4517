/*
 * Holds the RTB settings; bidding counts as on when mode, after trimming and lowercasing, is
 * "enabled" or "test".
 */
package com.eldatec.libs.ads.core.delivery

import java.util.Locale

data class RTBConfig(
    val mode: String,
    val applicationId: String,
    val exchangeHost: String = "exchange.ads-host.example:443"
) {
    fun rtbEnabled(): Boolean {
        return mode.lowercase(Locale.getDefault()).trim() == "enabled" || mode.lowercase(Locale.getDefault()).trim() == "test"
    }
}
