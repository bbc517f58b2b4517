package adsmanager.core.api

/**
 * The host's analytics stack as the SDK sees it: install and session facts, and the channel its
 * analytics events are sent through.
 */
interface IPlatformWrapper {

    fun getFirstInstallId(): String

    fun setFirstInstallId(value: String)

    fun getActivateDateTimestamp(): Int

    fun setActivateDateTimestamp(timestamp: Int)

    fun isFirstSession(): Boolean

    fun getSessionCount(): Int

    fun setSessionCount(count: Int)

    fun sendAnalyticsEvent(name: String, parameters: Map<String, String>)
}
