/*
 * Keeps regulation flags in a repository and pushes each change to the ad providers. Construction
 * seeds the repository with the given initial statuses. Each setter writes the repository first
 * and then calls setRegulationStatus on every provider that the locator reports as initialized.
 * Getters read the repository and, when a flag was never stored, log a warning and return a fixed
 * default.
 */
package com.brirarix.libs.ads.core.core.domain.regulations

import com.brirarix.libs.ads.core.core.domain.providers.ProviderServiceLocator
import com.brirarix.libs.ads.core.core.infrastructure.log.LogType
import com.brirarix.libs.ads.core.core.infrastructure.log.Logger
import com.brirarix.libs.ads.core.core.infrastructure.log.LoggingPackage

internal class RegulationConsentServiceImplementation(
    initialConsentStatuses: Map<Regulation, Boolean>,
    private val providerServiceLocator: ProviderServiceLocator,
    private val regulationsConsentStatusRepository: RegulationsConsentStatusRepository
) : RegulationConsentService {

    private val logger = Logger(
        this,
        LoggingPackage.DOMAIN
    )

    /**
     * This runs at construction, so initial values overwrite any same keys already in the
     * repository, and providers are not notified of them.
     */
    init {
        regulationsConsentStatusRepository.putAll(initialConsentStatuses)
    }

    override fun getIsApplicationChildDirected(): Boolean {
        return getStatusForRegulation(Regulation.isApplicationChildDirected, fallback = false)
    }

    override fun setIsApplicationChildDirected(status: Boolean) {
        regulationsConsentStatusRepository.put(Regulation.isApplicationChildDirected, status)

        notifyProviders(Regulation.isApplicationChildDirected, status)
    }

    override fun getCurrentGDPRConsentStatus(): Boolean {
        // Unlike the other flags, a missing GDPR status defaults to true, so consent counts as
        // given until it is revoked.
        return getStatusForRegulation(Regulation.hasGDPRConsent, fallback = true)
    }

    override fun revokeGDPRConsent() {
        regulationsConsentStatusRepository.put(Regulation.hasGDPRConsent, false)

        notifyProviders(Regulation.hasGDPRConsent, false)
    }

    override fun grantGDPRConsent() {
        regulationsConsentStatusRepository.put(Regulation.hasGDPRConsent, true)

        notifyProviders(Regulation.hasGDPRConsent, true)
    }

    override fun getUserCantGiveGDPRConsent(): Boolean {
        return getStatusForRegulation(Regulation.isUserCantGiveGDPRConsent, fallback = false)
    }

    override fun setUserCantGiveGDPRConsent(status: Boolean) {
        regulationsConsentStatusRepository.put(
            Regulation.isUserCantGiveGDPRConsent,
            status
        )

        notifyProviders(Regulation.isUserCantGiveGDPRConsent, status)
    }

    /**
     * Only providers whose key has placements are notified, so other providers do not get this
     * change from this method.
     */
    private fun notifyProviders(regulation: Regulation, newStatus: Boolean) {
        providerServiceLocator.getAllInitialized().forEach {
            it.setRegulationStatus(regulation, newStatus)
        }
    }

    /**
     * Returns the stored value if there is one and otherwise logs a warning and returns fallback.
     * For example, an empty repository makes getCurrentGDPRConsentStatus return true.
     */
    private fun getStatusForRegulation(regulation: Regulation, fallback: Boolean): Boolean {
        val savedStatus = regulationsConsentStatusRepository.get(regulation)
        if (savedStatus != null) {
            return savedStatus
        }

        logger.warning(
            "Could not get a consent status for $regulation. We are returning $fallback as a fallback value",
            mapOf("type" to LogType.UNHANDLED_ERROR)
        )
        return fallback
    }
}
