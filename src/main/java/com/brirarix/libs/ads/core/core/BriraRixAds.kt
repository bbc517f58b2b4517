/*
 * Wires up an ad SDK facade. A companion singleton forwards static calls to one lazily created
 * instance. That instance builds the timer, event bus, session, device info, configuration
 * services and disk fallback once, at construction, and hands them to an AdsBuilder to produce the
 * BriraRixAdsSdk that every instance call delegates to. Calls pass two guards: the companion one
 * checks only that an instance exists, and the instance one checks the flag that initialize() sets
 * and stop() clears. Readiness queries and the listener, policy, analytics and user type calls
 * skip the instance flag check.
 */
package com.brirarix.libs.ads.core.core

import android.content.Context
import android.content.SharedPreferences

import com.brirarix.libs.ads.core.core.delivery.AdsBuilder
import com.brirarix.libs.ads.core.core.delivery.BannerEventListener
import com.brirarix.libs.ads.core.core.delivery.InterstitialEventListener
import com.brirarix.libs.ads.core.core.delivery.RewardedEventListener
import com.brirarix.libs.ads.core.core.delivery.BriraRixAdsSdk
import com.brirarix.libs.ads.core.core.domain.Analytics
import com.brirarix.libs.ads.core.core.domain.Timer
import com.brirarix.libs.ads.core.core.domain.banner.BannerContainer
import com.brirarix.libs.ads.core.core.domain.configuration.BriraRixConfiguration
import com.brirarix.libs.ads.core.core.domain.events.DomainEvent
import com.brirarix.libs.ads.core.core.domain.events.EventBus
import com.brirarix.libs.ads.core.core.domain.policies.AdPolicy
import com.brirarix.libs.ads.core.core.domain.session.UserTypeProvider
import com.brirarix.libs.ads.core.core.infrastructure.DefaultTimer
import com.brirarix.libs.ads.core.core.infrastructure.auction.AndroidDeviceInfoService
import com.brirarix.libs.ads.core.core.infrastructure.configuration.AdsConfigLocalDiskFallback
import com.brirarix.libs.ads.core.core.infrastructure.configuration.AdsConfigurationRequestBuilder
import com.brirarix.libs.ads.core.core.infrastructure.configuration.ConfigurationClientConfig
import com.brirarix.libs.ads.core.core.infrastructure.configuration.GRPCConfigurationClient
import com.brirarix.libs.ads.core.core.infrastructure.configuration.GRPCConfigurationService
import com.brirarix.libs.ads.core.core.infrastructure.configuration.IntervalConfigurationReloader
import com.brirarix.libs.ads.core.core.infrastructure.log.Logger
import com.brirarix.libs.ads.core.core.infrastructure.log.LoggingPackage

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo

/**
 * This is the main entry point for BriraRix SDK.
 *
 * It takes care of wiring up all the SDK components.
 *
 */
class BriraRixAds(private val context: Context) {

