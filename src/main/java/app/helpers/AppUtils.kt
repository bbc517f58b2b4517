/*
 * Holds stateless helpers that turn small integer codes into names or other codes, build strings
 * and text spans, and run short fixed call sequences on sessions, composers and encoders. Most
 * code mappers throw NullPointerException for an unknown code, but the barcode and layout mappers
 * return the text "null" instead. The sequencing helpers rely on call order, such as preparing an
 * editor before beginning it, so their steps should keep that order. No helper keeps state between
 * calls.
 */
package app.helpers

import node.NodeOwner
import tasks.BannerActionTask
import app.adapter2.MaintenanceTarget
import app.adapter2.SessionEditor
import app.adapter2.Session
import Z.p_2
import runtime.state.StateWriter
import runtime.state.ComposerScope
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import android.util.Log
import com.inmobi.media.Z9_2
import app.codec.StructuredEncoder
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlin.jvm.internal.Lambda

object AppUtils {
    /**
     * Mode 1 yields an empty transformation string, and any mode outside 1..3 throws
     * NullPointerException rather than falling back to a default.
     */
    fun getCipherTransformation(mode: Int): String {
        return when(mode) {
            1 -> ""
            2 -> "AES/CBC/PKCS7Padding"
            3 -> "AES/CBC/PKCS5Padding"
            else -> throw NullPointerException()
        }
    }

    /**
     * Returns 1..4 unchanged, while any other value, including 0, throws, so the call also works
     * as a range check.
     */
    fun toIndex(value: Int): Int {
        return when(value) {
            1 -> 1
            2 -> 2
            3 -> 3
            4 -> 4
            else -> throw NullPointerException()
        }
    }

    /**
     * Shifts 1..5 down by one (3 gives 2) but maps 6 to 99, not 5, and any other input throws.
     */
    fun toLegacyCode(value: Int): Int {
        return when(value) {
            1 -> 0
            2 -> 1
            3 -> 2
            4 -> 3
            5 -> 4
            6 -> 99
            else -> throw NullPointerException()
        }
    }

    /**
     * Plain Int addition, so a very large sum wraps around without any error.
     */
    fun lengthSum(first: Int, second: Int, text: String): Int {
        return first + second + text.length
    }

    /**
     * prepare() runs before begin() on the same editor, and the caller receives the editor already
     * begun.
     */
    fun initSession(session: Session): SessionEditor {
        val editor = session.edit()
        editor.prepare()
        editor.begin()
        return editor
    }


    /**
     * StateWriter.write runs before composer.o(), and the returned scope wraps value, not
     * composer.
     */
    fun buildWrapper(composer: p_2, owner: NodeOwner, banner: BannerActionTask, value: p_2): ComposerScope {
        StateWriter.write(banner, composer, owner)
        composer.o()
        return ComposerScope(value)
    }
    /**
     * Counts from the end: index 1 gives the last element, and index 0 or an index above the size
     * throws IndexOutOfBoundsException.
     */
    fun getFromEnd(list: ArrayList<*>, index: Int): Any? {
        return list[list.size - index]
    }

    /**
     * Appends to the caller's builder, and a null message is appended as the text "null".
     */
    fun appendExceptionMessage(e: Exception, sb: StringBuilder): String {
        return sb.append(e.message).toString()
    }

    /**
     * Uses the runtime class name, so 5 gives "java.lang.Integer" followed by base.
     */
    fun appendClassName(num: Number, base: String): String {
        return "${num::class.java.name}$base"
    }

    /**
     * Copies the contents of sb after prefix and leaves sb itself unchanged.
     */
    fun joinWithBuilder(prefix: String, sb: StringBuilder): String {
        return StringBuilder(prefix).append(sb).toString()
    }

    /**
     * Changes the caller's builder, so "x" with true and '!' becomes "xtrue!".
     */
    fun appendBoolAndChar(sb: StringBuilder, b: Boolean, c: Char): String {
        sb.append(b)
        sb.append(c)
        return sb.toString()
    }

