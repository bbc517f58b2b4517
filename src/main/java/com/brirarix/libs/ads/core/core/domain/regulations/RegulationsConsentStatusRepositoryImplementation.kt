/*
 * Keeps the flags in a plain in-memory map that lasts only as long as this instance.
 */
package com.brirarix.libs.ads.core.core.domain.regulations

internal class RegulationsConsentStatusRepositoryImplementation : RegulationsConsentStatusRepository {
    private val regulationStatuses = mutableMapOf<Regulation, Boolean>()

    override fun put(regulation: Regulation, consentStatus: Boolean) {
        regulationStatuses[regulation] = consentStatus
    }

    /**
     * Later entries overwrite existing keys, and keys absent from statuses keep their values.
     */
    override fun putAll(statuses: Map<Regulation, Boolean>) {
        statuses.entries.forEach {
            regulationStatuses[it.key] = it.value
        }
    }

    override fun get(regulation: Regulation): Boolean? {
        return regulationStatuses[regulation]
    }


    /**
     * Returns the live mutable map rather than a copy, so later puts show through it.
     */
    override fun getAll(): Map<Regulation, Boolean> {
        return regulationStatuses
    }
}
