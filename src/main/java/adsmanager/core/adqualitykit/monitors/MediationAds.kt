package adsmanager.core.adqualitykit.monitors

/**
 * Reads data out of mediation ad objects through reflection.
 */
object MediationAds {
    /**
     * The `bid_response` ad value of an AppLovin MAX ad, or `null` when [mediationAd] is not a MaxAd,
     * reports none or an empty one, or the lookup fails.
     */
    fun bidResponse(mediationAd: Any): String? = runCatching {
        // Using the ad's own class loader with initialize false avoids running static
        // initializers. An absent class throws, which runCatching turns into null.
        val type = Class.forName(MAX_AD, false, mediationAd.javaClass.classLoader)
        if (!type.isInstance(mediationAd)) return null
        type.getMethod("getAdValue", String::class.java).invoke(mediationAd, "bid_response") as? String
    }.getOrNull()?.takeIf { it.isNotEmpty() }

    private const val MAX_AD = "com.applovin.mediation.MaxAd"
}
