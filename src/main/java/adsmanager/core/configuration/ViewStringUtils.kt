/*
 * Collects stateless helpers that build strings from mixed parts, compute small integer formulas,
 * and convert between Android view visibility and integer effect codes. viewEffectState reads a
 * View's state, visibilityToEffectState maps visibility to codes 2 to 4, visibilityName labels a
 * code, and applyVisibilityEffect applies a code back to a View. Code 1 means removal from the
 * parent, and codes 2, 3 and 4 mean visible, gone and invisible. The object holds no state, so the
 * calls need no particular order.
 */
package adsmanager.core.configuration

import android.net.Uri
import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.datastore.preferences.protobuf.CodedOutputStream
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView

object ViewStringUtils {
    fun appendStrings(builder: StringBuilder, s: String, s1: String, s2: String) {
        builder.append(s)
        builder.append(s1)
        builder.append(s2)
    }

    /**
     * Adds the protobuf-encoded size of a tag for field number i to the other three counts.
     */
    fun computeTaggedSizeSum(i: Int, i1: Int, i2: Int, i3: Int): Int {
        return CodedOutputStream.computeTagSize(i) + i1 + i2 + i3
    }

    /**
     * Integer division runs first and truncates, so (7, 2, 3, 1) gives 3 * 3 + 1 = 10. An i1 of
     * zero throws ArithmeticException.
     */
    fun divideMultiplyAdd(i: Int, i1: Int, i2: Int, i3: Int): Int {
        return (i / i1) * i2 + i3
    }

    /**
     * Multiplication runs before division, so (7, 2, 3, 1) gives 14 / 3 + 1 = 5. An i2 of zero
     * throws.
     */
    fun multiplyDivideAdd(i: Int, i1: Int, i2: Int, i3: Int): Int {
        return (i * i1) / i2 + i3
    }

    /**
     * For example, (1, 2, 3, 10) gives 10 - 9 = 1.
     */
    fun subtractProductOfSum(i: Int, i1: Int, i2: Int, i3: Int): Int {
        return i3 - (i + i1) * i2
    }

    /**
     * Any code outside 1 to 3 returns the text "null", not a null reference.
     */
    fun operationStateName(i: Int): String {
        return when (i) {
            1 -> "NONE"
            2 -> "ADDING"
            3 -> "REMOVING"
            else -> "null"
        }
    }

    /**
     * Uses the same codes that applyVisibilityEffect acts on. Any other code returns the text
     * "null".
     */
    fun visibilityName(i: Int): String {
        return when (i) {
            1 -> "REMOVED"
            2 -> "VISIBLE"
            3 -> "GONE"
            4 -> "INVISIBLE"
            else -> "null"
        }
    }

    /**
     * Codes other than 1 to 4 leave the view untouched. Each branch logs only when FragmentManager
     * verbose logging is on.
     */
    fun applyVisibilityEffect(i: Int, view: View) {
        when (i) {
            1 -> {
                // A view with no parent is left in place. A parent that is not a ViewGroup makes
                // this cast throw.
                val viewGroup = view.parent as ViewGroup?
                if (viewGroup != null) {
                    if (FragmentManager.isLoggingEnabled(Log.VERBOSE)) {
                        Log.v("FragmentManager", "SpecialEffectsController: Removing view $view from container $viewGroup")
                    }
                    viewGroup.removeView(view)
                }
            }
            2 -> {
                if (FragmentManager.isLoggingEnabled(Log.VERBOSE)) {
                    Log.v("FragmentManager", "SpecialEffectsController: Setting view $view to VISIBLE")
                }
                view.visibility = View.VISIBLE
            }
            3 -> {
                if (FragmentManager.isLoggingEnabled(Log.VERBOSE)) {
                    Log.v("FragmentManager", "SpecialEffectsController: Setting view $view to GONE")
                }
                view.visibility = View.GONE
            }
            4 -> {
                if (FragmentManager.isLoggingEnabled(Log.VERBOSE)) {
                    Log.v("FragmentManager", "SpecialEffectsController: Setting view $view to INVISIBLE")
                }
                view.visibility = View.INVISIBLE
            }
        }
    }

    /**
     * Never produces code 1. An unknown value throws with a message such as "Unknown visibility
     * 5".
     */
    fun visibilityToEffectState(i: Int): Int {
        return when (i) {
            View.VISIBLE -> 2
            View.GONE -> 3
            View.INVISIBLE -> 4
            else -> throw IllegalArgumentException(concatIntWithMessage(i, "Unknown visibility "))
        }
    }

