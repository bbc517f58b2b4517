package consent

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.media.MediaDrm
import android.media.MediaMetadataRetriever
import android.os.Build
import android.os.Parcel
import android.os.Parcelable
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.util.Base64
import android.util.TypedValue
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import app.bootstrap.SessionStore
import com.localytics.android.TopazInfoRetriever
import com.google.android.gms.internal.play_billing.E_2
import com.google.android.gms.internal.play_billing.J_2
import com.google.android.gms.internal.play_billing.K_2
import com.google.android.gms.internal.play_billing.U_2
import com.moloco.sdk.internal.MolocoLogger
import com.moloco.sdk.internal.ortb.model.H_2
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ui.u_2
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ui.utils.a_2
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ui.w_2
import java.lang.reflect.Constructor
import java.lang.reflect.Field
import java.lang.reflect.Method
import java.util.concurrent.ExecutorService
import java.util.concurrent.ForkJoinPool
import java.util.concurrent.TimeUnit
import kotlin.math.roundToInt

// Shared static helpers, plus abstract atomic-update and reflection hooks that subclasses implement.
abstract class ConsentUtils {
    abstract fun putNext(target: J_2, next: J_2)

    abstract fun putThread(target: J_2, thread: Thread)

    abstract fun casListeners(target: U_2, expected: E_2, update: E_2): Boolean

    abstract fun casValue(target: K_2, expected: Any?, update: Any?): Boolean

    abstract fun casWaiters(target: K_2, expected: J_2, update: J_2): Boolean

    abstract fun getMethodForField(field: Field, clazz: Class<*>): Method

    abstract fun getConstructor(clazz: Class<*>): Constructor<*>

    abstract fun getFieldNames(clazz: Class<*>): Array<String>

    abstract fun isSupportedClass(clazz: Class<*>): Boolean

    abstract fun getListeners(target: U_2): E_2

    abstract fun getWaiters(target: U_2): J_2

    companion object {
        /** An IAB TCF integer value as a consent tool stores it (an Int, or a String of digits). */
        @JvmStatic
        fun readInt(key: String, values: Map<String, *>): Int? = when (val value = values[key]) {
            is Int -> value
            is String -> value.toIntOrNull()
            else -> null
        }

        // Decodes a Base64-encoded string into a [Bitmap].
        /**
         * Decodes a Base64 encoded string into a [Bitmap].
         *
         * @param base64String The Base64 encoded string of the image.
         * @return The decoded [Bitmap], or null if decoding fails or the input is invalid.
         */
        fun decodeBase64Bitmap(base64String: String?): Bitmap? {
            return try {
                // Null and empty input both return null before any decoding, and are logged only
                // at debug level.
                if (base64String.isNullOrEmpty()) {
                    MolocoLogger.debug("BitmapCreationError", "Base64 string is null or empty")
                    return null
                }
                // Malformed Base64 makes decode throw IllegalArgumentException, which the catch
                // below turns into a null result.
                val decodedBytes = Base64.decode(base64String, Base64.DEFAULT)
                // Bytes that are valid Base64 but not a known image format give null here rather
                // than an exception, and that null is returned after logging.
                val decodedBitmap = BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.size)
                if (decodedBitmap == null) {
                    MolocoLogger.error("BitmapCreationError", "BitmapFactory failed to decode the byte array")
                }
                decodedBitmap
            } catch (e: Exception) {
                MolocoLogger.error("BitmapCreationError", "Error creating bitmap from base64", e)
                null
            }
        }

        // Builds the skip button state from the icon, the "Skip" label and the two colors.
        @Composable
        fun rememberSkipButtonState(
            icon: t0.c_2 = j4.a_2.l(2131231097),
            color: Long = a_2.c,
            backgroundColor: Long = a_2.d
        ): u_2 {
            return u_2(icon, "Skip", color, a_2.e, backgroundColor)
        }

        // Builds the skip button content for the given alignment, padding, colors and state.
        @Composable
        fun SkipButtonLayout(
            alignment: l0.d_2 = l0.a_2.c,
            padding: Q.D_2 = Q.D_2(a_2.a, a_2.a, a_2.a, a_2.a),
            activeButtonColor: Long = (W.f.a.current as W.d_2).b(),
            inactiveButtonColor: Long = a_2.c,
            contentColor: Long = a_2.b,
            skipButtonState: w_2 = rememberSkipButtonState(),
            uiConfig: H_2? = null
        ): h0.e_2 {
            val composableContent = f5.i_2.f(
                alignment,
                padding,
                activeButtonColor,
                inactiveButtonColor,
                contentColor,
                skipButtonState,
                com.moloco.sdk.xenoss.sdkdevkit.android.core.services.c_2.SKIP,
                uiConfig
            )
            return composableContent
        }

