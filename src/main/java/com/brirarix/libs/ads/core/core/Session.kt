/*
 * Tracks, per ad type, how many times an ad was shown and when it was last shown, all in memory.
 * Builds a SessionInfo snapshot from install analytics, the current user type provider and that
 * show map. saveShowForAdType updates the map, and get passes the live map along.
 */
package com.brirarix.libs.ads.core.core

import android.content.Context

import com.google.protobuf.Int32Value
import com.brirarix.libs.ads.core.core.domain.AdType
import com.brirarix.libs.ads.core.core.domain.Timer
import com.brirarix.libs.ads.core.core.domain.session.SessionInfo
import com.brirarix.libs.ads.core.core.domain.session.SessionService
import com.brirarix.libs.ads.core.core.domain.session.ShownInformation
import com.brirarix.libs.ads.core.core.domain.session.UserTypeProvider
import com.brirarix.libs.analytics.AnalyticsInfoRetriever

class Session(
    private val context: Context,
    private val timer: Timer,
    private var userTypeProvider: UserTypeProvider
) : SessionService {

    /**
     * withDefault only affects getValue, so plain indexing still returns null for a type never
     * shown; saveShowForAdType covers that case itself.
     */
    private var showsForInformation: MutableMap<AdType, ShownInformation> =
        mutableMapOf<AdType, ShownInformation>().withDefault { adType ->
            ShownInformation(adType, 0, 0L)
        }

    override fun updateUserTypeProvider(userTypeProvider: UserTypeProvider) {
        this.userTypeProvider = userTypeProvider
    }

    /**
     * The third and sixth arguments are zero-valued Int32Value wrappers and the fifth is a fixed
     * string, so these never vary between calls.
     */
    override fun get(): SessionInfo =
        SessionInfo(
            AnalyticsInfoRetriever.getFirstInstallId(context),
            AnalyticsInfoRetriever.getActivationDate(context),
            Int32Value.newBuilder().setValue(0).build(),
            AnalyticsInfoRetriever.isFirstRun(context),
            "X-X-X-X",
            Int32Value.newBuilder().setValue(0).build(),
            userTypeProvider.get(),
            showsForInformation
        )


    /**
     * Replaces the entry instead of changing it. An entry with 2 shows becomes a new
     * ShownInformation with 3 shows and the timer's current time; a type never shown starts from 0
     * and records 1.
     */
    override fun saveShowForAdType(adType: AdType) {
        showsForInformation[adType].let {
            (it ?: ShownInformation(adType, 0, 0L))
                .run {
                    showsForInformation[adType] =
                        ShownInformation(adType, shows + 1, timer.currentTimeMillis())
                }
        }

    }
}
