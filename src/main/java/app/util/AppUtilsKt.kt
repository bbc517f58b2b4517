/*
 * Collects unrelated helpers: range building and coercion checks, ASCII case folding and
 * comparison, bit packing of floats and bytes, log-level dispatch, lazy-delegate selection, JSON
 * parsing of an event binding, and conversion of Play Billing product details into a ProductInfo.
 * The functions keep no state of their own. The only links between them are logError, which
 * delegates to logWithLevel, and linkIntoSlot and isSlotOccupied, which work on the same kind of
 * slot array of chained nodes.
 */
package app.util

import android.os.Build
import android.util.Log
import androidx.compose.runtime.Composable
import billing.BillingType
import com.android.billingclient.api.ProductDetails
import com.moloco.sdk.internal.scheduling.c_2
import com.moloco.sdk.publisher.MolocoInitStatus
import com.moloco.sdk.publisher.MolocoInitializationListener
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ui.K_2
import com.eldatec.libs.billing.ProductInfo
import java.util.ArrayList
import java.util.Locale
import java.util.concurrent.ExecutionException
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject
import app.billing.PriceInfo

/**
 * Builds the half-open range from..until-1. When until is Int.MIN_VALUE, until - 1 would wrap to
 * Int.MAX_VALUE, so an empty range is returned instead. Example: untilRange(2, 5) gives 2..4, and
 * untilRange(5, 5) gives 5..4, which is empty.
 */
fun untilRange(from: Int, until: Int): IntRange =
    if (until <= Int.MIN_VALUE) IntRange.EMPTY else IntRange(from, until - 1)

/**
 * Always throws. Because input[index] is read to build the message, an index outside input raises
 * StringIndexOutOfBoundsException rather than this IllegalArgumentException.
 */
fun throwExpectedCharAt(index: Int, input: String, expected: String) {
    throw IllegalArgumentException(
        "Expected $expected at index $index, but was '${input[index]}'"
    )
}

// Values are stored one above their position; positions outside the table fall back to 1.
fun valueForIndex(idx: Int): Int {
    val values = intArrayOf(1, 2, 3, 4, 5, 6)
    for (value in values) {
        if (value - 1 == idx) return value
    }
    // Example: idx 3 matches value 4 and returns it, while idx 6 or -1 matches nothing and returns
    // 1.
    return 1
}

/**
 * Puts the raw IEEE bits of f1 in the high 32 bits and those of f2 in the low 32. The mask stops a
 * negative f2, whose sign-extended Long has every high bit set, from overwriting f1. Example:
 * packFloats(1f, 0f) is 0x3F80000000000000.
 */
fun packFloats(f1: Float, f2: Float): Long =
    (f1.toBits().toLong() shl 32) or (f2.toBits().toLong() and 0xFFFFFFFFL)

/**
 * The listener is not called directly. The call is wrapped in a lambda and launched as a coroutine
 * in c_2.a, so when it runs depends on that scope.
 */
fun dispatchInitStatus(listener: MolocoInitializationListener, initStatus: MolocoInitStatus) {
    val notify = {
        listener.onMolocoInitializationFinished(initStatus)
    }
    c_2.a.launch { notify() }
}

/**
 * Combines the two size values through the X0 conversions. It then passes the result's a field and
 * all the other arguments to K_2 inside the i4.b_2.a container built from backgroundShape and
 * backgroundColor.
 */
@Composable
fun shapedBackgroundButton(
    text: String?,
    icon: t0.c_2?,
    label: String?,
    size: Long,
    backgroundShape: q0.E_2,
    backgroundColor: Long,
    minimumSize: Long,
    textColor: Long,
    enabled: Boolean,
    selected: Boolean,
    iconColor: Long,
    onClick: () -> Unit,
) {
    // The content receives the larger of both sizes
    val minSize = maxOf(X0.d_2(X0.f.a(minimumSize)), X0.d_2(X0.f.a(size)))
    i4.b_2.a(null, backgroundShape, backgroundColor, 0L, 0.0F) {
        K_2(minSize.a, label, onClick, enabled, selected, text, textColor, iconColor, size, icon)
    }
}

// Pushes the node onto the front of the chain kept in the given slot.
fun linkIntoSlot(values: Array<F0.y_2?>, node: F0.y_2, slot: Int) {
    // The old head must be linked behind the node before the slot is overwritten. Swapping these
    // two lines would drop the existing chain and make the node point to itself.
    node.d = values[slot]
    values[slot] = node
}

/**
 * Throws when the bounds are inverted, even if value lies between them. Equal bounds are allowed
 * and return that bound. A NaN value fails both comparisons and is returned unchanged. Example:
 * coerceInDouble(7.5, 0.0, 5.0) returns 5.0.
 */
