package com.brirarix.libs.ads.core.core.domain

/**
 * Reports whether a network connection is available.
 */
interface InternetConnectionService {
    /**
     * Result is a snapshot; this interface gives no change notification.
     */
    fun isNetworkAvailable(): Boolean
}
