/*
 * Holds lowercase string names of ad networks as compile-time constants, so callers compare
 * against one shared spelling.
 */
package com.brirarix.libs.ads.core.core.infrastructure.providers

object ProvidersData {
    const val ADCOLONY = "adcolony"
    const val ADMOB = "admob"
    const val ADSPOT = "adspot"
    const val APPLOVIN = "applovin"
    /**
     * A separate key from APPLOVIN, so the mediation variant is matched apart from the plain
     * network.
     */
    const val APPLOVIN_MEDIATION = "applovinmediation"
    const val CHARTBOOST = "chartboost"
    const val DUMMY = "dummy"
    const val FACEBOOK = "facebook"
    const val FYBER = "fyber"
    const val INMOBI = "inmobi"
    const val IRONSOURCE = "ironsource"
    const val MINTEGRAL = "mintegral"
    const val MOPUB = "mopub"
    const val SMAATO = "smaato"
    const val TIKTOK = "tiktok"
    const val UNITYADS = "unityads"
    const val VUNGLE = "vungle"
}
