package adsmanager.core.mediation.max

import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxReward
import com.applovin.mediation.MaxRewardedAdListener

/**
 * Creative-check tap for rewarded ads; additionally forwards
 * [onUserRewarded] to the wrapped listener.
 */
class MaxRewardedCreativeCheckTap(
    private val wrapper: MaxRewardedAdListener,
    onRawAdLoaded: (MaxAd) -> Unit,
) : MaxCreativeCheckTap(wrapper, onRawAdLoaded), MaxRewardedAdListener {
    /**
     * The reward callback is forwarded unchanged. The other callbacks go through
     * MaxCreativeCheckTap.
     */
    override fun onUserRewarded(ad: MaxAd, reward: MaxReward) = wrapper.onUserRewarded(ad, reward)
}
