/*
 * Stateless helpers for event code: two tables that map a 1-based index to a fixed parameter or
 * request field name, a few arithmetic formulas, and small string builders that append their
 * arguments in parameter order. The build* helpers append to a caller-owned StringBuilder and
 * return its whole contents. The startWith* helpers return a new builder instead. The write*
 * helpers send the built text to LogSink or LogTarget under a tag.
 */
package app.events

import java.util.UUID

import kotlin.jvm.internal.Intrinsics

import android.util.Log

object EventStrings {
    @JvmStatic
    fun eventParameterName(index: Int): String {
        return when (index) {
            1 -> "value"
            2 -> "event_time"
            3 -> "event_name"
            4 -> "content_ids"
            5 -> "contents"
            6 -> "content_type"
            7 -> "description"
            8 -> "level"
            9 -> "max_rating_value"
            10 -> "num_items"
            11 -> "payment_info_available"
            12 -> "registration_method"
            13 -> "search_string"
            14 -> "success"
            15 -> "order_id"
            16 -> "ad_type"
            17 -> "currency"
            else -> throw NullPointerException()
        }
    }

    @JvmStatic
    fun requestFieldName(index: Int): String {
        return when (index) {
            1 -> "anon_id"
            2 -> "fb_login_id"
            3 -> "madid"
            4 -> "page_id"
            5 -> "page_scoped_user_id"
            6 -> "ud"
            7 -> "advertiser_tracking_enabled"
            8 -> "application_tracking_enabled"
            9 -> "consider_views"
            10 -> "device_token"
            11 -> "extInfo"
            12 -> "include_dwell_data"
            13 -> "include_video_data"
            14 -> "install_referrer"
            15 -> "installer_package"
            16 -> "receipt_data"
            17 -> "url_schemes"
            18 -> "add_to_messaging_customer_base_for_whatsapp"
            else -> throw NullPointerException()
        }
    }

    /**
     * Shifts v by start, scales it, then adds offset: v=5, start=1, scale=2, offset=10 gives
     * (5-1)*2+10 = 18.
     */
    @JvmStatic
    fun scaleOffset(v: Float, start: Float, scale: Float, offset: Float): Float =
        ((v - start) * scale) + offset

    /**
     * Evaluates a*b first, then adds c and d; with 2, 3, 4, 5 the result is 6+4+5 = 15. Int
     * overflow wraps silently.
     */
    @JvmStatic
    fun affineInt(a: Int, b: Int, c: Int, d: Int): Int = a * b + c + d

    /**
     * Adds the list's hashCode to hash before multiplying; an empty list has hashCode 1, so
     * hash=3, mult=2 gives (3+1)*2 = 8.
     */
    @JvmStatic
    fun hashScaled(hash: Int, mult: Int, other: List<*>): Int = (hash + other.hashCode()) * mult

    /**
     * Keeps s from start up to suffixLength characters before its end: s="abcdef", start=1,
     * suffixLength=2 gives "bcd". Throws StringIndexOutOfBoundsException when start exceeds the
     * length minus suffixLength.
     */
    @JvmStatic
    fun trimSuffix(suffixLength: Int, start: Int, s: String): String {
        return s.substring(start, s.length - suffixLength)
    }

    /**
     * Any text already in sb becomes part of the returned string, because the whole builder is
     * returned, not just the appended part.
     */
    @JvmStatic
    fun appendLongAndString(num: Long, str: String, sb: StringBuilder): String {
        sb.append(num)
        sb.append(str)
        return sb.toString()
    }

    @JvmStatic
    fun uuidFor(message: String): String {
        // Each call yields a new random UUID string; message is only the text the null check
        // reports if it fails.
        val id = UUID.randomUUID().toString()
        Intrinsics.checkNotNullExpressionValue(id, message)
        return id
    }

    @JvmStatic
    fun concat(first: String, second: String): String {
        return first + second
    }

