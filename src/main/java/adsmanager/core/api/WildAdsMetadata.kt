/*
 * Holds player attributes plus a thread-safe map of typed custom values, and flattens both into a
 * string map for reporting. Typed setters store a value under a key. Getters cast it back and fall
 * back to 0, 0.0, false or null when the key is absent or holds another type. toDictionary writes
 * the fixed fields first, then custom entries, so a custom key such as "paying_user" overrides the
 * built-in value. Changing payingUser calls onPayingUserChanged.
 */
package adsmanager.core.api

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.ConcurrentHashMap

public class WildAdsMetadata public constructor() : IWildAdsMetadata {
    public override var payingUser: Boolean = false
        set(value) {
            // Compare before assigning so the callback runs only on a real change; setting true
            // twice in a row calls it once.
            val changed = field != value
            field = value
            if (changed) onPayingUserChanged?.invoke()
        }
    public override var iapTotalSpendUSDCents: Int = 0
    public override var playerFunnelStep: String? = null
    public override var playerCreationDate: Date? = null
    public override var segmentName: String? = null
    public override var playerSegment: Map<String, String> = emptyMap()

    private val customValues = ConcurrentHashMap<String, Any>()
    internal var onPayingUserChanged: (() -> Unit)? = null
    /**
     * Built on first use and shared by toDictionary and stringValue; output is in UTC, so epoch 0
     * formats as "1970-01-01T00:00:00Z".
     */
    private val iso8601Formatter: SimpleDateFormat by lazy {
        SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US).apply {
            timeZone = TimeZone.getTimeZone("UTC")
        }
    }

    override fun removeValue(key: String) {
        customValues.remove(key)
    }

    override fun set(value: String, key: String) {
        customValues.put(key, value)
    }

    override fun setInt(value: Int, key: String) {
        customValues.put(key, value)
    }

    override fun setDouble(value: Double, key: String) {
        customValues.put(key, value)
    }

    override fun setBool(value: Boolean, key: String) {
        customValues.put(key, value)
    }

    override fun setDate(value: Date, key: String) {
        customValues.put(key, value)
    }

    override fun string(key: String): String? {
        return customValues[key] as? String
    }

    /**
     * After setDouble(2.5, "k"), integer("k") returns 0, because the stored Double does not cast
     * to Int.
     */
    override fun integer(key: String): Int {
        return (customValues[key] as? Int) ?: 0
    }

    override fun double_(key: String): Double {
        return (customValues[key] as? Double) ?: 0.0
    }

    override fun bool(key: String): Boolean {
        return (customValues[key] as? Boolean) ?: false
    }

    override fun date(key: String): Date? {
        return customValues[key] as? Date
    }

    override fun removeAll() {
        customValues.clear()
    }

    override fun toDictionary(): Map<String, String> {
        val dict = mutableMapOf<String, String>()
        dict["paying_user"] = if (payingUser) "true" else "false"
        dict["iap_total_spend_usd_cents"] = iapTotalSpendUSDCents.toString()
        // Null optional fields are left out of the map rather than written as empty strings.
        playerFunnelStep?.let { dict["player_funnel_step"] = it }
        playerCreationDate?.let { dict["player_creation_date"] = iso8601Formatter.format(it) }
        segmentName?.let { dict["segment_name"] = it }
        for ((key, value) in customValues) {
            dict[key] = stringValue(value)
        }
        return dict
    }

    /**
     * Dates use the same UTC format as playerCreationDate; types not listed fall back to
     * toString().
     */
    private fun stringValue(value: Any): String {
        return when (value) {
            is String -> value
            is Int -> value.toString()
            is Double -> value.toString()
            is Boolean -> if (value) "true" else "false"
            is Date -> iso8601Formatter.format(value)
            else -> value.toString()
        }
    }
}
