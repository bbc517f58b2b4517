package torsavik

import org.json.JSONObject

/**
 * The geo-location source: [a] is the endpoint URL (setting `torsavik.geoUrl`), [b] the last
 * answer.
 */
class GeoLocator {
    @JvmField
    var a: String = System.getProperty("torsavik.geoUrl", "http://localhost/torsavik/geolocation")

    @JvmField
    internal var b: GeoLocationResponse? = null

    internal val cachedGeoLocation: GeoLocationResponse?
        get() = b

    internal suspend fun fetchGeoLocation(): GeoLocationResponse = GeoLocationFetcher(this).fetch()

    companion object {
        /** Reads the JSON body of a geo-location answer. */
        @JvmStatic
        internal fun a(locator: GeoLocator, text: String): GeoLocationResponse {
            val json = JSONObject(text)
            return GeoLocationResponse(
                json.getString("countryCode"),
                json.optString("countryName"),
                json.optString("regionCode"),
                json.optString("regionName"),
                json.optString("cityName"),
                json.optString("timeZone"),
                json.optString("ipAddress"),
                json.optLong("timestampMilliseconds"),
            )
        }
    }
}
