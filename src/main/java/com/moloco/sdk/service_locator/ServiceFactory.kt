/*
 * Builds SDK objects on demand from an integer code, and is handed to Kotlin's lazy as the
 * initializer. invoke picks one when branch for the code, and that branch pulls its dependencies
 * from the other locators. Many branches read another locator's Lazy value, so the first access to
 * one object can trigger building a whole chain of others. The result is typed Any?, so each
 * caller casts it to the type it expects. Codes 0 to 28 have their own branches, and every other
 * code builds a ProtoService.
 */
package com.moloco.sdk.service_locator

import android.content.Context
import androidx.lifecycle.ProcessLifecycleOwner
import appcontext.ApplicationContextProvider
import cachedir.CacheDirectoryProvider
import com.google.android.gms.internal.consent_sdk.g_2
import com.moloco.sdk.acm.recorder.RecorderLocator
import com.moloco.sdk.internal.error.ErrorReportingService
import com.moloco.sdk.internal.error.api.ErrorReportingApi
import com.moloco.sdk.internal.error.crash.CrashReportMetrics
import com.moloco.sdk.internal.error.crash.CrashReporter
import com.moloco.sdk.internal.error.crash.CrashReportingConfig
import com.moloco.sdk.internal.error.crash.UncaughtCrashHandler
import com.moloco.sdk.internal.error.crash.anr.AnrDetector
import com.moloco.sdk.internal.error.crash.anr.AnrThreadWatcher
import com.moloco.sdk.internal.error.crash.data.CrashReportRepository
import com.moloco.sdk.internal.error.crash.data.local.CrashReportDb
import com.moloco.sdk.internal.error.crash.data.network.CrashReportEndpointConfig
import com.moloco.sdk.internal.error.crash.delivery.CrashReportDeliveryScheduler
import com.moloco.sdk.internal.error.crash.delivery.CrashReportUploader
import com.moloco.sdk.internal.error.crash.filters.SdkCrashFilter
import com.moloco.sdk.internal.ilrd.IlrdService
import com.moloco.sdk.internal.services.AppInfoService
import com.moloco.sdk.internal.services.AppLifecycleObserver
import com.moloco.sdk.internal.services.AppSessionService
import com.moloco.sdk.internal.services.AudioInfoService
import com.moloco.sdk.internal.services.ConnectivityService
import com.moloco.sdk.internal.services.DeviceInfoService
import com.moloco.sdk.internal.services.LifecycleAnalyticsTracker
import com.moloco.sdk.internal.services.LocaleInfoService
import com.moloco.sdk.internal.services.NetworkInfoService
import com.moloco.sdk.internal.services.ScreenInfoService
import com.moloco.sdk.internal.services.StorageInfoService
import com.moloco.sdk.internal.services.TimeProviderService
import com.moloco.sdk.internal.services.analytics.AnalyticsService
import com.moloco.sdk.internal.services.config.ConfigService
import com.moloco.sdk.internal.services.init.InitEventTracker
import com.moloco.sdk.internal.services.init.InitRequestFetcher
import com.moloco.sdk.internal.services.init.InitResponseCache
import com.moloco.sdk.internal.services.init.InitService
import com.moloco.sdk.internal.services.proto.ProtoService
import com.moloco.sdk.internal.services.usertracker.UserTrackerService
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.media.MediaCacheRepository
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.media.MediaConfig
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.media.MediaConfigDefaults
import com.moloco.sdk.xenoss.sdkdevkit.android.persistenttransport.PersistentHttpService
import com.moloco.sdk.xenoss.sdkdevkit.android.persistenttransport.PersistentTransportLocator
import com.moloco.sdk.xenoss.sdkdevkit.android.persistenttransport.PersistentWorkScheduler
import crashconfig.CrashConfigParser
import crashpipeline.CrashReportPipeline
import crashstorage.CrashReportLocalDataSource
import dependency.LazyDependency
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import processinfo.ProcessInfoReader
import providers.MediaCacheService
import runtime.RuntimeProvider
import transport.ServiceHttpClient

/**
 * Builds the SDK service selected by [type]; serves as a lazy initializer.
 */
class ServiceFactory(val type: Int) : () -> Any? {

