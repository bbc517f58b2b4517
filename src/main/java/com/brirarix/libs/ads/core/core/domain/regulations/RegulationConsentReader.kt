/*
 * Read-only view of the child-directed, GDPR consent and cannot-consent flags.
 */
package com.brirarix.libs.ads.core.core.domain.regulations

interface RegulationConsentReader {
    fun getIsApplicationChildDirected(): Boolean
    fun getCurrentGDPRConsentStatus(): Boolean
    fun getUserCantGiveGDPRConsent(): Boolean
}
