/*
 * Holds player facts as typed properties, plus free keys stored and read through typed setters and
 * getters; toDictionary gives a string map view.
 */
package adsmanager.core.api

import java.util.Date

/**
 * What the game tells the SDK about the player, plus free key/value pairs.
 */
interface IWildAdsMetadata {
    var payingUser: Boolean
    var iapTotalSpendUSDCents: Int
    var playerFunnelStep: String?
    var playerCreationDate: Date?
    var segmentName: String?
    var playerSegment: Map<String, String>

    fun removeValue(key: String)

    /**
     * Each setter takes the value first and the key second, the reverse of most key/value APIs.
     */
    fun set(value: String, key: String)

    fun setInt(value: Int, key: String)

    fun setDouble(value: Double, key: String)

    fun setBool(value: Boolean, key: String)

    fun setDate(value: Date, key: String)

    fun string(key: String): String?

    fun integer(key: String): Int

    fun double_(key: String): Double

    fun bool(key: String): Boolean

    fun date(key: String): Date?

    fun removeAll()

    fun toDictionary(): Map<String, String>
}