    /**
     * Each call runs its branch again and builds new objects, except where a branch returns a
     * value owned elsewhere (codes 6, 15 and 26). Wrapped in lazy, it runs only on the first read
     * of value.
     */
    override fun invoke(): Any? = when (type) {
        // Reading analyticsService.value builds the analytics service on first use, so it is
        // always ready before the tracker is made.
        0 -> LifecycleAnalyticsTracker(
            AnalyticsLocator.analyticsService.value as AnalyticsService,
            CoreServiceLocator.timeProviderService()
        )

        // The observer is given the process-wide lifecycle together with the shared tracker from
        // AnalyticsLocator, not a new tracker.
        1 -> AppLifecycleObserver(
            ProcessLifecycleOwner.get().lifecycle,
            AnalyticsLocator.lifecycleAnalyticsTracker.value as LifecycleAnalyticsTracker
        )

        // Errors are sent through a ServiceHttpClient that combines the time provider, the shared
        // persistent HTTP service and ErrorReportingApi.INSTANCE.
        2 -> ErrorReportingService(
            ConfigLocator.configService(),
            ServiceHttpClient(
                CoreServiceLocator.timeProviderService(),
                PersistentTransportLocator.persistentHttpService.value as PersistentHttpService,
                ErrorReportingApi.INSTANCE
            )
        )

        // Every branch that needs a Context gets it the same way, by calling
        // ApplicationContextProvider.get(null).
        3 -> IlrdService(ApplicationContextProvider.get(null))

        4 -> ConfigService()

        5 -> RuntimeProvider.provide()

        // Returns the reporter held by CrashReportingLocator instead of making a new one. That
        // keeps every user of code 6 on the same instance.
        6 -> CrashReportingLocator.crashReporter.value as CrashReporter

        // The pipeline has a single filter. ServiceFactory(6) is passed without being invoked, so
        // the CrashReporter is not resolved while the handler itself is being built.
        7 -> {
            val filters = listOf(SdkCrashFilter())
            UncaughtCrashHandler(
                CrashReportPipeline(
                    filters,
                    ServiceHttpClient(
                        CoreServiceLocator.timeProviderService(),
                        PersistentTransportLocator.persistentHttpService.value as PersistentHttpService,
                        ServiceFactory(6)
                    ),
                    RecorderLocator.recorder(),
                    10
                )
            )
        }

        // Falls back to the default crash reporting config when it can't be read
        8 -> {
                // runCatching also catches failures from the ConfigLocator.configService() call,
                // not only from parsing. Either kind of failure gives
                // CrashReportingConfig.DEFAULT.
                runCatching { CrashConfigParser.parse(ConfigLocator.configService()) }
                        .getOrElse { CrashReportingConfig.DEFAULT }
        }

        // Local crash reports go through the DAO taken from CrashReportDb.getInstance. The shared
        // crashDependencyFactory is passed in unwrapped.
        9 -> CrashReportRepository(
            CrashReportLocalDataSource(
                CrashReportDb.getInstance(ApplicationContextProvider.get(null)).crashReportDao()
            ),
            CrashReportingLocator.crashDependencyFactory
        )

        // Reading crashReportRepository.value builds the repository first, so the scheduler and
        // the other crash components share that one instance.
        10 -> CrashReportDeliveryScheduler(
            PersistentWorkScheduler(ApplicationContextProvider.get(null)),
            CrashReportingLocator.crashReportRepository.value as CrashReportRepository
        )

        11 -> {
            val repository = CrashReportingLocator.crashReportRepository.value as CrashReportRepository
            // The endpoint config is cast as nullable. When it is null, ?.url turns into null and
            // that null is passed on.
            val endpoint = g_2(
                HttpClientLocator.httpClient(),
                (CrashReportingLocator.crashReportEndpointConfig.value as CrashReportEndpointConfig?)?.url
            )
            val connectivityService = DeviceInfoLocator.connectivityService.value as ConnectivityService
            val metrics = CrashReportingLocator.crashReportMetrics.value as CrashReportMetrics
            // ServiceFactory(15) is passed without being invoked, so the app version is read only
            // when the uploader calls it. The two method references are bound to the connectivity
            // and metrics instances taken above.
            CrashReportUploader(
                repository,
                endpoint,
                ServiceFactory(15),
                connectivityService::isNetworkAvailable,
                CrashReportingLocator.crashDependencyFactory,
                metrics::recordReportOutcome
            )
        }

        // Metrics are recorded into RecorderLocator's recorder. The uploader, the ANR detector and
        // the reporter all get this same instance through crashReportMetrics.
        12 -> CrashReportMetrics(RecorderLocator.recorder())

        // The detector uses the same repository, metrics and dependency factory as the uploader,
        // so reports and outcomes from ANRs and from crashes end up in the same place.
        13 -> AnrDetector(
            MediaCacheService(ApplicationContextProvider.get(null), 27),
            ProcessInfoReader(ApplicationContextProvider.get(null), false),
            AnrThreadWatcher(),
            CrashReportingLocator.crashReportRepository.value as CrashReportRepository,
            CrashReportingLocator.crashReportMetrics.value as CrashReportMetrics,
            CrashReportingLocator.crashDependencyFactory
        )

        // Building the reporter reads the repository, scheduler, uploader, metrics and ANR
        // detector lazies, so it can set off codes 9 to 13 through their locators. Only in this
        // branch is crashDependencyFactory wrapped in LazyDependency.
        14 -> CrashReporter(
            ApplicationContextProvider.get(null),
            LazyDependency(CrashReportingLocator.crashDependencyFactory),
            CrashReportingLocator.crashReportRepository.value as CrashReportRepository,
            CrashReportingLocator.crashReportDeliveryScheduler.value as CrashReportDeliveryScheduler,
            CrashReportingLocator.crashReportUploader.value as CrashReportUploader,
            ConfigLocator.configService(),
            DeviceInfoLocator.appInfoService(),
            DeviceInfoLocator.deviceInfoService(),
            DeviceInfoLocator.audioInfoService.value as AudioInfoService,
            CoreServiceLocator.appSessionService.value as AppSessionService,
            UserTrackerLocator.userTrackerService.value as UserTrackerService,
            CrashReportingLocator.crashReportMetrics.value as CrashReportMetrics,
            CrashReportingLocator.anrDetector.value as AnrDetector
        )

        // Returns a version value, not a service. Code 11 reaches it through ServiceFactory(15).
        15 -> DeviceInfoLocator.appInfoService().appInfo().version

        // Codes 16 to 22 each build a separate device-info service from the application context
        // alone.
        16 -> AppInfoService(ApplicationContextProvider.get(null))
        17 -> DeviceInfoService(ApplicationContextProvider.get(null))
        18 -> ScreenInfoService(ApplicationContextProvider.get(null))
        19 -> AudioInfoService(ApplicationContextProvider.get(null))
        20 -> LocaleInfoService(ApplicationContextProvider.get(null))
        21 -> NetworkInfoService(ApplicationContextProvider.get(null))
        22 -> StorageInfoService(ApplicationContextProvider.get(null))

        // Init events are sent over the shared persistent HTTP service.
        23 -> InitEventTracker(PersistentTransportLocator.persistentHttpService.value as PersistentHttpService)

        // The fetcher gathers device, app, user tracker and session data and sends it with the
        // shared HTTP client.
        24 -> InitRequestFetcher(
                DeviceInfoLocator.deviceInfoService(),
                DeviceInfoLocator.appInfoService(),
                UserTrackerLocator.userTrackerService.value as UserTrackerService,
                HttpClientLocator.httpClient(),
                CoreServiceLocator.appSessionService.value as AppSessionService
            )

        // Init responses are cached in the private SharedPreferences file "moloco_sdk_init_cache",
        // with the work done on Dispatchers.IO. Each call makes a new scope whose SupervisorJob
        // keeps one failed child from cancelling the others.
        25 -> InitService(
            InitLocator.initRequestFetcher.value as InitRequestFetcher,
            InitResponseCache(
                ApplicationContextProvider.get(null).getSharedPreferences(
                    "moloco_sdk_init_cache",
                    Context.MODE_PRIVATE
                ),
                Dispatchers.IO
            ),
            CoroutineScope(Dispatchers.IO + SupervisorJob())
        )

        // Falls back to MediaConfigDefaults.DEFAULT when no MediaConfig is found, and casts the
        // result back to MediaConfig.
        26 -> ConfigLocator.configService()
            .getConfig(MediaConfig::class.java, MediaConfigDefaults.DEFAULT) as MediaConfig

        // The dependencies are read into locals once and then put onto a new g_2 instance with
        // apply.
        27 -> {
            val mediaConfig = MediaLocator.mediaConfig()
            val connectivityService = DeviceInfoLocator.connectivityService.value as ConnectivityService
            val errorReportingService = AnalyticsLocator.errorReportingService()
            val httpClient = HttpClientLocator.httpClient()
            val mediaDownloader = g_2().apply {
                a = mediaConfig
                b = connectivityService
                c = errorReportingService
                d_4 = httpClient
            }
            // The repository calls mediaConfig(), connectivityService and errorReportingService()
            // a second time for its own ServiceHttpClient. The downloader configured above is
            // passed alongside that client.
            MediaCacheRepository(
                MediaLocator.mediaConfig(),
                ServiceHttpClient(
                    DeviceInfoLocator.connectivityService.value as ConnectivityService,
                    AnalyticsLocator.errorReportingService(),
                    HttpClientLocator.httpClient()
                ),
                mediaDownloader,
                CacheDirectoryProvider(ApplicationContextProvider.get(null), false)
            )
        }

        // Code 28 builds a new TimeProviderService with no arguments.
        28 -> TimeProviderService()

        else -> ProtoService()
    }
}
