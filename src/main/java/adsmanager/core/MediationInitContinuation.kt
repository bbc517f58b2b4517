/*
 * Suspends on the manager's mediation initialization, passing the callback straight through.
 */
package adsmanager.core

suspend fun mediationInitContinuation(manager: WildlifeAdsManager, callback: () -> Unit) {
    manager.initializeMediationSuspend(callback)
}