    fun concatToBuilder(left: String, right: String): StringBuilder {
        return StringBuilder().append(left).append(right)
    }

    /**
     * checkNotNull throws IllegalStateException for a null obj before any lambda is built.
     */
    fun createNullChecked(obj: Any?): Lambda<*> {
        checkNotNull(obj)
        return object : Lambda<Unit>(0) {}
    }

    /**
     * flag is the Typeface style given to StyleSpan, and setSpan throws if start..end lies outside
     * the builder.
     */
    fun applyStyleSpan(flag: Int, builder: SpannableStringBuilder, start: Int, end: Int, flags: Int) {
        builder.setSpan(StyleSpan(flag), start, end, flags)
    }

    /**
     * content receives id, not stateId, and composer.S(stateId) runs only after content returns.
     */
    fun invokeWithState(id: Int, content: (ComposerScope, p_2, Int) -> Any?, state: ComposerScope, composer: p_2, stateId: Int) {
        content.invoke(state, composer, id)
        composer.S(stateId)
    }

    /**
     * The message is prefix followed directly by id with no separator, so "code=" and 7 give
     * "code=7".
     */
    fun logWarning(id: Int, prefix: String, tag: String) {
        Log.w(tag, "$prefix$id")
    }

    fun runMaintenance(target: MaintenanceTarget) {
        target.worker().prepare()
        target.performMaintenance()
    }
    /**
     * Writes the four flags in argument order, so a reader must consume them in that same order.
     */
    fun writeBooleans(encoder: p_2, flag1: Boolean, flag2: Boolean, flag3: Boolean, flag4: Boolean) {
        encoder.p(flag1)
        encoder.p(flag2)
        encoder.p(flag3)
        encoder.p(flag4)
    }
    fun applyUnderlineSpan(builder: SpannableStringBuilder, start: Int, end: Int, flags: Int) {
        builder.setSpan(UnderlineSpan(), start, end, flags)
    }

    fun sendConcatenated(left: String, right: String, sender: Z9_2, key: String) {
        sender.b(key, left + right)
    }


    fun checkedMatches(
        encoder: StructuredEncoder,
        tag: String,
        descriptor: SerialDescriptor,
        descriptorName: String,
        other: SerialDescriptor
    ): Boolean {
        return encoder.shouldEncodeElementDefault(other)
    }

    /**
     * Only 1 and 2 are known, and any other type throws NullPointerException.
     */
    fun getMediaTypeName(type: Int): String {
        return when(type) {
            1 -> "PHOTO"
            2 -> "VIDEO"
            else -> throw NullPointerException()
        }
    }

    /**
     * Codes start at 1, so 0 or anything above 3 throws.
     */
    fun getProcessImportanceName(importance: Int): String {
        return when (importance) {
            1 -> "UNKNOWN"
            2 -> "FOREGROUND"
            3 -> "BACKGROUND"
            else -> throw NullPointerException()
        }
    }

    /**
     * An unknown format returns the text "null" instead of throwing, so 18 gives "null".
     */
    fun getBarcodeFormatName(format: Int): String {
        return when (format) {
            1 -> "AZTEC"
            2 -> "CODABAR"
            3 -> "CODE_39"
            4 -> "CODE_93"
            5 -> "CODE_128"
            6 -> "DATA_MATRIX"
            7 -> "EAN_8"
            8 -> "EAN_13"
            9 -> "ITF"
            10 -> "MAXICODE"
            11 -> "PDF_417"
            12 -> "QR_CODE"
            13 -> "RSS_14"
            14 -> "RSS_EXPANDED"
            15 -> "UPC_A"
            16 -> "UPC_E"
            17 -> "UPC_EAN_EXTENSION"
            else -> "null"
        }
    }

    /**
     * Unknown states also give the text "null".
     */
    fun getLayoutStateName(state: Int): String {
        return when(state) {
            1 -> "Measuring"
            2 -> "LayingOut"
            3 -> "Idle"
            else -> "null"
        }
    }
}
