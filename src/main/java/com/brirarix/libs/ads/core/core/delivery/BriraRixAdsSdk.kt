/*
 * The public contract of the ads SDK. It covers an RxJava initialization step, calls that show or
 * stop interstitial, rewarded and banner ads by tag, and readiness checks by location. It also
 * sets GDPR and child-directed flags and registers listeners, ad policies, analytics and a user
 * type provider. SdkProxy implements it by forwarding each call to another implementation.
 */
package com.brirarix.libs.ads.core.core.delivery

import com.brirarix.libs.ads.core.core.domain.Analytics
import com.brirarix.libs.ads.core.core.domain.banner.BannerContainer
import com.brirarix.libs.ads.core.core.domain.policies.AdPolicy
import com.brirarix.libs.ads.core.core.domain.session.UserTypeProvider
import io.reactivex.Completable

interface BriraRixAdsSdk {

    fun initialize(): Completable

    fun showInterstitial(tag: String)

    fun showRewarded(tag: String)

    fun showBanner(tag: String, bannerContainer: BannerContainer)

    fun stopBanner(tag: String, bannerContainer: BannerContainer)

    fun stop()

    fun isRewardedReadyToShow(location: String): Boolean

    fun isInterstitialReadyToShow(location: String): Boolean

    fun setHasGDPRConsent(status: Boolean)

    fun setUserCantGiveGDPRConsent(status: Boolean)

    fun setIsApplicationChildDirected(childDirectedTreatment: Boolean)

    fun addBannerListener(listener: BannerEventListener)

    fun addInterstitialListener(listener: InterstitialEventListener)

    fun addRewardedListener(listener: RewardedEventListener)

    fun addAdPolicy(policy: AdPolicy)

    fun addAnalytics(analytics: Analytics)

    fun updateUserTypeProvider(userTypeProvider: UserTypeProvider)
}