fun coerceInDouble(value: Double, minimumValue: Double, maximumValue: Double): Double {
    if (minimumValue > maximumValue)
        throw IllegalArgumentException("Cannot coerce value to an empty range: maximum $maximumValue is less than minimum $minimumValue.")
    if (value < minimumValue) return minimumValue
    if (value > maximumValue) return maximumValue
    return value
}

/**
 * Same rules for Float: coerceInFloat(-1f, 0f, 1f) returns 0f, and NaN passes through.
 */
fun coerceInFloat(value: Float, minimumValue: Float, maximumValue: Float): Float {
    if (minimumValue > maximumValue)
        throw IllegalArgumentException("Cannot coerce value to an empty range: maximum $maximumValue is less than minimum $minimumValue.")
    if (value < minimumValue) return minimumValue
    if (value > maximumValue) return maximumValue
    return value
}

/**
 * Int version. Example: coerceInInt(3, 5, 5) returns 5.
 */
fun coerceInInt(value: Int, minimumValue: Int, maximumValue: Int): Int {
    if (minimumValue > maximumValue)
        throw IllegalArgumentException("Cannot coerce value to an empty range: maximum $maximumValue is less than minimum $minimumValue.")
    if (value < minimumValue) return minimumValue
    if (value > maximumValue) return maximumValue
    return value
}

/**
 * An empty range such as 5..4 throws. Otherwise the value is clamped to first and last, so 12 in
 * 0..9 returns 9.
 */
fun coerceInIntRange(value: Int, range: IntRange): Int {
    if (range.isEmpty()) throw IllegalArgumentException("Cannot coerce value to an empty range: $range.")
    if (value < range.first) return range.first
    if (value > range.last) return range.last
    return value
}

/**
 * Long version with the same inverted-bounds check and clamping order.
 */
fun coerceInLong(value: Long, minimumValue: Long, maximumValue: Long): Long {
    if (minimumValue > maximumValue)
        throw IllegalArgumentException("Cannot coerce value to an empty range: maximum $maximumValue is less than minimum $minimumValue.")
    if (value < minimumValue) return minimumValue
    if (value > maximumValue) return maximumValue
    return value
}

/**
 * LongRange version. For example, -3 in 0L..9L returns 0.
 */
fun coerceInLongRange(value: Long, range: LongRange): Long {
    if (range.isEmpty()) throw IllegalArgumentException("Cannot coerce value to an empty range: $range.")
    if (value < range.first) return range.first
    if (value > range.last) return range.last
    return value
}

// Values on either side of zero are pulled to zero; the range argument is not consulted.
fun normalizeSignedZero(value: Comparable<*>, range: Nc.d_2): Comparable<*> {
    // Returns the Float 0.0F, not a value of the input's own type, when exactly one of
    // Nc.d_2.a(value, 0F) and Nc.d_2.a(0F, value) is true. When both or neither hold, value comes
    // back unchanged.
    return when {
        Nc.d_2.a(value, 0.0F) && !Nc.d_2.a(0.0F, value) -> 0.0F
        Nc.d_2.a(0.0F, value) && !Nc.d_2.a(value, 0.0F) -> 0.0F
        else -> value
    }
}

fun logError(tag: String, msg: String, error: Throwable?) {
    // Fixed to Log.ERROR, so the message and throwable go to Log.e.
    logWithLevel(tag, Log.ERROR, msg, error)
}

fun equalsIgnoreCaseAscii(str1: String, str2: String): Boolean {
    val length = str1.length
    if (str1 === str2) return true

    // Strings of different lengths can never match, so no character is inspected.
    if (length != str2.length) return false

    for (i in 0 until length) {
        val ch1 = str1[i]
        val ch2 = str2[i]
        if (ch1 == ch2) continue
        // Position in the alphabet after folding case; anything outside 'a'..'z' lands at 26 or above
        val alphaIndex = ((ch1.code or 0x20) - 'a'.code).toChar()
        // OR-ing 0x20 maps 'A' (0x41) to 'a' (0x61), so both sides give index 0. '@' (0x40) folds
        // to 0x60, which becomes -1 and wraps as a Char to 0xFFFF, so it fails the under-26 test.
        // Example: 'Q' and 'q' both give 16 and pass, while '1' and '2' fail.
        if (alphaIndex >= '\u001a' || alphaIndex != ((ch2.code or 0x20) - 'a'.code).toChar()) return false
    }

    return true
}

/**
 * Joins with commas and no prefix or suffix. Null elements go through StringBuilder.append(Any?),
 * which writes "null", so [1, null, "a"] gives "1,null,a".
 */
