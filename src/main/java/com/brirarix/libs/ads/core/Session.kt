/*
 * Holds the ad library's per-session state and builds SessionInfo snapshots from it. The user type
 * provider and the custom segmentation tags can be replaced at runtime. A change in either posts
 * CadsConfigForceReload on the event bus before the new value is stored. get() combines tracker
 * data and days since activation with the current tags and two per-ad-type maps. saveShowForAdType
 * and updateLastViewRequestForAdType fill those maps.
 */
package com.brirarix.libs.ads.core

import android.content.Context
import com.brirarix.ads.AnalyticsTracker
import com.brirarix.libs.ads.core.domain.AdType
import com.brirarix.libs.ads.core.domain.UserType
import com.brirarix.libs.ads.core.domain.events.CadsConfigForceReload
import com.brirarix.libs.ads.core.domain.events.EventBus
import com.brirarix.libs.ads.core.domain.events.ViewEventContext
import com.brirarix.libs.ads.core.domain.session.LastViewRequest
import com.brirarix.libs.ads.core.domain.session.SessionInfo
import com.brirarix.libs.ads.core.domain.session.SessionService
import com.brirarix.libs.ads.core.domain.session.ShownInformation
import com.brirarix.libs.ads.core.domain.session.UserTypeProvider
import com.brirarix.libs.ads.core.infrastructure.device.time.Timer
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.LinkedHashMap
import java.util.Locale
import java.util.SimpleTimeZone
import java.util.concurrent.TimeUnit
import kotlin.math.abs

class Session(
    private val context: Context,
    private val timer: Timer,
    private var userTypeProvider: UserTypeProvider,
    private var customSegmentationTags: Set<String>,
    var extraInfo: Map<String, Any>,
    private val eventBus: EventBus,
    private val tracker: AnalyticsTracker
) : SessionService {

    /**
     * withDefault only affects getValue reads, not plain get, so saveShowForAdType supplies its
     * own zeroed fallback.
     */
    private var showsForInformation: MutableMap<AdType, ShownInformation> =
        LinkedHashMap<AdType, ShownInformation>().withDefault { ShownInformation(it, 0, 0L) }
    private var lastViewRequestByAdType: MutableMap<AdType, LastViewRequest> =
        LinkedHashMap<AdType, LastViewRequest>().withDefault { LastViewRequest(it, 0L, ViewEventContext()) }

    override fun updateUserTypeProvider(userTypeProvider: UserTypeProvider) {
        // Compares the old and new providers' user types at call time, so a provider that returns
        // the same type is swapped in without a reload.
        val hasChangedUserType = this.userTypeProvider.get() != userTypeProvider.get()
        if (hasChangedUserType) {
            eventBus.onNext(CadsConfigForceReload())
        }
        this.userTypeProvider = userTypeProvider
    }

    override fun updateCustomSegmentationTags(tags: Set<String>) {
        // Set equality compares contents, so the same tags passed in a new set or in a different
        // order do not force a reload.
        if (this.customSegmentationTags != tags) {
            eventBus.onNext(CadsConfigForceReload())
        }
        this.customSegmentationTags = tags
    }

    override fun get(): SessionInfo {
        val firstInstallId = tracker.firstInstallId(context)
        val activationDate = tracker.activationDate(context)
        val firstRun = tracker.firstRun(context)

        return SessionInfo(
            firstInstallId = firstInstallId,
            activationDate = activationDate,
            daysActive = getDaysActive(activationDate),
            firstRun = firstRun,
            launchCache = "X-X-X-X",
            sessionCount = tracker.sessionCount(context).toInt(),
            userType = userTypeProvider.get(),
            customSegmentationTags = getCustomSegmentationTags(),
            showsForInformation = showsForInformation,
            lastViewRequestByAdType = lastViewRequestByAdType,
            extraInfo = extraInfo
        )
    }

    /**
     * Whole days between now and activation. TimeUnit.convert truncates, so 36 hours gives 1, and
     * abs makes a future activation date count as positive days.
     */
    private fun getDaysActive(activationDateString: String): Int {
        val currentDate = Date()
        val initDate = parseDate(activationDateString)

        val differenceInMillis = abs(currentDate.time - initDate.time)
        val daysString = String.format(
            Locale.US, "%d",
            TimeUnit.DAYS.convert(differenceInMillis, TimeUnit.MILLISECONDS)
        )
        return Integer.parseInt(daysString)
    }

    /**
     * Reads yyyy-MM-dd as UTC midnight. An unparseable string falls back to the current time,
     * which makes daysActive 0.
     */
    private fun parseDate(date: String): Date {
        val format = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        format.timeZone = SimpleTimeZone(SimpleTimeZone.UTC_TIME, "UTC")

        return try {
            format.parse(date)
        } catch (e: ParseException) {
            null
        } ?: Date()
    }

    /**
     * Keeps the tags unchanged when the user type is INVALID_USER_TYPE or any user type's tracking
     * value is already present. Otherwise it returns a new set with the current type's tracking
     * value added, and the stored tags stay unchanged.
     */
    private fun getCustomSegmentationTags(): Set<String> {
        val userType = userTypeProvider.get()

        return customSegmentationTags.takeIf {
            userType == UserType.INVALID_USER_TYPE ||
                    UserType.values()
                        .map { it.toTrackingValue() }
                        .any { customSegmentationTags.contains(it) }
        } ?: customSegmentationTags.plus(userType.toTrackingValue())
    }

    /**
     * The first show of a type starts from a zero count, so its count becomes 1. Each show stores
     * the timer's current time as the last-shown stamp.
     */
    override fun saveShowForAdType(adType: AdType) {
        val shownInformation: ShownInformation = this.showsForInformation[adType]
            ?: ShownInformation(adType, 0, 0L)

        this.showsForInformation[adType] = ShownInformation(
            adType,
            shownInformation.shows + 1,
            timer.currentTimeMillis()
        )
    }

    /**
     * Replaces any earlier request for this ad type. The timestamp comes from the caller, not from
     * the timer.
     */
    override fun updateLastViewRequestForAdType(adType: AdType, viewEventContext: ViewEventContext, timeStamp: Long) {
        this.lastViewRequestByAdType[adType] = LastViewRequest(
            adType, timeStamp, viewEventContext
        )
    }
}
