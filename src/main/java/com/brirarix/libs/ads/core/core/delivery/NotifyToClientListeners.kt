/*
 * Relays domain events to the app's ad listeners. Events that implement Notificable are converted
 * into notification events. The listener is then picked first by the event's ad type and then by
 * its event name, and it is called with the event's tag.
 */
package com.brirarix.libs.ads.core.core.delivery

import com.brirarix.libs.ads.core.core.domain.AdType
import com.brirarix.libs.ads.core.core.domain.events.DomainEvent
import com.brirarix.libs.ads.core.core.domain.events.Notificable
import com.brirarix.libs.ads.core.core.domain.listeners.AdListenersRepository
import io.reactivex.Observable

class NotifyToClientListeners(
    private val domainEventObservable: Observable<DomainEvent>,
    private val adListenersRepository: AdListenersRepository
) {

    /**
     * Each call adds one more subscription. The Disposable is not kept, so the subscription stays
     * until the observable ends.
     */
    operator fun invoke() {
        domainEventObservable.subscribe {
            if (it is Notificable) {
                sendEvent(it)
            }
        }
    }

    private fun sendEvent(notifiable: Notificable) {
        val eventParams = notifiable.toNotificationEvent()
        val eventName = eventParams.type
        val adType = eventParams.params.adType
        val adLocation = eventParams.params.tag

        // Ad types other than these three are dropped. An event name with no entry in the chosen
        // selector map is skipped by the safe call.
        when (adType) {
            AdType.INTERSTITIAL -> adListenersRepository.interstitialListenerSelector[eventName]?.call(adLocation)
            AdType.BANNER -> adListenersRepository.bannerListenerSelector[eventName]?.call(adLocation)
            AdType.REWARDED_VIDEO -> adListenersRepository.rewardedListenerSelector[eventName]?.call(adLocation)
            else -> {}
        }
    }
}
