/*
 * Groups the configuration, Activity, analytics, platform wrapper and optional services that a
 * mediation adapter is built with into one immutable value.
 */
package adsmanager.core.mediation

import adsmanager.core.analytics.IAnalyticsReporter
import adsmanager.core.api.IPlatformWrapper
import adsmanager.core.api.IWildAdsMetadata
import adsmanager.core.configuration.WildAdsConfig
import adsmanager.core.internal.IMemoryMonitor
import adsmanager.core.mediation.aps.ApsController
import adsmanager.core.telemetry.AdsTelemetry
import adsmanager.core.telemetry.NoOpAdsTelemetry

import android.app.Activity

/**
 * metadata and apsController are nullable but have no default, so they must be given, even as
 * null, while telemetry falls back to NoOpAdsTelemetry and creativeGuard to null.
 */
data class MediationAdapterDeps(
    val adsConfig: WildAdsConfig,
    val memoryMonitor: IMemoryMonitor,
    val activity: Activity,
    val adsAnalytics: IAnalyticsReporter,
    val platformWrapper: IPlatformWrapper,
    val metadata: IWildAdsMetadata?,
    val apsController: ApsController?,
    val telemetry: AdsTelemetry = NoOpAdsTelemetry,
    /**
     * Shared creative guard; null when the owner composed none.
     */
    val creativeGuard: ICreativeGuard? = null,
)
