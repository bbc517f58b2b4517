/*
 * Builds, once on first access, a map from provider name to ProviderService by loading the class
 * names listed in a JSON document. The JSON comes from a Base64 string in the application's
 * manifest meta-data when one is present, and otherwise from a bundled list. Each listed class is
 * loaded and instantiated through its no-argument constructor. Entries whose class cannot be
 * loaded, built or cast are logged and left out, so only providers available at runtime end up in
 * the map. realTimeBiddingProviders narrows that map to real-time-bidding services, and
 * getProvider looks a provider up by name.
 */
package com.brirarix.libs.ads.core.core.infrastructure.providers

import android.content.pm.PackageManager
import android.util.Base64
import com.google.gson.Gson
import com.brirarix.libs.ads.core.core.domain.auctions.RealTimeBiddingProviderService
import com.brirarix.libs.ads.core.core.domain.providers.ProviderService
import com.brirarix.libs.ads.core.core.infrastructure.context.DeliveryContext
import com.brirarix.libs.ads.core.core.infrastructure.log.LogType
import com.brirarix.libs.ads.core.core.infrastructure.log.Logger
import com.brirarix.libs.ads.core.core.infrastructure.log.LoggingPackage

/**
 * Each entry becomes a ProviderDescription: name becomes the map key, short_id becomes shortId,
 * and classname names the class loaded by reflection.
 */
const val PROVIDERS_JSON = """
{
  "providers": [
    {"name":"adcolony", "short_id": "ac", "classname":"com.brirarix.libs.ads.adnets.adcolony.AdColonyProvider"},
    {"name":"admob", "short_id": "am" ,"classname":"com.brirarix.libs.ads.adnets.admob.AdmobProvider"},
    {"name":"applovin", "short_id": "al", "classname":"com.brirarix.libs.ads.adnets.applovin.AppLovinProvider"},
    {"name":"applovinmediation", "short_id": "al_mediation", "classname":"com.brirarix.libs.ads.adnets.applovinmediation.AppLovinMediationProvider"},
    {"name":"chartboost", "short_id": "cb", "classname":"com.brirarix.libs.ads.adnets.chartboost.ChartboostProvider"},
    {"name":"facebook", "short_id": "fb", "classname":"com.brirarix.libs.ads.adnets.facebook.FacebookProvider"},
    {"name":"fyber", "short_id": "fy", "classname":"com.brirarix.libs.ads.adnets.fyber.FyberProvider"},
    {"name":"inmobi", "short_id": "im", "classname":"com.brirarix.libs.ads.adnets.inmobi.InmobiProvider"},
    {"name":"ironsource", "short_id": "is", "classname":"com.brirarix.libs.ads.adnets.ironsource.IronsourceProvider"},
    {"name":"mintegral", "short_id": "mi", "classname":"com.brirarix.libs.ads.adnets.mintegral.MintegralProvider"},
    {"name":"mopub", "short_id": "mp", "classname":"com.brirarix.libs.ads.adnets.mopub.MopubProvider"},
    {"name":"smaato", "short_id": "sm", "classname":"com.brirarix.libs.ads.adnets.smaato.SmaatoProvider"},
    {"name":"tiktok", "short_id": "tt", "classname":"com.brirarix.libs.ads.adnets.tiktok.TiktokProvider"},
    {"name":"unityads", "short_id": "un", "classname":"com.brirarix.libs.ads.adnets.unityads.UnityAdsProvider"},
    {"name":"vungle", "short_id": "vu", "classname":"com.brirarix.libs.ads.adnets.vungle.VungleProvider"},
    {"name":"dummy", "short_id": "du", "classname":"com.brirarix.libs.ads.utils.DummyProvider"}
  ]
}
"""

object ProviderFactory {

    val logger = Logger(this, LoggingPackage.SETUP)

