package adsmanager.core.mediation.wildMediation

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

internal suspend fun WildBannerAd.refreshLoop(scope: CoroutineScope) {
    while (scope.isActive) {
        // Wait for 30 seconds using coroutine delay
        delay(30_000)

        // Check if scope is still active after delay
        if (scope.isActive) {
            // Trigger refresh
            load()
        }
    }
}
