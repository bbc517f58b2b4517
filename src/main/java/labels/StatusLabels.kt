/*
 * Maps consent flow types and statuses to fixed telemetry label strings; StatusLabels gives Java a
 * static entry to the status mapping.
 */
package labels

import consent.ConsentStatus
import consent.FlowType

/** Telemetry labels of the consent flow's values. */
object StatusLabels {
    @JvmStatic
    fun labelOf(status: ConsentStatus): String = consentStatusLabel(status)
}

fun flowTypeLabel(type: FlowType): String = when (type) {
    FlowType.CONSENT -> "Consent"
    FlowType.PRIVACY_OPTIONS -> "PrivacyOptions"
}

/**
 * The when is exhaustive over the enum, so adding a status stops compilation until it gets a
 * label.
 */
fun consentStatusLabel(status: ConsentStatus): String = when (status) {
    ConsentStatus.UNKNOWN -> "Unknown"
    ConsentStatus.NOT_REQUIRED -> "NotRequired"
    ConsentStatus.REQUIRED -> "Required"
    ConsentStatus.OBTAINED -> "Obtained"
}
