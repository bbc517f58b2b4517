/*
 * Adds a setter for each flag to the reader, with GDPR consent set through separate grant and
 * revoke calls.
 */
package com.brirarix.libs.ads.core.core.domain.regulations

interface RegulationConsentService : RegulationConsentReader {

    fun setIsApplicationChildDirected(status: Boolean)
    fun grantGDPRConsent()
    fun revokeGDPRConsent()
    fun setUserCantGiveGDPRConsent(status: Boolean)

}
