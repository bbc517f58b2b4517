/*
 * Drives a repeating banner ad cycle. Each reload tick reports a display opportunity, then runs
 * the banner's stored refresh status through a swap step and a cache step, and saves the status
 * that comes back along with the rotation count. Those status steps call back into doSwap,
 * doCache, doRestartRefresh and doLogDisplayFailed. Asynchronous results (a cache fill or no-fill,
 * or a timer firing) re-enter refreshBanner with a new event. All work depends on the banner's
 * entry in the disposable repository, and once that entry is gone each path logs and stops instead
 * of acting.
 */
package com.brirarix.libs.ads.core.domain.banner

import com.brirarix.libs.ads.core.actions.DisplayBannerAd
import com.brirarix.libs.ads.core.domain.AdType.BANNER
import com.brirarix.libs.ads.core.domain.BannerPreloadTransaction
import com.brirarix.libs.ads.core.domain.analytics.DisplayFailedReason.BANNER_STOPPED_ROTATION
import com.brirarix.libs.ads.core.domain.analytics.DisplayFailedReason.NO_AD_AVAILABLE
import com.brirarix.libs.ads.core.domain.analytics.DisplayFailedReason.NO_INTERNET_CONNECTION
import com.brirarix.libs.ads.core.domain.banner.BannerRotationEvent.TIME_TO_RELOAD
import com.brirarix.libs.ads.core.domain.banner.repository.BannerDisposable
import com.brirarix.libs.ads.core.domain.banner.repository.BannerDisposableRepository
import com.brirarix.libs.ads.core.domain.banner.repository.RefreshBannerState
import com.brirarix.libs.ads.core.domain.banner.repository.RefreshBannerStatusRepository
import com.brirarix.libs.ads.core.domain.configuration.GetAdsConfig
import com.brirarix.libs.ads.core.domain.configuration.SdkMode
import com.brirarix.libs.ads.core.domain.events.BannerRefreshUpdateStatus
import com.brirarix.libs.ads.core.domain.events.EventBus
import com.brirarix.libs.ads.core.domain.events.NoAdAvailableService
import com.brirarix.libs.ads.core.domain.InternetConnectionService
import com.brirarix.libs.ads.core.domain.toDisplayFailedEvent
import com.brirarix.libs.ads.core.domain.toDisplayOpportunityEvent
import com.brirarix.libs.ads.core.domain.toMissedOpportunityEvent
import com.brirarix.libs.ads.core.domain.toViewClosedEvent
import com.brirarix.libs.ads.core.domain.toViewCompletedEvent
import com.brirarix.libs.ads.core.domain.waterfallHasMAX
import com.brirarix.libs.ads.core.infrastructure.device.time.Timer
import com.brirarix.libs.ads.core.infrastructure.log.LogType.DISPLAY
import com.brirarix.libs.ads.core.infrastructure.log.Logger
import com.brirarix.libs.ads.core.infrastructure.log.LoggingPackage
import com.brirarix.libs.ads.core.utils.RxUtils
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import java.util.concurrent.TimeUnit

