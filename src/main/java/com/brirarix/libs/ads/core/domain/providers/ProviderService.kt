/*
 * Contract each ad provider implements: initialization, caching, showing and cache status, plus
 * regulation and consent settings. Initialization and caching are asynchronous through Single, and
 * showing streams events through Observable. cacheStatus answers synchronously. Consent updates go
 * through setters that may throw JSONException.
 */
package com.brirarix.libs.ads.core.domain.providers

import android.content.Context

import com.brirarix.ads.NativeAdView
import com.brirarix.libs.ads.core.domain.AdType
import com.brirarix.libs.ads.core.domain.auctions.RealTimeBiddingLogger
import com.brirarix.libs.ads.core.domain.configuration.AdsConfig
import com.brirarix.libs.ads.core.domain.regulations.CoppaStatus
import com.brirarix.libs.ads.core.domain.regulations.GDPRConsent
import com.brirarix.libs.ads.core.domain.regulations.Regulation
import com.brirarix.libs.ads.core.domain.regulations.RegulationConsentReader
import com.brirarix.libs.ads.core.domain.session.SessionService

import io.reactivex.Observable
import io.reactivex.Single

import org.json.JSONException

interface ProviderService {
    val providerId: String
    val version: String
    val isInitialized: Boolean
    /**
     * The default getter always returns UNKNOWN and the default setter discards the value.
     * Implementations must override both to track COPPA state.
     */
    var coppaStatus: CoppaStatus
        get() = CoppaStatus.UNKNOWN
        set(_) {
        }
    /**
     * Assigning this property may throw JSONException, so callers setting consent must handle it.
     */
    @set:Throws(JSONException::class)
    var gdprConsent: GDPRConsent

    /**
     * The match is exact and case-sensitive. "COPPA" returns true, while "coppa" or any other
     * string returns false.
     */
    fun hasRegulationSupport(regulationSupport: String): Boolean {
        //Right now we only have COPPA REGULATION, so this is fine. Is case we need more or more complex logic,
        //this should be a data class
        return when (regulationSupport) {
            "COPPA" -> true
            else -> false
        }
    }

    fun initWithProviderConfig(context: Context,
                               adsConfig: AdsConfig,
                               realTimeBiddingLogger: RealTimeBiddingLogger,
                               regulationConsentReader: RegulationConsentReader,
                               sessionService: SessionService): Single<InitializationResult>

    /**
     * numberOfAds is passed to the provider as is. The resulting AdCacheResult reports the outcome
     * and, on success, how many ads were cached.
     */
    fun cache(adType: AdType, placementId: String, numberOfAds: Int): Single<AdCacheResult>

    fun show(showParameters: ShowParameters): Observable<AdShowEvent>

    /**
     * Synchronous, unlike cache, so callers can check readiness without subscribing.
     */
    fun cacheStatus(adType: AdType, placementId: String): AdsCacheStatus

    @Deprecated("This method will be removed in favor of the property called \"gdprConsent\"", ReplaceWith("setHasGDPRConsent(consent: GDPRConsent)", "import com.brirarix.ads.GDPRConsent"))
    @Throws(JSONException::class)
    fun setHasGDPRConsent(status: Boolean)

    /**
     * Propagates a regulation status update to the provider.
     */
    @Throws(JSONException::class)
    fun setRegulationStatus(regulation: Regulation, status: Boolean) {
        // Only isUserCantGiveGDPRConsent is forwarded. Every other regulation is ignored by this
        // default.
        when (regulation) {
            Regulation.isUserCantGiveGDPRConsent -> setUserCantGiveGDPRConsent(status)
            else -> {}
        }
    }

    /**
     * Manually tells the provider whether the user is unable to give GDPR consent.
     */
    @Throws(JSONException::class)
    fun setUserCantGiveGDPRConsent(status: Boolean)

    fun stopNativeAd(adView: NativeAdView)
}