    companion object {
        private const val SDK_PROVIDER = "brirarix"

        /**
         * Set only by createInstance and never reset, not even by stop(), so every later static
         * call reuses this object and the Context it was first built with.
         */
        private var instance: BriraRixAds? = null

        /**
         * Returns the cached instance, or creates it on the first call. Later context arguments
         * are ignored once an instance exists.
         */
        @Deprecated("This is deprecated in favor to use static calls")
        fun getInstance(context: Context): BriraRixAds {
            val currentInstance = instance
            return if (currentInstance == null) {
                createInstance(context)
            } else {
                currentInstance
            }
        }

        private fun createInstance(context: Context): BriraRixAds {
            instance = BriraRixAds(context)
            return instance!!
        }

        private val logger = Logger(this, LoggingPackage.CONTROLLER)

        /**
         * Among the public static calls, only this one and getInstance create the instance. The
         * guarded calls below do nothing and only log a warning until it has run.
         */
        fun initialize(context: Context, onInitialized: Runnable? = null) =
            getInstance(context).initialize(onInitialized)

        /**
         * Inside the guard the instance already exists, so getInstance just returns it. A null tag
         * falls back to the instance default "undefined", and any other tag is passed through
         * unchanged.
         */
        fun showInterstitial(context: Context, tag: String? = null) = runIfInitialized {
            when (tag) {
                null -> getInstance(context).showInterstitial()
                else -> getInstance(context).showInterstitial(tag)
            }
        }

        fun showRewarded(context: Context, tag: String? = null) = runIfInitialized {
            when (tag) {
                null -> getInstance(context).showRewarded()
                else -> getInstance(context).showRewarded(tag)
            }
        }

        fun showBanner(
            context: Context,
            bannerContainer: BannerContainer,
            tag: String? = null
        ) = runIfInitialized {
            when (tag) {
                null -> getInstance(context).showBanner(bannerContainer = bannerContainer)
                else -> getInstance(context).showBanner(tag, bannerContainer)
            }
        }

        /**
         * The safe call cannot skip here, because runIfInitialized has already confirmed the
         * instance is set.
         */
        fun addAnalytics(analytics: Analytics) = runIfInitialized {
            instance?.addAnalytics(analytics)
        }

        fun addAdPolicy(policy: AdPolicy) = runIfInitialized {
            instance?.addAdPolicy(policy)
        }

        fun addBannerListener(bannerEventListener: BannerEventListener) = runIfInitialized {
            instance?.addBannerListener(bannerEventListener)
        }

        fun addRewardedListener(rewardedEventListener: RewardedEventListener) = runIfInitialized {
            instance?.addRewardedListener(rewardedEventListener)
        }

        fun addInterstitialListener(interstitialEventListener: InterstitialEventListener) = runIfInitialized {
            instance?.addInterstitialListener(interstitialEventListener)
        }

        fun updateUserTypeProvider(userTypeProvider: UserTypeProvider) = runIfInitialized {
            instance?.updateUserTypeProvider(userTypeProvider)
        }

        /**
         * Unguarded. It returns false before any instance exists, and otherwise queries the SDK
         * even when initialize() has not run or stop() was called.
         */
        fun isInterstitialReadyToShow(tag: String? = null) = when (tag) {
            null -> instance?.isInterstitialReadyToShow() ?: false
            else -> instance?.isInterstitialReadyToShow(tag) ?: false
        }

        fun stopBanner(context: Context, bannerContainer: BannerContainer, tag: String? = null) = runIfInitialized {
            when (tag) {
                null -> getInstance(context).stopBanner(bannerContainer = bannerContainer)
                else -> getInstance(context).stopBanner(tag, bannerContainer)
            }
        }

        fun isRewardedReadyToShow(tag: String? = null) = when (tag) {
            null -> instance?.isRewardedReadyToShow() ?: false
            else -> instance?.isRewardedReadyToShow(tag) ?: false
        }

        fun setHasGDPRConsent(status: Boolean) = runIfInitialized {
            instance?.setHasGDPRConsent(status)
        }

        fun setUserCantGiveGDPRConsent(status: Boolean) = runIfInitialized {
            instance?.setUserCantGiveGDPRConsent(status)
        }

        fun setIsApplicationChildDirected(status: Boolean) = runIfInitialized {
            instance?.setIsApplicationChildDirected(status)
        }

        /**
         * Null until the first initialize or getInstance call creates the instance.
         */
        fun getDomainEventsObservable(): Observable<DomainEvent>? = instance?.getDomainEventsObservable()

        fun stop() = runIfInitialized {
            instance?.stop()
        }

        /**
         * Tests only that the instance exists, not whether it is initialized; the instance methods
         * apply their own flag check on top of this.
         */
        private fun runIfInitialized(action: Runnable) {
            if (instance == null) {
                logger.warning("BriraRix SDK must be initialized. Make you sure to call BriraRixAds.initialize(context) ")
                return
            }
            action.run()
        }
    }

    /**
     * Set synchronously in initialize(), before the SDK's asynchronous start finishes, so guarded
     * calls pass as soon as initialize() returns.
     */
    private var initialized: Boolean = false
    private val instanceLogger: Logger = Logger(this, LoggingPackage.CONTROLLER)
    /**
     * Holds the initialize() subscription so stop() can dispose it.
     */
    private val disposables = CompositeDisposable()

    private val timer: Timer = DefaultTimer()
    private val eventBus = EventBus()
    /**
     * The same session object is handed to both the configuration request builder and the
     * AdsBuilder.
     */
    private val sessionService = Session(
        context,
        timer,
        DefaultUserTypeProvider()
    )
    private val deviceInfoService = AndroidDeviceInfoService(context)
    /**
     * Assigned in the init block, because it needs grpcConfigurationClient, which is created by a
     * field initializer further down.
     */
    private val configurationService: GRPCConfigurationService
    private val briraRixAds: BriraRixAdsSdk
    /**
     * The preferences file is named after the application id. The disk fallback for the ads
     * configuration reads and writes through it.
     */
    private val sharedPreferences: SharedPreferences =
        context.getSharedPreferences(BriraRixConfiguration.getApplicationId(context), Context.MODE_PRIVATE)
    private val fallbackConfigurationService = AdsConfigLocalDiskFallback(sharedPreferences)
    /**
     * Kotlin runs field initializers in declaration order. This call reads deviceInfoService and
     * sessionService, so it must stay below both of them, or it would see them unassigned.
     */
    private val grpcConfigurationClient: GRPCConfigurationClient = createGRPCConfigurationClient()

    init {
        // Must run before getAdsBuilder, which passes configurationService to the builder and to
        // the interval reloader.
        this.configurationService = GRPCConfigurationService(
            grpcConfigurationClient,
            eventBus,
            timer
        )

        this.briraRixAds = getAdsBuilder().build()
    }

