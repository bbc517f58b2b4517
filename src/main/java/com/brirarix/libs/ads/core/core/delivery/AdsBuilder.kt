/*
 * Builds the ads SDK and swaps in fresh instances of it at runtime. build() installs the event
 * listeners and the context, then returns an SdkProxy that holds this builder.
 * loadProxyAndInitialize() fetches the ads configuration and falls back to a locally cached copy
 * when the fetch fails. It then calls reloadProxy(), which wires a new AdsController, initializes
 * it and hands it to the proxy. The builder keeps the applied config, its source and the lifecycle
 * observer it last registered, so build() must run before any load or reload.
 */
package com.brirarix.libs.ads.core.core.delivery

import android.app.Activity
import android.content.Context

import androidx.lifecycle.ProcessLifecycleOwner

import com.brirarix.libs.ads.core.core.domain.Analytics
import com.brirarix.libs.ads.core.core.domain.AdType
import com.brirarix.libs.ads.core.core.domain.Timer
import com.brirarix.libs.ads.core.core.domain.configuration.AdsConfig
import com.brirarix.libs.ads.core.core.domain.configuration.AdsConfigFallbackRepo
import com.brirarix.libs.ads.core.core.domain.configuration.AdsConfigSource
import com.brirarix.libs.ads.core.core.domain.configuration.ConfigurationReloaderService
import com.brirarix.libs.ads.core.core.domain.configuration.ConfigurationService
import com.brirarix.libs.ads.core.core.domain.configuration.GetAdsConfigurationResponseFail
import com.brirarix.libs.ads.core.core.domain.configuration.GetAdsConfigurationResponseSuccess
import com.brirarix.libs.ads.core.core.domain.configuration.InitializeConfigurationReloader
import com.brirarix.libs.ads.core.core.domain.events.EventBus
import com.brirarix.libs.ads.core.core.domain.lifecycle.LifecycleListener
import com.brirarix.libs.ads.core.core.domain.lifecycle.LifecycleNotifier
import com.brirarix.libs.ads.core.core.domain.policies.AdPolicy
import com.brirarix.libs.ads.core.core.domain.session.SessionService
import com.brirarix.libs.ads.core.core.infrastructure.analytics.BriraRixAnalytics
import com.brirarix.libs.ads.core.core.infrastructure.context.DeliveryContext
import com.brirarix.libs.ads.core.core.infrastructure.providers.ProviderFactory
import com.brirarix.libs.ads.core.core.utils.DependencyInjectionWiring
import com.brirarix.libs.analytics.AnalyticsManager

import io.reactivex.Completable
import io.reactivex.Single

/**
 * The consent flags, timer, event bus and session service are passed unchanged into every
 * DependencyInjectionWiring this builder creates.
 */
