/*
 * Static helpers callable from Java. They map integer codes to constant names and back for app
 * type, debug mode, pay mode, orientation and gravity, and also cover small string-concatenation
 * and map-filling tasks plus a closer that dispatches on resource type. Both mapping directions
 * share one numbering, so for every listed code each xValueOf(xToString(code)) returns that code.
 * Unknown codes throw NullPointerException, unknown names throw IllegalArgumentException, and null
 * names throw NullPointerException with a message. The object keeps no state of its own and
 * changes only the maps, lists and builders passed to it.
 */
package app.config

import android.content.res.TypedArray
import android.graphics.Color
import android.media.MediaDrm
import android.media.MediaMetadataRetriever
import android.util.Pair
import app.binding.ClassBinding
import app.media.MediaUtil
import com.inmobi.media.A2_2
import com.inmobi.media.Ej
import com.inmobi.media.Z9_2
import com.inmobi.media.n1_2
import com.inmobi.media.t2_2
import java.util.Collections
import java.util.concurrent.ExecutorService
import java.util.concurrent.ForkJoinPool
import java.util.concurrent.TimeUnit

object SdkEnums {

    // MiAppType
    @JvmStatic
    fun appTypeToString(v: Int): String = when (v) {
        // Codes start at 1, so 0 or 3 throw. An unknown code raises NullPointerException here, not
        // IllegalArgumentException.
        1 -> "offline"; 2 -> "online"; else -> throw NullPointerException()
    }
    // DebugMode
    @JvmStatic
    fun debugModeToString(v: Int): String = when (v) {
        1 -> "ONLINE"; 2 -> "SANDBOX"; else -> throw NullPointerException()
    }
    // PayMode
    @JvmStatic
    fun payModeToString(v: Int): String = when (v) {
        1 -> "simple"; 2 -> "custom"; else -> throw NullPointerException()
    }
    // ScreenOrientation
    @JvmStatic
    fun orientationToString(v: Int): String = when (v) {
        1 -> "horizontal"; 2 -> "vertical"; else -> throw NullPointerException()
    }

    // MiGravity
    @JvmStatic
    fun gravityToString(v: Int): String = when (v) {
        // Sixteen codes: 1 to 8 are corners and edge centres, 9 to 16 the positions beside each
        // edge centre, numbered the same way as in gravityValueOf.
        1 -> "MI_TOP_LEFT"; 2 -> "MI_TOP_RIGHT"; 3 -> "MI_BOTTOM_LEFT"
        4 -> "MI_BOTTOM_RIGHT"; 5 -> "MI_TOP_CENTER"; 6 -> "MI_LEFT_CENTER"
        7 -> "MI_RIGHT_CENTER"; 8 -> "MI_BOTTOM_CENTER"; 9 -> "MI_TOP_CENTER_LEFT"
        10 -> "MI_TOP_CENTER_RIGHT"; 11 -> "MI_LEFT_CENTER_TOP"
        12 -> "MI_LEFT_CENTER_BOTTOM"; 13 -> "MI_RIGHT_CENTER_TOP"
        14 -> "MI_RIGHT_CENTER_BOTTOM"; 15 -> "MI_BOTTOM_CENTER_LEFT"
        16 -> "MI_BOTTOM_CENTER_RIGHT"; else -> throw NullPointerException()
    }

    @JvmStatic
    fun debugModeValueOf(name: String?): Int {
        // Names must match exactly, including case: "online" throws IllegalArgumentException here,
        // although it is a valid app-type name.
        if (name == null) throw NullPointerException("Name is null")
        return when (name) {
            "ONLINE" -> 1; "SANDBOX" -> 2
            else -> throw IllegalArgumentException("No enum constant com.xiaomi.gamecenter.sdk.entry.DebugMode.$name")
        }
    }

    @JvmStatic
    fun appTypeValueOf(name: String?): Int {
        if (name == null) throw NullPointerException("Name is null")
        return when (name) {
            "offline" -> 1; "online" -> 2
            else -> throw IllegalArgumentException("No enum constant com.xiaomi.gamecenter.sdk.entry.MiAppType.$name")
        }
    }

