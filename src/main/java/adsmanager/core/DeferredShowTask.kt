package adsmanager.core

import adsmanager.core.analytics.AdOpportunityParams
import adsmanager.core.api.AdType
import adsmanager.core.mediation.FullScreenShowExecutor
import adsmanager.core.mediation.WildAdInfo
import kotlin.jvm.internal.Ref

/** Runs the manager's full-screen show request when invoked. */
fun deferredShowTask(
    manager: WildlifeAdsManager,
    activity: Xa.i_2,
    adTypeKey: String,
    adType: AdType,
    params: AdOpportunityParams,
    callback: AdLoadHandler?,
    onAttempt: () -> Unit,
    onReady: () -> Unit,
): () -> Unit = {
    manager.showFullScreenAdIfAllowed(
        activity,
        adTypeKey,
        adType,
        params,
        callback,
        onAttempt,
        onReady,
    )
}

/** Runs the executor's close handling for a shown ad when invoked. */
fun mediationIdleClose(
    params: AdOpportunityParams,
    ad: WildAdInfo,
    executor: FullScreenShowExecutor,
    adRevenueLevel: Ref.ObjectRef<Any?>,
    onShowing: (Any?) -> Unit,
    showingState: Ref.ObjectRef<Any?>,
    pendingError: Ref.ObjectRef<Any?>,
    onPreFinish: (Any?) -> Unit,
): () -> Unit = {
    FullScreenShowExecutor.closeAndFinish(
        params,
        ad,
        executor,
        adRevenueLevel,
        onShowing,
        showingState,
        pendingError,
        onPreFinish,
    )
}
