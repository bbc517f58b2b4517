/*
 * Lists ad networks, each with a display name, and maps free-form network names onto them, falling
 * back to UNKNOWN for anything unrecognized. The parser does not match against rawValue; it
 * matches against its own lowercase keys, so a rawValue and the accepted input can differ.
 */
package adsmanager.core

enum class AdNetwork(val rawValue: String) {
    AD_COLONY("AdColony"),
    AL_MEDIATION("Al Mediation"),
    APP_LOVIN("AppLovin"),
    APS("APS"),
    BID_MACHINE("BidMachine"),
    BIGO_ADS("BigoAds"),
    CHART_BOOST("ChartBoost"),
    DIRECT_DEALS("DirectDeals"),
    FACEBOOK("Facebook"),
    FYBER("Fyber"),
    ADMOB("Admob"),
    HYPR_MX("HyprMX"),
    IN_MOBI("InMobi"),
    IRON_SOURCE("IronSource"),
    LIFTOFF("Liftoff"),
    META("Meta"),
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
    UNITY_ADS("UnityAds"),
    VERVE("Verve"),
    VUNGLE("Vungle"),
    YANDEX("Yandex"),
    UNKNOWN("Unknown");

    companion object {
        /**
         * The input is lowercased first, so matching ignores case. For example, "IronSourceAds"
         * becomes "ironsourceads" and yields IRON_SOURCE, the same result as "ironSource". The
         * keys contain no spaces, so the rawValue "Al Mediation" lowercases to "al mediation" and
         * yields UNKNOWN; only "al_mediation" matches. Surrounding whitespace is not trimmed.
         */
        fun fromString(adNetworkName: String): AdNetwork {
            return when (adNetworkName.lowercase()) {
                "admob" -> ADMOB
                "facebook" -> FACEBOOK
                "applovin" -> APP_LOVIN
                "ironsource" -> IRON_SOURCE
                "unityads" -> UNITY_ADS
                "ironsourceads" -> IRON_SOURCE
                "bidmachine" -> BID_MACHINE
                "chartboost" -> CHART_BOOST
                "meta" -> META
                "mintegral" -> MINTEGRAL
                "fyber" -> FYBER
                "superawesome" -> SUPER_AWESOME
                "yandex" -> YANDEX
                "moloco" -> MOLOCO
                "mobilefux" -> MOBILE_FUX
                "pangle" -> PANGLE
                "smaao" -> SMAAO
                "liftoff" -> LIFTOFF
                "bigoads" -> BIGO_ADS
                "aps" -> APS
                "un" -> UN
                "ogury" -> OGURY
                "tencent" -> TENCENT
                "adcolony" -> AD_COLONY
                "vungle" -> VUNGLE
                "hyprmx" -> HYPR_MX
                "verve" -> VERVE
                "tapjoy" -> TAP_JOY
                "al_mediation" -> AL_MEDIATION
                "directdeals" -> DIRECT_DEALS
                "brirarix" -> BRIRARIX
                "inmobi" -> IN_MOBI
                else -> UNKNOWN
            }
        }
    }
}
