/*
 * Turns network names reported by partner SDKs into one fixed enum, so the same network from
 * different mediations compares equal. Each constant stores a display name in rawValue. fromString
 * does not read rawValue; it matches the lowercased input against its own alias table and falls
 * back to UNKNOWN. As a result, a rawValue fed back into fromString only returns its constant when
 * that lowercased rawValue is also listed as an alias.
 */
package adsmanager.core.api

/**
 * Cross-mediation identity of an ad network. [rawValue] is the canonical name;
 * [fromString] normalizes a partner SDK's network name into it.
 */
enum class AdNetwork(
    val rawValue: String,
) {
    AD_COLONY("AdColony"),
    ADMOB("Google AdMob"),
    AL_MEDIATION("Al Mediation"),
    APP_LOVIN("AppLovin"),
    APPLOVIN_EXCHANGE("APPLOVIN_EXCHANGE"),
    APS("APS"),
    BID_MACHINE("BidMachine"),
    BIGO_ADS("BigoAds"),
    CHART_BOOST("ChartBoost"),
    DIRECT_DEALS("DirectDeals"),
    DT_EXCHANGE("DT Exchange"),
    FACEBOOK("Facebook"),
    FYBER("Fyber"),
    HYPR_MX("HyprMX"),
    IN_MOBI("InMobi"),
    IN_MOBI_NATIVE("INMOBI_NATIVE_BIDDING"),
    IRON_SOURCE("ironSource"),
    LIFTOFF("Liftoff Monetize"),
    MINTEGRAL("Mintegral"),
    MOBILE_FUX("MobileFux"),
    MOLOCO("Moloco"),
    OGURY("Ogury"),
    PANGLE("Pangle"),
    BRIRARIX("Brirarix"),
    SMAAO("Smaao"),
    SUPER_AWESOME("SuperAwesome"),
    TAP_JOY("TapJoy"),
    TENCENT("Tencent"),
    UN("Un"),
    UNITY_ADS("Unity Ads"),
    VERVE("Verve"),
    VUNGLE("Vungle"),
    YANDEX("Yandex"),
    /**
     * UNKNOWN is fromString's fallback. No alias maps to it, so "Unknown" reaches it only through
     * the else branch.
     */
    UNKNOWN("Unknown");

    companion object {

        /**
         * Input is matched whole after lowercasing; there is no trimming or substring search. For
         * example, "Un" and "UN" both become "un" and return UN, but "Un " with a trailing space
         * matches nothing and returns UNKNOWN.
         */
        fun fromString(
            adNetworkName: String,
        ): AdNetwork {
            // Kotlin's lowercase() is locale-invariant, so matching does not depend on the device
            // language. Several aliases can lead to one constant: four strings reach ADMOB, and
            // three each reach LIFTOFF and FACEBOOK.
            return when (adNetworkName.lowercase()) {
                // Ironsource
                "ironsourceads", "ironsource" ->  IRON_SOURCE
                // Admob
                "google admob", "google admob native", "admob", "google ad manager" -> ADMOB
                // Unity Ads
                "unityads", "unity ads"  -> UNITY_ADS
                // Aps
                "amazon ad marketplace", "aps" -> APS
                // Verve
                 "verve" -> VERVE
                // Smaao
                 "smaao" -> SMAAO
                // Liftoff Monetize
                 "liftoff monetize", "liftoff monetize native", "liftoff" -> LIFTOFF
                // Applovin
                 "applovin" -> APP_LOVIN
                // Applovin exchange
                 "applovin_exchange" -> APPLOVIN_EXCHANGE
                // Meta Audience Network
                 "facebook", "meta", "meta audience network" -> FACEBOOK
                // Moloco
                 "moloco" -> MOLOCO
                // Pangle
                 "pangle" -> PANGLE
                // Ogury
                 "ogury" -> OGURY
                // Mintegral
                 "mintegral" -> MINTEGRAL
                // BriraRix
                 "brirarix" -> BRIRARIX
                // AdColony
                 "adcolony" -> AD_COLONY
                // DT_EXCHANGE
                 "dt exchange" -> DT_EXCHANGE
                // UN
                 "un" -> UN
                // DirectDeals
                 "directdeals" -> DIRECT_DEALS
                // Fyber
                 "fyber" -> FYBER
                // Inmobi
                 "inmobi" -> IN_MOBI
                // Inmobi native bidding
                 "inmobi_native_bidding" -> IN_MOBI_NATIVE
                // Tapjoy
                 "tapjoy" -> TAP_JOY
                // Vungle
                 "vungle" -> VUNGLE
                // Yandex
                 "yandex" -> YANDEX
                // Hypr MX
                 "hyprmx" -> HYPR_MX
                // Chartboost
                 "chartboost" -> CHART_BOOST
                // Mobile Fux
                 "mobilefux" -> MOBILE_FUX
                // Tencent
                 "tencent" -> TENCENT
                // BigoAds
                "bigoads" -> BIGO_ADS
                // AL_MEDIATION
                "al_mediation" -> AL_MEDIATION
                // Super Awesome
                "superawesome" -> SUPER_AWESOME
                // BID_MACHINE
                "bidmachine" -> BID_MACHINE
                else -> UNKNOWN
            }
        }
    }
}