class AdsBuilder(
        private val applicationId: String,
        private val configurationService: ConfigurationService,
        private val sessionService: SessionService,
        private val adsConfigFallbackRepo: AdsConfigFallbackRepo,
        private val eventBus: EventBus,
        private val timer: Timer,
        private val gdprConsentStatus: Boolean,
        private val coppaConsentStatus: Boolean,
        private var context: Context
) {
    /**
     * May still be null when buildSdk runs; it is passed as is into
     * InitializeConfigurationReloader.
     */
    private var configurationReloader: ConfigurationReloaderService? = null
    /**
     * When left empty, the BriraRix analytics instance is the only analytics entry.
     */
    private var analytics: List<Analytics> = emptyList()
    /**
     * Assigned only by build(); reloadProxy dereferences it, so it must be set first.
     */
    private var sdkProxy: SdkProxy? = null
    /**
     * When these listeners are null, registerListenersOrSetADefaultOne installs default listeners
     * in their place.
     */
    private var bannerListener: BannerEventListener? = null
    private var interstitialEventListener: InterstitialEventListener? = null
    private var rewardedEventListener: RewardedEventListener? = null
    /**
     * Stays disabled until a configuration load or buildSdk replaces it.
     */
    private var adsConfig: AdsConfig = AdsConfig.disabledConfig()
    private var adsConfigSource: AdsConfigSource = AdsConfigSource.unknown
    private var policies: List<AdPolicy> = ArrayList()
    /**
     * Holds the last notifier added to the process lifecycle so a rebuild can remove it, keeping
     * at most one registered.
     */
    private var registeredLifecycleNotifier: LifecycleNotifier? = null

    /**
     * Before any load this returns the disabled config.
     */
    fun getAppliedConfig(): AdsConfig = adsConfig

    /**
     * The fluent setters only store values; buildSdk reads them on each SDK build, so a change
     * affects the next reload.
     */
    fun configurationReloader(configurationReloaderService: ConfigurationReloaderService): AdsBuilder {
        this.configurationReloader = configurationReloaderService
        return this
    }

    fun analytics(analytics: List<Analytics>): AdsBuilder {
        this.analytics = analytics
        return this
    }

    fun withPolicies(policies: List<AdPolicy>): AdsBuilder {
        this.policies = policies
        return this
    }

    /**
     * A successful fetch is stored and tagged as the cads source; a failure reads the stored copy
     * and is tagged as localDisk. Any other response type throws inside the stream.
     */
    fun loadProxyAndInitialize(): Completable =
            configurationService.getAdsConfiguration()
                    .flatMapCompletable { res ->
                        // Fresh configs are cached locally so they can be reused when fetching fails
                        val (config, source) = when (res) {
                            is GetAdsConfigurationResponseSuccess -> {
                                // The same key string is used by store and get, so a later failed
                                // fetch reads back what this success wrote.
                                adsConfigFallbackRepo.store("1.0.5", res.adsConfig)
                                Pair(res.adsConfig, AdsConfigSource.cads)
                            }
                            is GetAdsConfigurationResponseFail -> Pair(
                                    adsConfigFallbackRepo.get("1.0.5"),
                                    AdsConfigSource.localDisk
                            )
                            else -> error("if you are reading this, then you should extend this when-case with the new class that was added")
                        }

                        // These fields are set before the SDK is built, so getAppliedConfig
                        // reflects the new config even if initialization later fails.
                        adsConfig = config
                        adsConfigSource = source
                        reloadProxy(adsConfig, adsConfigSource)
                    }

    /**
     * The SDK is emitted only after its initialize() completes, so callers receive only
     * initialized instances.
     */
    private fun initializeSdk(adsConfig: AdsConfig, adsConfigSource: AdsConfigSource): Single<BriraRixAdsSdk> =
            Single.just(adsConfig)
                    .flatMap { buildSdk(it, adsConfigSource) }
                    .flatMap { newSdk: BriraRixAdsSdk ->
                        newSdk.initialize()
                                .andThen(Single.just(newSdk))
                    }

    fun reloadProxy(adsConfig: AdsConfig, adsConfigSource: AdsConfigSource): Completable =
            initializeSdk(adsConfig, adsConfigSource)
                    .flatMapCompletable { newSdk: BriraRixAdsSdk ->
                        sdkProxy!!.setCurrentSdk(newSdk)
                        // The swap happens as a side effect; the completable carries no other
                        // result.
                        Completable.complete()
                    }

    /**
     * Listeners and context are installed before the proxy is created, so they are in place for
     * every SDK the proxy later receives.
     */
    fun build(): BriraRixAdsSdk {
        registerListenersOrSetADefaultOne()
        DeliveryContext.setContext(context)
        sdkProxy = SdkProxy(this)
        return sdkProxy!!
    }

    /**
     * A new wrapper around the current reloader and this builder is created for each SDK build.
     */
    private fun getInitializeConfigurationReloader() = InitializeConfigurationReloader(configurationReloader, this)

    private fun buildSdk(adsConfig: AdsConfig, adsConfigSource: AdsConfigSource): Single<BriraRixAdsSdk> =
            Single.fromCallable<BriraRixAdsSdk> {
                // Repeated here so that a direct reloadProxy call also updates the applied config.
                this.adsConfig = adsConfig

                // A new BriraRix analytics instance is created on every build.
                val briraRixAnalytics = getAnalytics(context, applicationId)
                // Caller-supplied analytics come first and the BriraRix analytics instance is
                // appended last.
                val analytics = this@AdsBuilder.analytics + briraRixAnalytics

                val dependencyInjectionWiring = DependencyInjectionWiring(adsConfig,
                        sessionService,
                        getInitializeConfigurationReloader(),
                        analytics,
                        adsConfigSource,
                        eventBus,
                        timer,
                        gdprConsentStatus,
                        coppaConsentStatus,
                        policies)

                // Lifecycle events reach every registered provider that implements
                // LifecycleListener, plus the BriraRix analytics instance.
                val lifecycleListeners = ProviderFactory.providers.values.filterIsInstance<LifecycleListener>() + briraRixAnalytics
                // The notifier forwards lifecycle events to the listeners and to the wiring's
                // domain event notifier.
                val lifecycleNotifier = LifecycleNotifier(lifecycleListeners, dependencyInjectionWiring.domainEventNotifier)

                val processLifecycleOwner = ProcessLifecycleOwner.get()
                // Removes the previous build's observer first, so old SDK instances stop receiving
                // lifecycle events.
                registeredLifecycleNotifier?.let { processLifecycleOwner.lifecycle.removeObserver(it) }
                processLifecycleOwner.lifecycle.addObserver(lifecycleNotifier)
                registeredLifecycleNotifier = lifecycleNotifier

                // The interstitial and rewarded services are passed as lambdas, so the wiring
                // resolves them each time the controller invokes them rather than at construction.
                AdsController(
                        dependencyInjectionWiring.bannerRotationService,
                        { dependencyInjectionWiring.getDisplayAdService(AdType.INTERSTITIAL) },
                        { dependencyInjectionWiring.getDisplayAdService(AdType.REWARDED_VIDEO) },
                        dependencyInjectionWiring.initializer,
                        this@AdsBuilder.sessionService,
                        dependencyInjectionWiring.regulationsConsentStatusService,
                        dependencyInjectionWiring.externalListenersRepository,
                        dependencyInjectionWiring.adPoliciesRepository,
                        dependencyInjectionWiring.analyticsRepository)
            }

    private fun registerListenersOrSetADefaultOne() {
        DeliveryContext.setBannerListener(bannerListener ?: DefaultBannerListener())
        DeliveryContext.setInterstitialEventListener(interstitialEventListener ?: DefaultInterstitialListener())
        DeliveryContext.setRewardedEventListener(rewardedEventListener ?: DefaultRewardedListener())
    }

    private fun getAnalytics(context: Context, applicationId: String): BriraRixAnalytics {
        // The analytics manager is initialized with the application id on each call.
        val analyticsManager = AnalyticsManager.init(context, applicationId)
                .withTopaz(true)
                .finishInit()
        // The context is cast to Activity here, so the builder needs an Activity context for
        // buildSdk to succeed.
        return BriraRixAnalytics(context as Activity, analyticsManager)
    }
}