        /**
         * Shows [fallBackImage] and, when [base64Bitmap] decodes to a bitmap, draws that bitmap
         * over it as a watermark overlay filling the available space.
         *
         * If the bitmap cannot be decoded, only [fallBackImage] is shown.
         *
         * @param base64Bitmap The base64-encoded string of the watermark image.
         */
        @Composable
        fun WatermarkedImage(
            base64Bitmap: String?,
            fallBackImage: h0.e_2,
        ) {
            // Keyed on the string, so decoding runs again only when base64Bitmap changes, not on
            // every recomposition.
            val imageBitmap = remember(base64Bitmap) {
                decodeBase64Bitmap(base64Bitmap)?.asImageBitmap()
            }
            if (imageBitmap == null) {
                // Without a decodable watermark the fallback is shown alone, with no Box and no
                // overlay semantics.
                fallBackImage.invoke(currentComposer, 6)
                return
            }
            val watermarkDescription = "Watermark Overlay"
            Box(
                Modifier
                    .fillMaxSize()
                    .semantics { contentDescription = watermarkDescription }
            ) {
                // The fallback is emitted first so that the Canvas declared after it in the same
                // Box paints over it.
                fallBackImage.invoke(currentComposer, 6)

                // The watermark is drawn on top of the content.
                androidx.compose.foundation.Canvas(Modifier.fillMaxSize()) {
                    drawImage(imageBitmap)
                }
            }
        }

        /** Converts Parcel to Object if nullable */
        fun <T> Parcel.readNullableParcelable(creator: Parcelable.Creator<T>): T? {
            // A nonzero int flag comes before the object and 0 means null with nothing more read,
            // so the writer must write the same flag or later reads go out of step.
            return if (readInt() != 0) creator.createFromParcel(this) else null
        }

