/*
 * Runs the manager's initialization with the given settings, passing null for the sixth argument,
 * and then the after-init callback, in that order.
 */
package adsmanager.core

import adsmanager.core.api.IAdsDelegate
import adsmanager.core.configuration.WildAdsConfig
import android.app.Activity

suspend fun initializeAdsContinuation(
    manager: WildlifeAdsManager,
    appId: String,
    supportedAdTypeStr: String,
    configsString: String,
    activity: Activity,
    delegate: IAdsDelegate?,
    config: WildAdsConfig,
    isTestingMode: Boolean,
    timeoutMs: Long,
    forceRefresh: Boolean,
    afterInit: () -> Unit,
) {
    // If this throws, the exception propagates and afterInit is never called.
    manager.runInitialize(
        appId,
        supportedAdTypeStr,
        configsString,
        activity,
        delegate,
        null,
        config,
        isTestingMode,
        timeoutMs,
        forceRefresh,
    )
    afterInit()
}