    fun viewEffectState(view: View): Int {
        // A fully transparent view that is still VISIBLE counts as invisible, so it maps to 4
        // rather than 2.
        if (view.alpha == 0.0f && view.visibility == View.VISIBLE) {
            return 4
        }
        return visibilityToEffectState(view.visibility)
    }

    /**
     * Uses the varint size of i without a tag. For example, 300 takes 2 bytes, so (300, 1, 1)
     * gives 4.
     */
    fun computeTaggedSizeTriple(i: Int, i1: Int, i2: Int): Int {
        return CodedOutputStream.computeUInt32SizeNoTag(i) + i1 + i2
    }

    fun sumOfFour(i: Int, i1: Int, i2: Int, i3: Int): Int {
        return i + i1 + i2 + i3
    }

    /**
     * The parts go in the order str, i, str2, i1, so (3, 4, "a", "b") gives "a3b4".
     */
    fun concatIntPair(i: Int, i1: Int, str: String, str2: String): String {
        return StringBuilder(str).append(i).append(str2).append(i1).toString()
    }

    /**
     * The message comes before the number, so (5, "Unknown visibility ") gives "Unknown visibility
     * 5".
     */
    fun concatIntWithMessage(i: Int, str: String): String {
        return StringBuilder(str).append(i).toString()
    }

    fun concatIntBetween(i: Int, str: String, str2: String): String {
        return StringBuilder(str).append(i).append(str2).toString()
    }

    fun concatLongWithMessage(j: Long, str: String): String {
        return StringBuilder(str).append(j).toString()
    }

    fun concatUriWithMessage(uri: Uri, str: String): String {
        return StringBuilder(str).append(uri).toString()
    }

    /**
     * Changes the caller's builder before returning its text.
     */
    fun appendExceptionLabel(view: RecyclerView, sb: StringBuilder): String {
        sb.append(view.exceptionLabel())
        return sb.toString()
    }

    fun concatMixedParts(str: String, i: Int, str2: String, i2: Int, str3: String): String {
        return StringBuilder(str).append(i).append(str2).append(i2).append(str3).toString()
    }

    fun concatFragmentWithMessage(str: String, componentCallbacks: Fragment, str2: String): String {
        return StringBuilder(str).append(componentCallbacks).append(str2).toString()
    }

    fun joinThree(s: String, s2: String, s3: String) = s + s2 + s3

    fun joinFour(s: String, s2: String, s3: String, s4: String) = s + s2 + s3 + s4

    fun joinFive(str: String, str2: String, str3: String, str4: String, str5: String): String {
        return StringBuilder(str).append(str2).append(str3).append(str4).append(str5).toString()
    }


    fun concatBoolean(s: String, z: Boolean) = StringBuilder(s).append(z).toString()

    /**
     * Also changes the caller's builder, so any later use of sb sees both appended parts.
     */
    fun appendAndBuild(sb: StringBuilder, s3: String, s4: String): String {
        sb.append(s3)
        sb.append(s4)
        return sb.toString()
    }

    /**
     * Lowercases using the rules of targetLocale, so under a Turkish locale "I" becomes a dotless
     * "ı".
     */
    fun toLowerLocalized(locale: java.util.Locale, localeName: String, text: String, targetLocale: java.util.Locale, resultName: String): String {
        return text.lowercase(targetLocale)
    }

    fun buildWithInt(i: Int, s: String, s2: String): StringBuilder {
        return StringBuilder(s).append(i).append(s2)
    }

    /**
     * The integer goes after s3, so (7, "a", "b", "c", "d") gives "abc7d".
     */
    fun buildWithIntAndParts(i: Int, s: String, s2: String, s3: String, s4: String): StringBuilder {
        return StringBuilder(s).append(s2).append(s3).append(i).append(s4)
    }

    fun newBuilderWith(s2: String): StringBuilder {
        return StringBuilder().append(s2)
    }

    fun buildThree(s: String, s2: String, s3: String): StringBuilder {
        return StringBuilder(s).append(s2).append(s3)
    }

    /**
     * Each call returns a new map whose single operations are synchronized. Iterating over it
     * still needs an external lock on the map.
     */
    fun newSynchronizedMap(): MutableMap<Any?, Any?> {
        return java.util.Collections.synchronizedMap(java.util.HashMap<Any?, Any?>())
    }

    fun logIntMessage(i: Int, s: String, tag: String) {
        Log.d(tag, StringBuilder(s).append(i).toString())
    }

    /**
     * Returns normally only for null and throws ClassCastException for any other value.
     */
    fun requireNull(value: Any?) {
        if (value != null) throw ClassCastException()
    }
}
