/*
 * Tracks whether a rewarded video unlocked its reward between a successful load and its dismissal.
 * It emits videoRewarded on unlock, or videoNotRewarded on a dismissal that had no unlock.
 */
package com.eldatec.libs.ads.adnets.inmobi

import com.eldatec.libs.ads.core.domain.providers.AdShowEvent

import io.reactivex.ObservableEmitter

class InmobiDefaultRewardHandler: InmobiRewardHandler {
    private var didRewardVideo = false

    override fun onAdLoadSucceeded() {
        didRewardVideo = false
    }

    override fun onAdDismissed(showEmitter: ObservableEmitter<AdShowEvent>) {
        if (!didRewardVideo) {
            showEmitter.onNext(AdShowEvent.videoNotRewarded())
        }
        // Reset so the next showing starts unrewarded; for example, unlock then dismiss sends only
        // videoRewarded.
        didRewardVideo = false
    }

    override fun onRewardsUnlocked(showEmitter: ObservableEmitter<AdShowEvent>) {
        didRewardVideo = true
        showEmitter.onNext(AdShowEvent.videoRewarded())
    }
}