        fun SpannableStringBuilder.replaceSpan(
            span: Any,
            start: Int,
            end: Int
        ) {
            // Only spans of the same class that cover exactly this range with exclusive flags are
            // removed, so repeated calls do not stack duplicates; overlapping spans with other
            // bounds stay.
            val spans = getSpans(start, end, span::class.java)
            for (s in spans) {
                if (getSpanStart(s) == start && getSpanEnd(s) == end && getSpanFlags(s) ==
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                ) {
                    removeSpan(s)
                }
            }
            setSpan(
                span,
                start,
                end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }

        // Reads an Int from a map value that may be an Int, a Long or a numeric String.
        fun getIntegerValue(
            key: String,
            data: Map<String, Any>,
        ): Int? {
            val value = data[key]

            return when (value) {
                is Int -> {
                    value
                }

                is Long -> {
                    // Truncates to the low 32 bits, so 4294967297L yields 1 rather than null.
                    value.toInt()
                }

                is String -> {
                    // Non-numeric or out-of-range text gives null, e.g. "12" gives 12 and "1.5"
                    // gives null; a missing key also gives null through the else branch.
                    value.toIntOrNull()
                }

                else -> {
                    null
                }
            }
        }

        // Sets a foreground color span unless the color is unspecified.
        fun SpannableString.setForegroundColorSpan(
            textColor: Long,
            start: Int,
            end: Int
        ) {
            if (textColor != q0.q_2.i) {
                setPlatformSpan(ForegroundColorSpan(q0.z.s(textColor)), start, end)
            }
        }

        // Sets an absolute size span for sp sizes and a relative size span for em sizes.
        fun SpannableString.setTextSizeSpan(
            fontSize: Long,
            density: X0.b_2,
            start: Int,
            end: Int
        ) {
            val originalUnit = X0.j_2.b(fontSize)
            // Units other than sp and em add no span at all.
            when {
                X0.k_2.a(originalUnit, 0x100000000L /* TextUnitType.Sp */) -> {
                    // The sp size is converted to pixels through density and rounded; false marks
                    // the size as pixels rather than dip.
                    setPlatformSpan(AbsoluteSizeSpan(density.q(fontSize).roundToInt(), false), start, end)
                }

                X0.k_2.a(originalUnit, 0x200000000L /* TextUnitType.Em */) -> {
                    // An em size becomes a multiplier of the surrounding text size.
                    setPlatformSpan(RelativeSizeSpan(X0.j_2.c(fontSize)), start, end)
                }
            }
        }

        // Internal helper method to set span
        fun Spannable.setPlatformSpan(
            span: Any,
            start: Int,
            end: Int
        ) {
            // With exclusive flags, text inserted exactly at start or end is not covered by the
            // span.
            setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        /**
         * Peeks into a stream to determine if data starts with a WAV header.
         *
         * @param input The input to peek, positioned at the start of a file.
         * @return `true` if the input starts with a RIFF or RF64 chunk of form type WAVE, `false` otherwise.
         */
        fun isWavHeader(input: i6.f): Boolean {
            val scratch = N2.g_2(8)

            // Verify that the RIFF (1380533830) or RF64 (1380333108) tag is present.
            val chunkId = Qc.h_2.a(input, scratch).a

            // Any other first chunk id is rejected without reading the form type.
            if (chunkId != 1380533830 &&
                chunkId != 1380333108
            ) {
                return false
            }

            // Peek the form type that follows the chunk header.
            input.peekFully(scratch.d as ByteArray, 0, 4, false)

            scratch.N(0)

            // Finally, check that the file type is WAVE (1463899717).
            val type = scratch.o()
            if (type != 1463899717) {
                T6.a_2.o("WavHeaderReader", "Unsupported form type: $type")
                return false
            }

            return true
        }

        /**
         * Returns the first chunk header whose id equals expectedId; every earlier chunk is
         * skipped along with its data.
         */
        fun findWavChunk(expectedId: Int, input: i6.f, scratch: N2.g_2): Qc.h_2 {
            // Skip all chunks until we hit the next one of interest.
            var chunkHeader: Qc.h_2 = Qc.h_2.a(input, scratch)

            while (chunkHeader.a != expectedId) {
                d.a_2.r(chunkHeader.a, "Ignoring unknown WAV chunk: ", "WavHeaderReader")
                // The chunk data plus its 8-byte header (id and size).
                val bytesToSkip = chunkHeader.b + 8L

                // The sum is a Long so it cannot overflow before this check, because skipFully
                // takes an Int. A chunk size of 16 skips 24 bytes, while a size of 2147483640
                // gives 2147483648 and throws.
                if (bytesToSkip > Int.MAX_VALUE) {
                    throw d6.j0_2.b("Chunk is too large (~2GB+) to skip; id: ${chunkHeader.a}")
                }

                input.skipFully(bytesToSkip.toInt())

                chunkHeader = Qc.h_2.a(input, scratch)
            }

            return chunkHeader
        }

        // Throws an IllegalArgumentException for a type that cannot be displayed.
        fun throwUnsupportedType(typeName: String): Nothing {
            throw IllegalArgumentException(
                "Unsupported type: $typeName. " +
                    "If you wish to display this $typeName, " +
                    "use androidx.compose.foundation.Image."
            )
        }

        // Closes the receiver; a failure while closing after [throwable] is added to it as suppressed.
        fun AutoCloseable?.closeResource(throwable: Throwable?) {
            // A null receiver is a no-op, even when a throwable is passed.
            if (this == null) return
            if (throwable != null) {
                try {
                    S5.a_2.u(this)
                } catch (closeException: Throwable) {
                    B5.b_2.g(throwable, closeException)
                }
                return
            }
            when (this) {
                is AutoCloseable -> close()

                is ExecutorService -> {
                    if (this !== ForkJoinPool.commonPool()) {
                        var terminated = isTerminated
                        if (!terminated) {
                            shutdown()
                            var interrupted = false
                            while (!terminated) {
                                try {
                                    terminated = awaitTermination(1L, TimeUnit.DAYS)
                                } catch (e: InterruptedException) {
                                    if (!interrupted) {
                                        shutdownNow()
                                        interrupted = true
                                    }
                                }
                            }
                            if (interrupted) {
                                Thread.currentThread().interrupt()
                            }
                        }
                    }
                }

                is TypedArray -> recycle()

                is MediaMetadataRetriever -> release()

                is MediaDrm -> release()

                else -> throw IllegalArgumentException()
            }
        }

        /** Draws the receiver [Drawable] into a bitmap sized for [dstSize] and [scale]. */
        fun Drawable.drawableToBitmap(
            config: Bitmap.Config?,
            dstSize: Z3.f,
            scale: Int,
            allowInexactSize: Boolean
        ): Bitmap {
            // A null config, or a HARDWARE one on API 26+, is replaced by ARGB_8888, since a
            // hardware bitmap cannot be created mutable and drawn into with a Canvas.
            val safeConfig =
                if (config == null || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && config == Bitmap.Config.HARDWARE)) {
                    Bitmap.Config.ARGB_8888
                } else {
                    config
                }

            // Reuse the drawable's own bitmap when its config matches and no resize is needed.
            if (this is BitmapDrawable) {
                val sourceBitmap = bitmap
                if (sourceBitmap.config == safeConfig) {
                    // The drawable's own bitmap is returned, not a copy, at whatever size it has.
                    if (allowInexactSize) {
                        return sourceBitmap
                    }
                    val sourceMultiplier = m5.r_2.g(
                        sourceBitmap.width,
                        sourceBitmap.height,
                        if (dstSize == Z3.f.c) sourceBitmap.width else c4.f.e(dstSize.a, scale),
                        if (dstSize == Z3.f.c) sourceBitmap.height else c4.f.e(dstSize.b, scale),
                        scale
                    )
                    // Only an exact multiplier of 1.0 reuses the source; any scaling falls through
                    // and redraws.
                    if (sourceMultiplier == 1.0) {
                        return sourceBitmap
                    }
                }
            }

            // mutate keeps the setBounds calls below from affecting other drawables that share
            // this drawable's constant state.
            val mutated = mutate()

            // Source size, falling back to 512 when unknown.
            var srcWidth = (mutated as? BitmapDrawable)?.bitmap?.width ?: mutated.intrinsicWidth
            // Drawables with no intrinsic size report -1, so 512 is used for each missing
            // dimension.
            if (srcWidth <= 0) {
                srcWidth = 512
            }
            var srcHeight = (mutated as? BitmapDrawable)?.bitmap?.height ?: mutated.intrinsicHeight
            if (srcHeight <= 0) {
                srcHeight = 512
            }

            val multiplier = m5.r_2.g(
                srcWidth,
                srcHeight,
                if (dstSize == Z3.f.c) srcWidth else c4.f.e(dstSize.a, scale),
                if (dstSize == Z3.f.c) srcHeight else c4.f.e(dstSize.b, scale),
                scale
            )
            // For a 100x50 source and a multiplier of 2.0, the new bitmap is 200x100.
            val width = (srcWidth * multiplier).roundToInt()
            val height = (multiplier * srcHeight).roundToInt()

            val bitmap = Bitmap.createBitmap(width, height, safeConfig)

            // getBounds may return the drawable's own Rect, which setBounds overwrites, so the
            // edges are copied into locals first.
            val oldBounds = mutated.bounds
            val oldLeft: Int = oldBounds.left
            val oldTop: Int = oldBounds.top
            val oldRight: Int = oldBounds.right
            val oldBottom: Int = oldBounds.bottom

            mutated.setBounds(0, 0, width, height)
            mutated.draw(Canvas(bitmap))

            // The original bounds are restored so the drawable draws where it did before this
            // call.
            mutated.setBounds(
                /* left = */ oldLeft,
                /* top = */ oldTop,
                /* right = */ oldRight,
                /* bottom = */ oldBottom
            )

            return bitmap
        }

        fun getActivationDate2(context: Context): String {
            // Values must be loaded before the lookup; the cast throws if activation_date is
            // missing or is not a String.
            SessionStore.loadValues(context)
            return SessionStore.values["activation_date"] as String
        }

        fun getFirstInstallId2(context: Context): String = TopazInfoRetriever.getFirstInstallId(context)

        fun w.d_2.getMimeType(): String? =
            when (this) {
                is w.c_2 -> "image/*"
                is w.b_2 -> null
                else -> throw Ba.a_2(0, 0)
            }

        // Resolves a theme attribute into a TypedValue, or null when the theme does not define it.
        fun Context.resolveThemeAttribute(attributeResId: Int): TypedValue? {
            val typedValue = TypedValue()
            // Passing true follows resource references, so the returned value is the final one and
            // not a reference id.
            val resolved = theme.resolveAttribute(attributeResId, typedValue, true)
            return if (resolved) typedValue else null
        }

        // Returns the data value of a theme attribute, throwing when the theme does not define it.
        fun Context.requireThemeAttributeValue(
            attributeResId: Int,
            methodNameToTestForThemeOverlayRequirement: String
        ): Int {
            val typedValue =
                resolveThemeAttribute(attributeResId)
                    ?: // If your app theme does not inherit a Material Components theme (or descendant), you'll get a
                    // null value due to a mismatch in theme attributes.
                    throw IllegalArgumentException(
                        String.format(
                            "%1\$s requires a value for the %2\$s attribute to be set in your app theme. You can either set the attribute " +
                                "in your theme or update your theme to inherit from Theme.MaterialComponents (or a descendant).",
                            methodNameToTestForThemeOverlayRequirement, resources.getResourceName(attributeResId)
                        )
                    )
            // How data is read depends on the attribute's type, e.g. a color int or a resource id.
            return typedValue.data
        }
    }
}
