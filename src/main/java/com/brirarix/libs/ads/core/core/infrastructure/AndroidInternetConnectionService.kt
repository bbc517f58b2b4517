/*
 * Reports network connectivity from Android's ConnectivityManager, caching the answer and
 * re-querying it only when more than 20 seconds have passed since the last check.
 */
package com.brirarix.libs.ads.core.core.infrastructure

import android.content.Context
import android.net.ConnectivityManager

import com.brirarix.libs.ads.core.core.domain.InternetConnectionService

internal class AndroidInternetConnectionService(
    private val context: Context
) : InternetConnectionService {

    /**
     * Seconds since the epoch at the last check. For example, if checked at 100, a call at 120
     * reuses the cached value and a call at 121 re-queries.
     */
    var latestWatermark: Long = System.currentTimeMillis() / 1_000
    var isConnected = evaluateIsNetworkAvailable()

    override fun isNetworkAvailable(): Boolean {
        val watermark = System.currentTimeMillis() / 1_000
        // Re-evaluate connectivity at most every 20 seconds
        if (watermark > (latestWatermark + 20)) {
            latestWatermark = watermark
            isConnected = evaluateIsNetworkAvailable()
        }
        return isConnected
    }

    private fun evaluateIsNetworkAvailable(): Boolean {
        val cm = context.let {
            checkNotNull(it) { "Context is mandatory" }.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        }
        val activeNetwork = cm.activeNetworkInfo
        // No active network counts as disconnected, while a network that is still connecting
        // counts as connected.
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting
    }

}