    /**
     * A second call while initialized only logs, and its onInitialized is never run. After stop()
     * the flag is false again, so the same SDK object is initialized anew.
     */
    fun initialize(onInitialized: Runnable? = null) {
        if (initialized) {
            instanceLogger.info("BriraRix sdk already initialized")
            return
        }
        initialized = true
        // The subscription is made on the main thread, and onInitialized runs from its success
        // callback.
        briraRixAds.initialize()
            .subscribeOn(AndroidSchedulers.mainThread())
            .subscribe { onInitialized?.run() }
            .addTo(disposables)
    }

    /**
     * Guarded by the initialized flag; a call without a tag uses "undefined".
     */
    fun showInterstitial(tag: String = "undefined") = runIfInitialized {
        briraRixAds.showInterstitial(tag)
    }

    fun showRewarded(tag: String = "undefined") = runIfInitialized {
        briraRixAds.showRewarded(tag)
    }

    fun showBanner(tag: String = "undefined", bannerContainer: BannerContainer) =
        runIfInitialized { briraRixAds.showBanner(tag, bannerContainer) }

    fun stopBanner(tag: String = "undefined", bannerContainer: BannerContainer) =
        runIfInitialized { briraRixAds.stopBanner(tag, bannerContainer) }

    /**
     * Resets the flag so initialize() can run again, on the same briraRixAds built once in init.
     * The companion instance stays set after stop.
     */
    fun stop() = runIfInitialized {
        briraRixAds.stop()
        // Disposing the initialize subscription here means a still-pending onInitialized callback
        // will not run.
        disposables.clear()
        initialized = false
    }

    /**
     * Forwarded without the initialized check, so it also applies before initialize() or after
     * stop().
     */
    fun updateUserTypeProvider(userTypeProvider: UserTypeProvider) {
        briraRixAds.updateUserTypeProvider(userTypeProvider)
    }

    fun isRewardedReadyToShow(tag: String = "undefined") = briraRixAds.isRewardedReadyToShow(tag)

    fun isInterstitialReadyToShow(tag: String = "undefined") = briraRixAds.isInterstitialReadyToShow(tag)

    fun setHasGDPRConsent(status: Boolean) = runIfInitialized {
        briraRixAds.setHasGDPRConsent(status)
    }

    fun setUserCantGiveGDPRConsent(status: Boolean) = runIfInitialized {
        briraRixAds.setUserCantGiveGDPRConsent(status)
    }

    fun setIsApplicationChildDirected(status: Boolean) = runIfInitialized {
        briraRixAds.setIsApplicationChildDirected(status)
    }

    /**
     * Listener registration skips the flag check, so listeners can be added to the instance before
     * initialize().
     */
    fun addBannerListener(listener: BannerEventListener) {
        briraRixAds.addBannerListener(listener)
    }

    fun addInterstitialListener(listener: InterstitialEventListener) {
        briraRixAds.addInterstitialListener(listener)
    }

    fun addRewardedListener(listener: RewardedEventListener) {
        briraRixAds.addRewardedListener(listener)
    }

    fun addAdPolicy(policy: AdPolicy) {
        briraRixAds.addAdPolicy(policy)
    }

    fun addAnalytics(analytics: Analytics) {
        briraRixAds.addAnalytics(analytics)
    }

    /**
     * Comes straight from the event bus built at construction, so it can be subscribed to before
     * or after initialize().
     */
    fun getDomainEventsObservable(): Observable<DomainEvent> = eventBus.asObservable()

    /**
     * The instance counterpart of the companion guard: it runs the action only between
     * initialize() and stop().
     */
    private fun runIfInitialized(action: Runnable) {
        if (!initialized) {
            instanceLogger.warning("BriraRix SDK must be initialized. Make you sure to call BriraRixAds.getInstance(context).initialize() ")
            return
        }
        action.run()
    }

    /**
     * Called only from init, after configurationService is assigned. The application id is read
     * from BriraRixConfiguration again rather than from a stored field.
     */
    private fun getAdsBuilder() = AdsBuilder(
            BriraRixConfiguration.getApplicationId(context),
            configurationService,
            sessionService,
            fallbackConfigurationService,
            eventBus,
            timer,
            true,
            false,
            context
        )
        .configurationReloader(
            IntervalConfigurationReloader(configurationService)
        )

    /**
     * Runs during field initialization, so it may only use fields declared above
     * grpcConfigurationClient. The request builder carries the application id, the SDK_PROVIDER
     * constant and the shared session.
     */
    private fun createGRPCConfigurationClient(): GRPCConfigurationClient {
        val builder = AdsConfigurationRequestBuilder(
            applicationId = BriraRixConfiguration.getApplicationId(context),
            sdkProvider = SDK_PROVIDER,
            deviceInfoService = deviceInfoService,
            sessionService = sessionService
        )
        return GRPCConfigurationClient(
            ConfigurationClientConfig(
                host = "config.ads.example",
                port = 443
            ),
            configRequestBuilder = builder
        )
    }

}
