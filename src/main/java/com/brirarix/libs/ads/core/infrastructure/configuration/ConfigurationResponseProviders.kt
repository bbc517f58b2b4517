/*
 * Maps the providers section of the configuration JSON: an id, a test-mode value, one optional
 * settings block per ad network under that network's key, and a status string with a list of
 * reasons.
 */
package com.brirarix.libs.ads.core.infrastructure.configuration

import com.google.gson.annotations.SerializedName

/**
 * Only the network blocks have null defaults, so Kotlin callers building this class must pass id,
 * providerTestMode, status and reasons, though each may be null.
 */
data class ConfigurationResponseProviders(
    @SerializedName("id")
    val id: String?,

    @SerializedName("provider_test_mode")
    val providerTestMode: String?,

    @SerializedName("adcolony")
    val adcolony: Adcolony? = null,
    @SerializedName("amazon")
    val amazon: Amazon? = null,
    @SerializedName("applovin")
    val applovin: Applovin? = null,
    @SerializedName("applovin_mediation")
    val applovinMediation: ApplovinMediation? = null,
    @SerializedName("chartboost")
    val chartboost: Chartboost? = null,
    @SerializedName("hyprmx")
    val hyprmx: HyprMX? = null,
    @SerializedName("inmobi")
    val inmobi: Inmobi? = null,
    @SerializedName("ironsource")
    val ironsource: Ironsource? = null,
    @SerializedName("maio")
    val maio: Maio? = null,
    @SerializedName("mintegral")
    val mintegral: Mintegral? = null,
    @SerializedName("ogury")
    val ogury: Ogury? = null,
    @SerializedName("smaato")
    val smaato: Smaato? = null,
    @SerializedName("tapjoy")
    val tapjoy: Tapjoy? = null,
    @SerializedName("tiktok")
    val tiktok: Tiktok? = null,
    @SerializedName("unityads")
    val unityads: UnityAds? = null,
    @SerializedName("vungle")
    val vungle: Vungle? = null,
    @SerializedName("fyber")
    val fyber: Fyber? = null,

    @SerializedName("status")
    val status: String?,
    @SerializedName("reasons")
    val reasons: List<String>?
)
