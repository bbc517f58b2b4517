/*
 * Builds the analytics parameter for the do-not-sell flag, reporting "unset" when it is null.
 */
package adsmanager.core.mediation

import adsmanager.core.configuration.PrivacyConfig

fun PrivacyConfig.doNotSellAnalyticsParams(): Map<String, String> =
    mapOf("do_not_sell" to (doNotSell?.toString() ?: "unset"))
