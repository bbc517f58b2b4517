/*
 * Storage contract for regulation flags, where get returns null when a flag was never stored.
 */
package com.brirarix.libs.ads.core.core.domain.regulations

interface RegulationsConsentStatusRepository {

    fun putAll(statuses: Map<Regulation, Boolean>)

    fun put(regulation: Regulation, consentStatus: Boolean)

    fun get(regulation: Regulation): Boolean?

    fun getAll(): Map<Regulation, Boolean>

}
