/*
 * Snapshots per-session ad impression counters and the consent flag into an immutable value, then
 * flattens it to string pairs. The factory in the companion reads ImpressionSessionTracker and
 * ConsentManager at call time, so later impressions don't change a snapshot already taken.
 * getDictionary renders each field with toString under snake_case keys.
 */
package adsmanager.core.analytics

import adsmanager.core.api.AdType
import adsmanager.core.internal.utils.ConsentManager
import adsmanager.core.mediation.ImpressionSessionTracker

data class SessionViewStats(
    val millisecondsSinceSessionLastImpression: Long,
    val millisecondsSinceSessionLastVideoImpression: Long,
    val sessionBannerViews: Int,
    val sessionInterstitialViews: Int,
    val sessionRewardedViews: Int,
    val userConsent: Boolean,
) {

    /**
     * Only the time-since-last-impression field depends on adType; the three view counts are
     * always read for banner, interstitial and rewarded, whatever type is passed.
     */
    companion object {
        /** Takes a snapshot of the current session's impression counters and consent state. */
        fun capture(adType: AdType) = SessionViewStats(
            millisecondsSinceSessionLastImpression = ImpressionSessionTracker.millisecondsSinceSessionLastImpression(
                adType
            ),
            millisecondsSinceSessionLastVideoImpression = ImpressionSessionTracker.millisecondsSinceSessionLastVideoImpression(),
            sessionBannerViews = ImpressionSessionTracker.sessionViewCount(AdType.BANNER),
            sessionInterstitialViews = ImpressionSessionTracker.sessionViewCount(AdType.INTERSTITIAL),
            sessionRewardedViews = ImpressionSessionTracker.sessionViewCount(AdType.REWARDED),
            userConsent = ConsentManager.getUserConsent(),
        )
    }

    /**
     * Adds a derived session_video_views key equal to interstitial plus rewarded views, so 2 and 3
     * give "5"; the consent flag renders as "true" or "false".
     */
    fun getDictionary(): Map<String, String> = mapOf(
        "milliseconds_since_session_last_impression" to millisecondsSinceSessionLastImpression.toString(),
        "milliseconds_since_session_last_video_impression" to millisecondsSinceSessionLastVideoImpression.toString(),
        "session_banner_views" to sessionBannerViews.toString(),
        "session_interstitial_views" to sessionInterstitialViews.toString(),
        "session_rewarded_views" to sessionRewardedViews.toString(),
        "session_video_views" to (sessionInterstitialViews + sessionRewardedViews).toString(),
        "user_consent" to userConsent.toString()
    )
}