    /**
     * Lazy: the first read of providers, getProvider or realTimeBiddingProviders runs the whole
     * lookup, so DeliveryContext.context must already be set by then; the result is then kept for
     * the life of the object.
     */
    val providers: Map<String, ProviderService> by lazy {
        // Provider list from the manifest meta-data (Base64 JSON), or the bundled default list
        val json = DeliveryContext.context
            .packageManager
            .getApplicationInfo(
                DeliveryContext.context.packageName,
                PackageManager.GET_META_DATA
            ).metaData
            ?.getString("com.brirarix.libs.ads.providers")
            ?.let { Base64.decode(it, Base64.DEFAULT).toString(Charsets.UTF_8) }
            ?: ("\n{\n  \"providers\": [\n" +
                "    {\"name\":\"adcolony\", \"short_id\": \"ac\", \"classname\":\"com.brirarix.libs.ads.adnets.adcolony.AdColonyProvider\"},\n" +
                "    {\"name\":\"admob\", \"short_id\": \"am\" ,\"classname\":\"com.brirarix.libs.ads.adnets.admob.AdmobProvider\"},\n" +
                "    {\"name\":\"applovin\", \"short_id\": \"al\", \"classname\":\"com.brirarix.libs.ads.adnets.applovin.AppLovinProvider\"},\n" +
                "    {\"name\":\"applovinmediation\", \"short_id\": \"al_mediation\", \"classname\":\"com.brirarix.libs.ads.adnets.applovinmediation.AppLovinMediationProvider\"},\n" +
                "    {\"name\":\"chartboost\", \"short_id\": \"cb\", \"classname\":\"com.brirarix.libs.ads.adnets.chartboost.ChartboostProvider\"},\n" +
                "    {\"name\":\"facebook\", \"short_id\": \"fb\", \"classname\":\"com.brirarix.libs.ads.adnets.facebook.FacebookProvider\"},\n" +
                "    {\"name\":\"fyber\", \"short_id\": \"fy\", \"classname\":\"com.brirarix.libs.ads.adnets.fyber.FyberProvider\"},\n" +
                "    {\"name\":\"inmobi\", \"short_id\": \"im\", \"classname\":\"com.brirarix.libs.ads.adnets.inmobi.InmobiProvider\"},\n" +
                "    {\"name\":\"ironsource\", \"short_id\": \"is\", \"classname\":\"com.brirarix.libs.ads.adnets.ironsource.IronsourceProvider\"},\n" +
                "    {\"name\":\"mintegral\", \"short_id\": \"mi\", \"classname\":\"com.brirarix.libs.ads.adnets.mintegral.MintegralProvider\"},\n" +
                "    {\"name\":\"mopub\", \"short_id\": \"mp\", \"classname\":\"com.brirarix.libs.ads.adnets.mopub.MopubProvider\"},\n" +
                "    {\"name\":\"smaato\", \"short_id\": \"sm\", \"classname\":\"com.brirarix.libs.ads.adnets.smaato.SmaatoProvider\"},\n" +
                "    {\"name\":\"tiktok\", \"short_id\": \"tt\", \"classname\":\"com.brirarix.libs.ads.adnets.tiktok.TiktokProvider\"},\n" +
                "    {\"name\":\"unityads\", \"short_id\": \"un\", \"classname\":\"com.brirarix.libs.ads.adnets.unityads.UnityAdsProvider\"},\n" +
                "    {\"name\":\"vungle\", \"short_id\": \"vu\", \"classname\":\"com.brirarix.libs.ads.adnets.vungle.VungleProvider\"},\n" +
                "    {\"name\":\"dummy\", \"short_id\": \"du\", \"classname\":\"com.brirarix.libs.ads.utils.DummyProvider\"}\n" +
                "  ]\n}\n")

        // Gson maps the JSON into ProvidersResource, and mapNotNull drops any provider that could
        // not be built; if two entries share a name, toMap keeps the later one.
        json
            .let { Gson().fromJson(it, ProvidersResource::class.java) }
            .let { providersResource ->
                providersResource.providers.mapNotNull { provider ->
                    createProvider(provider)?.let { provider.name to it }
                }
            }
            .toMap()
    }

    /**
     * Also lazy, and reading it forces providers; it keeps the same names but types the values as
     * RealTimeBiddingProviderService, and the filter guarantees that the cast succeeds.
     */
    val realTimeBiddingProviders by lazy {
        providers
            .filterValues { it is RealTimeBiddingProviderService }
            .mapValues { it.value as RealTimeBiddingProviderService }
    }

    /**
     * Returns null for a name that is not listed or whose class could not be created.
     */
    fun getProvider(id: String) = providers[id]

    /**
     * Create a provider instance given its classname
     */
    private fun createProvider(description: ProviderDescription): ProviderService? {
        // Class.forName needs the fully qualified name, and newInstance needs a public no-argument
        // constructor; any Exception from loading, constructing or the cast below is caught and
        // turns into null.
        return try {
            val instance = Class.forName(description.classname).newInstance()
            // This is logged before the cast, so a class that is not a ProviderService logs
            // "Provider created" and then a creation warning.
            logger.info(
                "Provider created", mapOf("type" to LogType.SETUP, "provider" to description.name)
            )
            instance as ProviderService
        } catch (e: Exception) {
            logger.warning(
                "Provider creation error",
                mapOf(
                    "type" to LogType.SETUP,
                    "provider" to description.name,
                    "message" to e.message
                )
            )
            null
        }
    }
}