class RotatingBannerStrategy(
    private val getAdsConfig: GetAdsConfig,
    private val displayBanner: DisplayBannerAd,
    private val eventBus: EventBus,
    private val timer: Timer,
    private val refreshBannerStatusRepository: RefreshBannerStatusRepository,
    private val subscriptionsRepository: BannerDisposableRepository,
    private val internetConnectionService: InternetConnectionService,
    private val noAdAvailableService: NoAdAvailableService,
) : BannerStrategy {

    private var log = Logger(clazz = this::class, loggingPackage = LoggingPackage.DISPLAY)

    override fun startBannerRotation(
        banner: Banner,
        bannerPreloadTransaction: BannerPreloadTransaction,
        bannerDisposables: CompositeDisposable
    ) {
        // Rotation puts the banner in mediation mode, and the first refresh is handled as a reload
        // tick, so it reports a display opportunity and bumps the count.
        banner.mode = SdkMode.MEDIATION
        refreshBanner(banner, bannerPreloadTransaction, BannerRotationEvent.TIME_TO_RELOAD)
    }

    // This function orchestrates the rotation of banners.
    // It checks the current state of the refresh process and performs either a swap or cache operation.
    // The function uses the 'tryToPerformSwap' and 'tryToPerformCache' to determine the appropriate action based on the state.
    private fun refreshBanner(
        banner: Banner,
        bannerPreloadTransaction: BannerPreloadTransaction,
        bannerEvent: BannerRotationEvent
    ) {
        log.debug("displaying new banner", mapOf("type" to DISPLAY))
        // A missing disposable entry means rotation for this banner was stopped, so returning here
        // keeps late timer or cache callbacks from changing state or sending events.
        if (subscriptionsRepository.get(banner.id) == null) {
            log.info("banner rotation has been stopped", mapOf("type" to DISPLAY, "tag" to bannerPreloadTransaction.location))
            return
        }

        val (status, count) = refreshBannerStatusRepository.get(banner.id)
        var rotationCount = count
        // The count only grows on reload ticks. With stored (SwapSucceed, 3), a TIME_TO_RELOAD
        // reports an opportunity with count 3 and passes 4 onward, while CACHE_SUCCESS or
        // CACHE_FAILED leave it at 3.
        if (bannerEvent == TIME_TO_RELOAD) {
            eventBus.onNext(bannerPreloadTransaction.toDisplayOpportunityEvent(rotationCount, status))
            rotationCount += 1
        }

        // The cache step runs on the status the swap step returned, not the stored one. For
        // example, SwapSucceed on TIME_TO_RELOAD logs a display failure and yields SwapFailed,
        // whose cache step schedules the next tick and starts a cache, so Caching is saved.
        val newStatus = status.tryToPerformSwap(this, banner, bannerPreloadTransaction, bannerEvent)
            .tryToPerformCache(this, banner, bannerPreloadTransaction, bannerEvent, rotationCount)

        // This is saved last, so it overwrites any state set during the steps above, such as the
        // state enqueueRotation writes.
        setState(banner, RefreshBannerState(newStatus, rotationCount))
    }

    /** RefreshBannerStatus Actions */
    internal fun doSwap(
        banner: Banner,
        bannerPreloadTransaction: BannerPreloadTransaction,
        status: RefreshBannerStatus
    ): RefreshBannerStatus {
        if (subscriptionsRepository.get(banner.id) != null) {
            // A view-closed event is only sent when an ad was on screen, so a swap onto an empty
            // banner reports only the completion.
            if (banner.isShowingAnAd) {
                eventBus.onNext(
                    bannerPreloadTransaction.toViewClosedEvent(
                        timer.currentTimeMillis(),
                        status
                    )
                )
            }
            banner.swapBanners()
            eventBus.onNext(bannerPreloadTransaction.toViewCompletedEvent(status))

            // Without MAX in the waterfall, the next tick is scheduled here at the configured
            // reload delay; with MAX, this method sets no timer.
            if (!bannerPreloadTransaction.waterfallHasMAX()) {
                enqueueRotation(banner, bannerPreloadTransaction)
            }
        } else {
            log.info("banner rotation has been stopped", mapOf("type" to DISPLAY, "tag" to bannerPreloadTransaction.location))
        }
        // SwapSucceed is returned even when rotation was stopped, and setState then skips saving
        // it because the entry is gone.
        return SwapSucceed
    }

    internal fun doCache(
        refreshBannerStatus: RefreshBannerStatus,
        banner: Banner,
        bannerPreloadTransaction: BannerPreloadTransaction,
        rotationCount: Int
    ): RefreshBannerStatus {
        // The display call runs on the computation scheduler, and its subscription joins the
        // banner's composite disposable, so disposing that banner drops a pending result. A Fill
        // or NoFill re-enters refreshBanner as CACHE_SUCCESS or CACHE_FAILED, carrying the
        // transaction from the result; any other result is ignored.
        subscriptionsRepository.get(banner.id)?.let { bannerDisposable ->
            with(RxUtils) {
                displayBanner(
                    refreshBannerStatus,
                    bannerPreloadTransaction,
                    banner,
                    rotationCount
                ).runOnComputationReturnsOnComputation()
                    .subscribe { result ->
                        if (result is DisplayBannerResult.Fill) {
                            refreshBanner(banner, result.bannerPreloadTransaction, BannerRotationEvent.CACHE_SUCCESS)
                        } else if (result is DisplayBannerResult.NoFill) {
                            refreshBanner(banner, result.bannerPreloadTransaction, BannerRotationEvent.CACHE_FAILED)
                        }
                    }.addTo(bannerDisposable.compositeDisposable)
                    ?: run {
                        log.info("banner rotation has been stopped", mapOf("type" to DISPLAY, "tag" to bannerPreloadTransaction.location))
                    }
            }
        } ?: run {
            log.info("banner rotation has been stopped", mapOf("type" to DISPLAY, "tag" to bannerPreloadTransaction.location))
        }
        // Caching is returned at once, before the display result arrives, and that result moves
        // the state on later through refreshBanner.
        return Caching
    }

    internal fun doRestartRefresh(
        banner: Banner,
        bannerPreloadTransaction: BannerPreloadTransaction,
        count: Int
    ): RefreshBannerStatus {
        // InitialState with the given count is stored right away, then a fixed 10000 ms wait
        // replaces the configured reload delay before the next reload tick.
        enqueueRotation(
            banner,
            bannerPreloadTransaction,
            RefreshBannerState(InitialState, count),
            10000
        )
        return InitialState
    }

    /** Helper functions */
    internal fun enqueueRotation(
        banner: Banner,
        bannerPreloadTransaction: BannerPreloadTransaction,
        newState: RefreshBannerState? = null,
        delayInMillis: Long = bannerPreloadTransaction.location.bannerReloadTimeMillis().toLong()
    ) {
        // Each scheduled tick is bound to the banner's composite disposable, so disposing it
        // cancels timers that have not fired yet.
        val bannerDisposable = subscriptionsRepository.get(banner.id)
        if (bannerDisposable != null) {
            // newState is saved before the timer starts, so the stored status already reflects the
            // pending tick; null leaves the state untouched.
            if (newState != null) {
                setState(banner, newState)
            }
            with(RxUtils) {
                Observable.timer(delayInMillis, TimeUnit.MILLISECONDS)
                    .subscribe {
                        refreshBanner(banner, bannerPreloadTransaction, BannerRotationEvent.TIME_TO_RELOAD)
                    }.addTo(bannerDisposable.compositeDisposable).addToSubscriptions()
            }
        } else {
            log.warning("banner rotation has been stopped", mapOf("type" to DISPLAY, "tag" to bannerPreloadTransaction.location))
        }
    }

    /**
     * Reads the reload delay for a location from the current ads configuration, and it is
     * evaluated on each enqueueRotation call that uses the default delay.
     */
    private fun String.bannerReloadTimeMillis(): Int {
        return getAdsConfig().bannerReloadTimeInMilliseconds(this)
    }

    private fun setState(
        banner: Banner,
        refreshBannerState: RefreshBannerState
    ) {
        // For a stopped banner both storing and publishing are skipped, so late callbacks leave no
        // stored state and emit no BannerRefreshUpdateStatus.
        if (subscriptionsRepository.get(banner.id) != null) {
            refreshBannerStatusRepository.set(banner.id, refreshBannerState)
            eventBus.onNext(
                BannerRefreshUpdateStatus(
                    banner.id,
                    refreshBannerState.refreshBannerStatus
                )
            )
        }
    }

    internal fun doLogDisplayFailed(
        bannerPreloadTransaction: BannerPreloadTransaction
    ) {
        // The reason depends on connectivity at call time. Offline gives NO_INTERNET_CONNECTION
        // without marking anything, while online marks a banner no-ad occurrence and gives
        // NO_AD_AVAILABLE.
        val reason = if (!internetConnectionService.isNetworkAvailable()) {
            NO_INTERNET_CONNECTION
        } else {
            noAdAvailableService.markNoAdAvailableOccurred(BANNER)
            NO_AD_AVAILABLE
        }
        eventBus.onNext(
            bannerPreloadTransaction.toDisplayFailedEvent(
                reason = reason
            )
        )
        // Each failure is reported as a display-failed event followed by a missed-opportunity
        // event, in that order.
        eventBus.onNext(bannerPreloadTransaction.toMissedOpportunityEvent())
    }

    override fun stopBannerRotation(bannerDisposable: BannerDisposable) {
        val (banner, transaction) = bannerDisposable
        val id = banner.id
        // Only a banner whose stored status is still InitialState gets the stopped-rotation
        // failure and missed opportunity, and a missing key or any other status sends nothing.
        // This method only sends events and disposes nothing itself.
        if (refreshBannerStatusRepository.existsKey(id) && refreshBannerStatusRepository.get(id).refreshBannerStatus == InitialState) {
            eventBus.onNext(transaction.toDisplayFailedEvent(reason = BANNER_STOPPED_ROTATION))
            eventBus.onNext(transaction.toMissedOpportunityEvent())
        }
    }
}
