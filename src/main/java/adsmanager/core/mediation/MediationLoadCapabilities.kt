package adsmanager.core.mediation

import adsmanager.core.internal.LoadBehavior

/**
 * Per-mediation capability flags reported by an adapter.
 *
 * - [loadBehavior]: how the load call is run.
 *
 * - [managesInternalRetry]: whether the mediation retries loads itself.
 */
data class MediationLoadCapabilities(
    val loadBehavior: LoadBehavior = LoadBehavior.HYBRID,
    val managesInternalRetry: Boolean = false,
)