fun joinToStringFast(values: List<*>): String = buildString {
    append("")
    values.forEachIndexed { index, value ->
        if (index + 1 > 1) append(",")
        append(
            when {
                value == null -> null
                (value as? CharSequence) != null -> value
                value is Char -> value
                else -> value.toString()
            },
        )
    }
    append("")
}

// Writes two hex digit bytes for each byte of the long from the given start byte to the end byte.
fun packLongIntoBytes(l: Long, index: Int, start: Int, end: Int, out: ByteArray) {
    var o = index
    val fromIndex = 8 - end
    val toIndex = 7 - start
    // Byte i is taken by shifting right i*8 bits, and i runs from 7-start down to 8-end. This
    // emits bytes start..end-1 counted from the most significant one. Example: start 0 and end 8
    // walk i from 7 to 0 and write 16 bytes, so out needs 2*(end-start) free bytes past index.
    for (i in toIndex downTo fromIndex) {
        val value = Pc.d_2.a[((l shr (i shl 3)) and 0xFFL).toInt()]
        // Each table entry is an Int whose upper byte is written first and lower byte second.
        out[o++] = (value shr 8).toByte()
        out[o++] = value.toByte()
    }
}

/**
 * Copies the receiver's a and t into a new J3.j_2.
 */
fun J3.p_2.toSnapshotModel(): J3.j_2 =
    J3.j_2(a, t)

// Waits for a future that is already done, ignoring interrupts while waiting and
// restoring the interrupt flag afterwards.
@Throws(ExecutionException::class)
fun <V> getCompletedFuture(future: A8.c_2<V>) {
    // check throws IllegalStateException when the future is not yet done.
    check(future.isDone) { I4.a_2.n("Future was expected to be done: %s", future) }

    var interrupted = false
    try {
        while (true) {
            try {
                // An ExecutionException from get reaches the caller. Only InterruptedException is
                // caught, and the loop then calls get again until it returns.
                future.get()
                return
            } catch (e: InterruptedException) {
                interrupted = true
            }
        }
    } finally {
        // Doing this in finally restores the flag both on a normal return and when
        // ExecutionException is thrown.
        if (interrupted) {
            Thread.currentThread().interrupt()
        }
    }
}

@Throws(JSONException::class)
fun parseEventBinding(mapping: JSONObject): g5.a_2 {
    // Required keys use getString and getJSONArray, which throw JSONException when a key is
    // missing.
    val eventName = mapping.getString("event_name")

    // Uppercasing with Locale.ENGLISH keeps matching independent of the device locale. A Turkish
    // locale, for example, would turn the i in "inference" into a dotted capital İ.
    val methodStr = mapping.getString("method").uppercase(Locale.ENGLISH)
    // Mapping methods and action types are passed on by their 1-based position
    val method = when (methodStr) {
        "MANUAL" -> 1
        "INFERENCE" -> 2
        else -> throw IllegalArgumentException(
            "No enum constant com.facebook.appevents.codeless.internal.EventBinding.MappingMethod.$methodStr"
        )
    }

    val actionTypeStr = mapping.getString("event_type").uppercase(Locale.ENGLISH)
    val actionType = when (actionTypeStr) {
        "CLICK" -> 1
        "SELECTED" -> 2
        "TEXT_CHANGED" -> 3
        else -> throw IllegalArgumentException(
            "No enum constant com.facebook.appevents.codeless.internal.EventBinding.ActionType.$actionTypeStr"
        )
    }

    val appVersion = mapping.getString("app_version")

    val pathArray = mapping.getJSONArray("path")
    val path = ArrayList<g5.c_2>()

    for (i in 0 until pathArray.length()) {
        val pathJson = pathArray.getJSONObject(i)
        val editingPathComp = g5.c_2(pathJson)
        path.add(editingPathComp)
    }

    // optString falls back to "absolute" here. For component_id and activity_name below it falls
    // back to an empty string.
    val pathTypeString = mapping.optString("path_type", "absolute")
    val parameterArray = mapping.optJSONArray("parameters")
    val parameters = ArrayList<g5.b_2>()

    // A missing parameters array leaves the list empty instead of throwing.
    if (parameterArray != null) {
        for (i in 0 until parameterArray.length()) {
            val parameterJson = parameterArray.getJSONObject(i)
            val param = g5.b_2(parameterJson)
            parameters.add(param)
        }
    }

    val componentName = mapping.optString("component_id")
    val activityName = mapping.optString("activity_name")

    // The arguments are not in read order: pathTypeString is passed after componentName.
    return g5.a_2(
        eventName,
        method,
        actionType,
        appVersion,
        path,
        parameters,
        componentName,
        pathTypeString,
        activityName,
    )
}

/**
 * True when the slot heads a chain built by linkIntoSlot. A slot outside the array throws
 * ArrayIndexOutOfBoundsException.
 */
fun isSlotOccupied(values: Array<F0.y_2?>, slot: Int) = values[slot] != null