    @JvmStatic
    fun gravityValueOf(name: String?): Int {
        if (name == null) throw NullPointerException("Name is null")
        return when (name) {
            "MI_TOP_LEFT" -> 1; "MI_TOP_RIGHT" -> 2; "MI_BOTTOM_LEFT" -> 3
            "MI_BOTTOM_RIGHT" -> 4; "MI_TOP_CENTER" -> 5; "MI_LEFT_CENTER" -> 6
            "MI_RIGHT_CENTER" -> 7; "MI_BOTTOM_CENTER" -> 8; "MI_TOP_CENTER_LEFT" -> 9
            "MI_TOP_CENTER_RIGHT" -> 10; "MI_LEFT_CENTER_TOP" -> 11
            "MI_LEFT_CENTER_BOTTOM" -> 12; "MI_RIGHT_CENTER_TOP" -> 13
            "MI_RIGHT_CENTER_BOTTOM" -> 14; "MI_BOTTOM_CENTER_LEFT" -> 15
            "MI_BOTTOM_CENTER_RIGHT" -> 16
            else -> throw IllegalArgumentException("No enum constant com.xiaomi.gamecenter.sdk.entry.MiGravity.$name")
        }
    }

    @JvmStatic
    fun payModeValueOf(name: String?): Int {
        if (name == null) throw NullPointerException("Name is null")
        return when (name) {
            "simple" -> 1; "custom" -> 2
            else -> throw IllegalArgumentException("No enum constant com.xiaomi.gamecenter.sdk.entry.PayMode.$name")
        }
    }

    @JvmStatic
    fun orientationValueOf(name: String?): Int {
        if (name == null) throw NullPointerException("Name is null")
        // Only lowercase names match, so "Horizontal" is rejected.
        return when (name) {
            "horizontal" -> 1; "vertical" -> 2
            else -> throw IllegalArgumentException("No enum constant com.xiaomi.gamecenter.sdk.entry.ScreenOrientation.$name")
        }
    }

    @JvmStatic
    fun isSupportedCode(c: Int): Boolean = when (c) {
        1, 2 -> true; 3, 4 -> false; else -> throw NullPointerException()
    }
    @JvmStatic
    fun isEnabledCode(c: Int): Boolean = when (c) {
        // Codes 1 and 3 give true and 2 and 4 give false, so the result differs from
        // isSupportedCode on codes 2 and 3.
        1 -> true; 2 -> false; 3 -> true; 4 -> false; else -> throw NullPointerException()
    }

    /** 为双 key 写入同值，并返回另一个值 */
    @JvmStatic
    fun putIntIntValue(value: Int, result: Int, key1: String?, key2: String?, m: HashMap<Any?, Any?>): Int? {
        // The value is boxed once, so both keys point at the same Integer object; if key1 equals
        // key2, only one entry results. result is returned untouched and is not written to the
        // map.
        val boxed: Int? = value
        m[key1] = boxed; m[key2] = boxed
        return result
    }

    @JvmStatic
    fun concatIntAndString(value: Int, s: String?): String = "$value$s"

    @JvmStatic
    fun concatLenAndString(len: Int, s: String?, sb: StringBuilder): String {
        sb.append(s); sb.append(len); return sb.toString()
    }

    /**
     * Example: (30, "gap ", "ms") gives "gap 30ms".
     */
    @JvmStatic
    fun concatGapAndString(gap: Long, prefix: String, suffix: String?): String =
        StringBuilder(prefix).append(gap).append(suffix).toString()

    @JvmStatic
    fun concat(prefix: String, suffix: String?): String = prefix + suffix

    /**
     * Plain concatenation with no separators; a null a or v appears as "null".
     */
    @JvmStatic
    fun joinWithVersion(g: String, a: String?, v: String?): String = g + a + v

    // 先校验表达式值非空，再拼接
    @JvmStatic
    fun nullCheckedConcatA2(value: Any?, expression: String?, prefix: String, item: A2_2?): String {
        if (value == null) throw NullPointerException("$expression must not be null")
        return prefix + item
    }

    @JvmStatic
    fun nullCheckedConcatEj(value: Any?, expression: String?, prefix: String, item: Ej?): String {
        if (value == null) throw NullPointerException("$expression must not be null")
        return prefix + item
    }

    @JvmStatic
    fun nullCheckedConcatT2(value: Any?, expression: String?, prefix: String, item: t2_2?): String {
        if (value == null) throw NullPointerException("$expression must not be null")
        return prefix + item
    }

    @JvmStatic
    fun concatFour(first: String, second: String?, third: String?, fourth: String?): String =
        first + second + third + fourth