    @JvmStatic
    fun concatThree(first: String, second: String, third: String): String {
        return first + second + third
    }

    /**
     * Order differs from the parameter list: prefix is appended before first, so the result reads
     * prefix, first, separator, second.
     */
    @JvmStatic
    fun buildStringIntStringInt(sb: StringBuilder, first: Int, prefix: String, second: Int, separator: String): String {
        sb.append(prefix)
        sb.append(first)
        sb.append(separator)
        sb.append(second)
        return sb.toString()
    }

    @JvmStatic
    fun buildStringIntString(sb: StringBuilder, prefix: String, num: Int, suffix: String): String {
        sb.append(prefix)
        sb.append(num)
        sb.append(suffix)
        return sb.toString()
    }

    @JvmStatic
    fun buildFourStrings(sb: StringBuilder, first: String, second: String, third: String, fourth: String): String {
        sb.append(first)
        sb.append(second)
        sb.append(third)
        sb.append(fourth)
        return sb.toString()
    }

    @JvmStatic
    fun buildBooleanString(sb: StringBuilder, flag: Boolean, suffix: String): String {
        sb.append(flag)
        sb.append(suffix)
        return sb.toString()
    }

    /**
     * Unlike the build* helpers, these return the builder itself, so callers can keep appending
     * before calling toString.
     */
    @JvmStatic
    fun startWithLong(num: Long, prefix: String, suffix: String): StringBuilder {
        return StringBuilder(prefix).append(num).append(suffix)
    }

    @JvmStatic
    fun startWithInts(prefix: String, first: Int, separator: String, second: Int, suffix: String): StringBuilder {
        return StringBuilder(prefix).append(first).append(separator).append(second).append(suffix)
    }

    @JvmStatic
    fun startWithBooleans(prefix: String, first: Boolean, separator: String, second: Boolean, suffix: String): StringBuilder {
        return StringBuilder(prefix).append(first).append(separator).append(second).append(suffix)
    }

    /**
     * Builds prefix followed by num and passes it to the log with tag first; writeConcat
     * does the same with text.
     */
    @JvmStatic
    fun writeWithInt(num: Int, prefix: String, tag: String) {
        Log.w(tag, StringBuilder(prefix).append(num).toString())
    }

    @JvmStatic
    fun writeConcat(prefix: String, text: String, tag: String) {
        Log.w(tag, StringBuilder(prefix).append(text).toString())
    }

    @JvmStatic
    fun appendIntStringIntString(sb: StringBuilder, first: Int, separator: String, second: Int, suffix: String) {
        sb.append(first)
        sb.append(separator)
        sb.append(second)
        sb.append(suffix)
    }

    @JvmStatic
    fun appendStringDoubleString(sb: StringBuilder, prefix: String, num: Double, suffix: String) {
        sb.append(prefix)
        sb.append(num)
        sb.append(suffix)
    }

    @JvmStatic
    fun appendStringIntStringInt(sb: StringBuilder, prefix: String, first: Int, separator: String, second: Int) {
        sb.append(prefix)
        sb.append(first)
        sb.append(separator)
        sb.append(second)
    }

    @JvmStatic
    fun appendBooleanStringBooleanString(sb: StringBuilder, first: Boolean, separator: String, second: Boolean, suffix: String) {
        sb.append(first)
        sb.append(separator)
        sb.append(second)
        sb.append(suffix)
    }

    /**
     * Kinds 1 to 4 map to USER_DATA, APP_DATA, CUSTOM_DATA and CUSTOM_EVENTS. Any other kind
     * returns the four-letter string "null", not a null reference.
     */
    @JvmStatic
    fun sectionName(kind: Int): String {
        if (kind != 1) {
            if (kind != 2) {
                if (kind != 3) {
                    if (kind != 4) {
                        return "null"
                    }
                    return "CUSTOM_EVENTS"
                }
                return "CUSTOM_DATA"
            }
            return "APP_DATA"
        }
        return "USER_DATA"
    }
}
