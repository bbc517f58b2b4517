/*
 * Immutable value holding one parsed geo-location lookup, with its timestamp in milliseconds.
 */
package torsavik

internal data class GeoLocationResponse(
    val countryCode: String,
    val countryName: String,
    val regionCode: String,
    val regionName: String,
    val cityName: String,
    val timeZone: String,
    val ipAddress: String,
    val timestampMilliseconds: Long,
)
