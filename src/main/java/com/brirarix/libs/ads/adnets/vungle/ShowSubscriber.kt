/*
 * Runs the test-mode show once per subscription: it logs, resolves the placement from the
 * provider, then posts a ShowRunnable holding the provider, emitter and placement to the UI
 * thread.
 */
package com.brirarix.libs.ads.adnets.vungle

import android.app.Activity
import android.content.Context
import com.brirarix.libs.ads.core.domain.AdType
import com.brirarix.libs.ads.core.domain.providers.AdShowEvent
import com.brirarix.libs.ads.core.infrastructure.log.LogType
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

/**
 * Logs the test-mode show and shows the test placement for the ad type
 * on the activity's UI thread.
 */
internal class ShowSubscriber(private val provider: VungleProviderTestMode,
                              private val adType: AdType,
                              private val context: Context)
    : ObservableOnSubscribe<AdShowEvent> {

    override fun subscribe(emitter: ObservableEmitter<AdShowEvent>) {
        provider.log.debug("[Test Mode] show", mapOf(
                "type" to LogType.AD_NET,
                "adType" to adType
        ))

        // Resolved on the subscribing thread before posting; context must be an Activity, or the
        // cast below throws and Observable.create passes it to the observer as an error.
        val placementId = provider.getTestPlacementFor(adType)

        (context as Activity).runOnUiThread(
            ShowRunnable(
                provider,
                emitter,
                placementId
            )
        )
    }
}
