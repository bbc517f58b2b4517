package com.eldatec.libs.tfgads

import android.content.Context

import com.eldatec.libs.ads.core.domain.AdType
import com.eldatec.libs.ads.core.domain.Timer
import com.eldatec.libs.ads.core.domain.UserType
import com.eldatec.libs.ads.core.domain.session.SessionInfo
import com.eldatec.libs.ads.core.domain.session.SessionService
import com.eldatec.libs.ads.core.domain.session.ShownInformation
import com.eldatec.libs.analytics.AnalyticsInfoRetriever

import java.util.LinkedHashMap

/**
 * TFG Session Service that retrieves a SessionInfo object. It packages
 * various pieces of session data, including user and ad information needed to run tfgads.
 * @context: The Context of the Android application.
 * @timer: A Timer instance
 */
class TFGSession(private val context: Context, private val timer: Timer) : SessionService {

    /**
     * Stays non-paying until setPayingUser is called. PolicyWrapper applies no rules to this type.
     */
    private var payingUser = UserType.NON_PAYING_USER_USER_TYPE

    /**
     * withDefault only affects getValue. Plain get and [] still return null for an unseen type,
     * which is why saveShowForAdType supplies its own zero entry.
     */
    private var showsForInformation: MutableMap<AdType, ShownInformation> =
        LinkedHashMap<AdType, ShownInformation>().withDefault { adType ->
            ShownInformation(adType = adType, shows = 0, lastShowTimestampInMS = 0L)
        }

    /**
     * Install id, activation date and first-run flag are read again from AnalyticsInfoRetriever on
     * each call.
     */
    override fun get(): SessionInfo = SessionInfo(
        androidId = AnalyticsInfoRetriever.getFirstInstallId(context),
        activationDate = AnalyticsInfoRetriever.getActivationDate(context),
        isFirstRun = AnalyticsInfoRetriever.isFirstRun(context),
        gamdId = "X-X-X-X",
        userType = payingUser,
        showsForAdInformation = showsForInformation
    )

    /**
     * The first show of a type records shows = 1. Each show stamps the timer's current time,
     * replacing the previous timestamp.
     */
    override fun saveShowForAdType(adType: AdType) {
        showsForInformation[adType] =
            (showsForInformation[adType] ?: ShownInformation(
                adType = adType,
                shows = 0,
                lastShowTimestampInMS = 0L)).let {
                ShownInformation(
                    adType = adType,
                    shows = it.shows + 1,
                    lastShowTimestampInMS = timer.currentTimeMillis()
                )
            }
    }

    /**
     * Sets if the user is a paying user.
     *
     * @param payingUser If the user is paying or not.
     */
    override fun setPayingUser(payingUser: Boolean) {
        // Boolean true maps to PAYING_USER_USER_TYPE, false to NON_PAYING_USER_USER_TYPE.
        this.payingUser = if (payingUser) {
            UserType.PAYING_USER_USER_TYPE
        } else {
            UserType.NON_PAYING_USER_USER_TYPE
        }
    }
}