    @JvmStatic
    fun appendFloatAndChar(sb: StringBuilder, value: Float, c: Char): String {
        sb.append(value); sb.append(c); return sb.toString()
    }

    @JvmStatic
    fun appendStringAndChar(sb: StringBuilder, s: String?, c: Char): String {
        sb.append(s); sb.append(c); return sb.toString()
    }

    @JvmStatic
    fun nullCheckedBuilderEj(value: Any?, expression: String?, prefix: String, item: Ej?, suffix: String?): StringBuilder {
        if (value == null) throw NullPointerException("$expression must not be null")
        return StringBuilder(prefix).append(item).append(suffix)
    }

    @JvmStatic
    fun singletonClassMap(type: Class<*>?, binding: ClassBinding?): HashMap<Any?, Any?> {
        val map = HashMap<Any?, Any?>()
        map[type] = binding
        return map
    }

    @JvmStatic
    fun unmodifiableCopy(map: HashMap<Any?, Any?>): Map<Any?, Any?> =
        Collections.unmodifiableMap(HashMap(map))

    @JvmStatic
    fun initKeys(first: Int, second: Int, third: Int, fourth: Int, fifth: Int) {
        MediaUtil.toKey(first)
        MediaUtil.toKey(second)
        MediaUtil.toKey(third)
        MediaUtil.toKey(fourth)
        MediaUtil.toKey(fifth)
    }

    @JvmStatic
    fun putRgbColor(red: Int, green: Int, blue: Int, m: HashMap<Any?, Any?>, key: String?) {
        m[key] = Color.rgb(red, green, blue)
    }

    @JvmStatic
    fun putTwoIfEnabled(v1: Int, v2: Int, key1: String?, key2: String?, m: HashMap<Any?, Any?>) {
        m[key1] = v1; m[key2] = v2
    }

    // 按类型释放资源
    @JvmStatic
    @Throws(Exception::class)
    fun closeResource(closeable: AutoCloseable?) {
        // The type tests run in order and the first match wins, so anything AutoCloseable is
        // closed directly. A reference matching none of the types, null included, ends in
        // IllegalArgumentException.
        if (closeable is AutoCloseable) {
            closeable.close()
            return
        }
        if (closeable is ExecutorService) {
            // The shared common pool is left running.
            if (closeable !== ForkJoinPool.commonPool()) {
                var terminated = closeable.isTerminated
                if (!terminated) {
                    closeable.shutdown()
                    var interrupted = false
                    while (!terminated) {
                        try {
                            // Waits in day-long slices until the executor reports termination,
                            // with no overall timeout.
                            terminated = closeable.awaitTermination(1L, TimeUnit.DAYS)
                        } catch (e: InterruptedException) {
                            // The first interrupt escalates to shutdownNow; later interrupts are
                            // swallowed while the wait continues.
                            if (!interrupted) {
                                closeable.shutdownNow()
                                interrupted = true
                            }
                        }
                    }
                    if (interrupted) {
                        // Restores the interrupt status that the catch cleared, so callers still
                        // see it.
                        Thread.currentThread().interrupt()
                    }
                }
            }
            return
        }
        if (closeable is TypedArray) {
            closeable.recycle()
            return
        }
        if (closeable is MediaMetadataRetriever) {
            closeable.release()
            return
        }
        // MediaDrm is the last accepted type and is released below.
        if (closeable !is MediaDrm) {
            throw IllegalArgumentException()
        }
        closeable.release()
    }

    @JvmStatic
    fun dispatchToA(prefix: String, value: n1_2?, target: Z9_2, tag: String) {
        target.a(tag, StringBuilder(prefix).append(value).toString())
    }

    @JvmStatic
    fun addPair(first: String?, second: String?, list: ArrayList<Any?>) {
        // Appends an android.util.Pair to the list; either element may be null.
        list.add(Pair(first, second))
    }

    @JvmStatic
    fun putBoxedAndInt(m: HashMap<Any?, Any?>, key1: String?, boxed: Int?, value: Int, key2: String?) {
        m[key1] = boxed; m[key2] = value
    }

    @JvmStatic
    fun dispatchToC(prefix: String, value: n1_2?, target: Z9_2, tag: String) {
        // Builds the message the same way as dispatchToA but passes it to target.c.
        target.c(tag, StringBuilder(prefix).append(value).toString())
    }

}
