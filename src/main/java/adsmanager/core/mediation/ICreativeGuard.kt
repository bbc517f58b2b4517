package adsmanager.core.mediation

import adsmanager.core.api.AdType

/**
 * Watches shown creatives for ones to block (App Harbr when it is linked).
 */
interface ICreativeGuard {

    /** How long a load waits for the guard, in milliseconds. */
    val loadDeadlineMs: Long

    fun monitors(adType: AdType): Boolean

    fun verdict(adType: AdType, adObject: Any): CreativeVerdict

    fun watchBanner(adView: Any, adUnitId: String, listener: Any, observer: CreativeObserver)

    fun watchFullScreen(adType: AdType, adObject: Any, adUnitId: String, listener: Any, observer: CreativeObserver): Any

    fun unwatch(adType: AdType, adObject: Any)
}
