/*
 * Exposes install, session and advertising facts to Java and Kotlin callers as static methods.
 * Each one forwards straight to the matching TopazInfoRetriever call, with no caching or
 * conversion, and this object keeps no state of its own.
 */
package com.eldatec.libs.analytics

import android.content.Context
import com.localytics.android.TopazInfoRetriever

object AnalyticsInfoRetriever {
    @JvmStatic
    fun getAdvertisingId(context: Context) : String? {
        // The context argument is not passed on here, so the retriever supplies the id from its
        // own state, and the result may be null.
        return TopazInfoRetriever.getAdvertisingId()
    }

    @JvmStatic
    fun getLastAccessDate(context: Context) : String {
        return TopazInfoRetriever.getLastAccessDate(context)
    }

    @JvmStatic
    fun getActivationDate(context: Context) : String {
        return TopazInfoRetriever.getActivationDate(context)
    }

    @JvmStatic
    fun getFirstInstallId(context: Context) : String {
        return TopazInfoRetriever.getFirstInstallId(context)
    }

    @JvmStatic
    fun isFirstInstall(context: Context) : Boolean {
        return TopazInfoRetriever.isFirstInstall(context)
    }

    @JvmStatic
    fun isFirstRun(context: Context) : Boolean {
        return TopazInfoRetriever.isFirstRun(context)
    }

    @JvmStatic
    fun getSessionCount(context: Context) : Long {
        return TopazInfoRetriever.getSessionCount(context)
    }

    @JvmStatic
    fun getFirstInstallAppVersion(context: Context) : String {
        return TopazInfoRetriever.getFirstInstallAppVersion(context)
    }
}
