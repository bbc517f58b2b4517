/*
 * Reports a granted GDPR consent to the analytics manager as a UserDataConsent event.
 */
package app.analytics2

import com.eldatec.libs.gdpr.GDPRHelper
import com.eldatec.libs.gdpr.OnShouldAskForConsentListener

internal class GdprConsentListener(private val manager: AnalyticsManager2) : OnShouldAskForConsentListener {

    override fun shouldAskForConsentUpdated(value: Boolean) {
    }

    override fun gdprConsentStatusUpdated(status: GDPRHelper.ConsentStatus) {
        // Other statuses log nothing; the event is queued if analytics has not started.
        if (status == GDPRHelper.ConsentStatus.Granted) {
            manager.logEvent(
                "UserDataConsent",
                mapOf("type" to "AdvertisingIDForTargetedAds")
            )
        }
    }
}
