/*
 * Forwards the adapter's privacy, test-mode, initialization and ad-creation requests directly to
 * the MyTarget SDK's static managers and ad constructors, and holds no state itself.
 */
package com.brirarix.libs.ads.adnets.mytarget

import android.content.Context

import com.my.target.ads.InterstitialAd
import com.my.target.ads.RewardedAd
import com.my.target.common.MyTargetConfig
import com.my.target.common.MyTargetManager
import com.my.target.common.MyTargetPrivacy
import com.brirarix.libs.ads.core.domain.regulations.CoppaStatus
import com.brirarix.libs.ads.core.domain.regulations.GDPRConsent

internal class DefaultMyTargetBridge : MyTargetBridge {

    override fun getBidderToken(context: Context): String {
        return MyTargetManager.getBidderToken(context)
    }

    override fun setGdprConsent(value: GDPRConsent) {
        // Only a definite grant or refusal is passed on; any other consent value leaves the SDK's
        // current consent setting untouched.
        when (value) {
            GDPRConsent.GRANTED -> MyTargetPrivacy.setUserConsent(true)
            GDPRConsent.NOT_GRANTED -> MyTargetPrivacy.setUserConsent(false)
            else -> {}
        }
    }

    override fun setIsUserAgeRestricted(value: CoppaStatus) {
        // Only CHILD_TREATMENT_TRUE marks the user as age restricted; every other status,
        // including an unknown one, sends false.
        MyTargetPrivacy.setUserAgeRestricted(value == CoppaStatus.CHILD_TREATMENT_TRUE)
    }

    override fun addDeviceToTestMode(deviceIdentifier: String) {
        // Each call builds a fresh config that lists just this one device and hands it to
        // setSdkConfig.
        val config = MyTargetConfig.Builder()
                .withTestDevices(deviceIdentifier)
                .build()
        MyTargetManager.setSdkConfig(config)
    }

    override fun initializeMyTargetSDK(context: Context) {
        MyTargetManager.initSdk(context)
    }

    override fun createInterstitialAd(slotId: Int, context: Context): InterstitialAd {
        return InterstitialAd(slotId, context)
    }

    override fun createRewardedAd(slotId: Int, context: Context): RewardedAd {
        return RewardedAd(slotId, context)
    }

}
