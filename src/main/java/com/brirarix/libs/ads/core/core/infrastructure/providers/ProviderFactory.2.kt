package com.brirarix.libs.ads.core.core.infrastructure.providers

/**
 * Each entry pairs a "name" used in ProvidersData with a short_id and a fully qualified class
 * name. Short ids are unique two-letter codes apart from al_mediation. This is a raw string inside
 * a const val, so quotes need no escaping, but any added '$' would start a string template.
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
