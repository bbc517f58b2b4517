/*
 * Fetches geo-location data with one blocking GET on URL(locator.a), turns a 200 body into a
 * GeoLocationResponse through GeoLocator.a and assigns it to the locator before returning it.
 * Every failure surfaces as TorsaVikSignalException, and the connection is disconnected in every
 * case.
 */
package torsavik

import java.net.HttpURLConnection
import java.net.URL

internal class GeoLocationFetcher(private val locator: GeoLocator) {

    suspend fun fetch(): GeoLocationResponse {
        val url = URL(locator.a)
        val connection = url.openConnection() as HttpURLConnection

        return try {
            connection.apply {
                requestMethod = "GET"
                connectTimeout = 10000
                readTimeout = 10000
            }

            val responseCode = connection.responseCode
            if (responseCode == HttpURLConnection.HTTP_OK) {
                val responseText =
                    connection.inputStream.bufferedReader().use { it.readText() }
                val result = GeoLocator.a(locator, responseText)
                // Assigned only on success, so a failed fetch leaves the locator's previous value
                // untouched.
                locator.b = result
                result
            } else {
                throw TorsaVikSignalException(
                    "HTTP $responseCode: ${connection.responseMessage}",
                    null
                )
            }
        } catch (e: TorsaVikSignalException) {
            // HTTP errors thrown above pass through unchanged instead of being wrapped.
            throw e
        } catch (e: Exception) {
            // Any other failure is wrapped, so callers only need to catch
            // TorsaVikSignalException.
            throw TorsaVikSignalException("Geo-location request failed", e)
        } finally {
            connection.disconnect()
        }
    }
}
