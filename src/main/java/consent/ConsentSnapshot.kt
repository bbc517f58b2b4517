/*
 * Holds one set of consent values; every field but publisherRestrictions is nullable, and
 * data-class equality compares all of them.
 */
package consent

internal data class ConsentSnapshot(
    val cmpSdkId: Int?,
    val cmpSdkVersion: Int?,
    val gdprApplies: Int?,
    val tcString: String?,
    val additionalConsent: String?,
    val purposeConsents: String?,
    val purposeLegitimateInterests: String?,
    val vendorConsents: String?,
    val vendorLegitimateInterests: String?,
    val specialFeaturesOptIns: String?,
    val publisherRestrictions: LinkedHashMap<*, *>,
)