/**
 * Each thread-safety mode picks a different sc type. SYNCHRONIZED takes the initializer in its
 * constructor, while PUBLICATION and NONE get the initializer and sc.x_2.a assigned after
 * construction.
 */
fun <T> createLazyByMode(mode: LazyThreadSafetyMode, initializer: () -> T): Lazy<T> = when (mode) {
    LazyThreadSafetyMode.SYNCHRONIZED -> sc.p_2(initializer)
    LazyThreadSafetyMode.PUBLICATION ->
        sc.o_2().apply {
            a = initializer
            b = sc.x_2.a
        }
    LazyThreadSafetyMode.NONE ->
        sc.C_2().apply {
            a = initializer
            b = sc.x_2.a
        }
}

/**
 * Builds the same sc.p_2 type that createLazyByMode returns for SYNCHRONIZED.
 */
fun <T> createUnsafeLazy(initializer: () -> T): sc.p_2<T> = sc.p_2(initializer)

fun logWithLevel(
    logger: String,
    level: Int,
    info: String,
    error: Throwable?,
) {
    // Levels 2 to 6 map to the matching Log call. Level 8 goes to Log.wtf when Build.VERSION.SDK
    // parses above 8, and to Log.e otherwise. Any other level, including Log.ASSERT (7), logs
    // nothing.
    when (level) {
        Log.VERBOSE -> Log.v(logger, info, error)
        Log.DEBUG -> Log.d(logger, info, error)
        Log.INFO -> Log.i(logger, info, error)
        Log.WARN -> Log.w(logger, info, error)
        Log.ERROR -> Log.e(logger, info, error)
        8 ->
            if (Build.VERSION.SDK.toInt() > 8) Log.wtf(logger, info, error) else Log.e(logger, info, error)
        else -> {}
    }
}

fun withStep(step: Int, range: IntRange): IntProgression {
    require(step > 0) { "Step must be positive, was: $step." }
    // Keeps the range's endpoints and direction and changes only the step size. Example:
    // withStep(3, 1..10) gives 1, 4, 7, 10.
    return IntProgression.fromClosedRange(range.first, range.last, if (range.step > 0) step else -step)
}

// Flipping bit 5 switches the case of an ASCII letter.
fun String.toLowerAscii(): String {
    // The string is copied only at the first uppercase ASCII letter, and conversion starts from
    // that index. A string without one comes back as the same instance. Letters outside 'A'..'Z',
    // such as 'Ä', are left unchanged.
    forEachIndexed { index, c -> if (c in 'A'..'Z') {
        val chars = toCharArray()
        for (i in index until length) {
            val c2 = chars[i]
            if (c2 in 'A'..'Z') chars[i] = (c2.code xor 0x20).toChar()
        }
        return chars.concatToString()
    }}
    return this
}

fun String.toUpperAscii(): String {
    // Mirror of toLowerAscii for 'a'..'z': "ab1" becomes "AB1", and "ABC" is returned as the same
    // instance.
    forEachIndexed { index, c -> if (c in 'a'..'z') {
        val chars = toCharArray()
        for (i in index until length) {
            val c2 = chars[i]
            if (c2 in 'a'..'z') chars[i] = (c2.code xor 0x20).toChar()
        }
        return chars.concatToString()
    }}
    return this
}

fun ProductDetails.toProductInfo(): ProductInfo {
    // Any productType other than "subs" is treated as a one-time product.
    val billingType = if (productType == "subs") BillingType.SUBSCRIPTION else BillingType.IN_APP
    val priceDetails: PriceInfo = if (billingType == BillingType.SUBSCRIPTION) {
        // Takes the first pricing phase of the first offer whose price is nonzero, which skips a
        // zero-price phase such as a free trial. With no offers or only zero-price phases, the
        // price fields become 0 and empty strings.
        val phase = subscriptionOfferDetails
            ?.firstOrNull()
            ?.pricingPhases
            ?.pricingPhaseList
            ?.firstOrNull { it.priceAmountMicros != 0L }
        PriceInfo(phase?.priceAmountMicros ?: 0L, phase?.formattedPrice ?: "", phase?.priceCurrencyCode ?: "")
    } else {
        PriceInfo(oneTimePurchaseOfferDetails?.priceAmountMicros ?: 0L, oneTimePurchaseOfferDetails?.formattedPrice ?: "", oneTimePurchaseOfferDetails?.priceCurrencyCode ?: "")
    }

    // microsPrice holds the amount in millionths of the currency unit, for example 990000 for
    // 0.99. price holds the formatted display string.
    return ProductInfo(
        productId,
        priceDetails.price,
        priceDetails.microsPrice,
        title,
        priceDetails.currencyCode,
        billingType,
    )
}
