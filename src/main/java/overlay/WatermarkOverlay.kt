/*
 * Keeps an int type and an optional text, and the type picks how the text is used: a tiled bitmap
 * foreground on a View or a composable wrapper, a Binder transaction to a remote service, a
 * "Phase" label in toString, a log-line prefix, a join separator, or a codec string parsed from
 * header bytes. The constructors set the two fields, and every method below reads only them and
 * its own arguments. The companion parsers read two header bytes and return instances of type 5 or
 * 8 whose text is the codec string.
 */
package overlay

import androidx.compose.runtime.Composable
import media.BitReader
import buffer.SampleBuffer
import app.config.SdkEnums
import consent.ConsentUtils
import appcontext.AppContextHolder
import remote.ServiceClient
import remote.ServiceConnection
import remote.ResultCallback
import errors.ApiExceptionWrapper
import status.StatusMessages
import com.google.android.gms.common.api.Status
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.gms.common.api.internal.k_2
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.t_2
import android.graphics.Shader
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.os.IBinder
import android.os.Parcel
import android.os.Process
import android.text.TextUtils
import android.util.Log
import android.view.View
import java.io.IOException
import java.util.IllegalFormatException
import java.util.Locale
import java.util.Objects

class WatermarkOverlay : k_2, t_2 {

    @JvmField
    val type: Int
    @JvmField
    var text: String? = null

    constructor(type: Int) {
        this.type = type
    }

    constructor(text: String?, type: Int, flag: Boolean) {
        this.type = type
        this.text = text
    }

    constructor(text: String?, list: ArrayList<*>?) {
        type = 11
        this.text = text
    }

    /**
     * Type 10 keeps the text as given; any other type prefixes the caller's UID and PID, e.g. uid
     * 10123, pid 4567 and text "x" give "UID: [10123]  PID: [4567] x".
     */
    constructor(text: String, type: Int) {
        this.type = type
        when (type) {
            10 -> this.text = text
            else -> this.text = "UID: [" + Process.myUid() + "]  PID: [" + Process.myPid() + "] " + text
        }
    }

    fun applyWatermark(view: View) {
        // When the text yields no bitmap, the method returns and leaves the view untouched.
        val bitmap: Bitmap? = ConsentUtils.decodeBase64Bitmap(text)
        if (bitmap == null) return
        val drawable = BitmapDrawable(AppContextHolder.getContext(null).resources, bitmap)
        // REPEAT on both axes tiles the bitmap across the whole foreground instead of stretching a
        // single copy.
        drawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT)
        // Scales the bitmap for the display density, so each tile keeps its on-screen size across
        // screens.
        drawable.setTargetDensity(AppContextHolder.getContext(null).resources.displayMetrics)
        view.foreground = drawable
        view.isClickable = false
        view.isFocusable = false
        view.contentDescription = "Watermark Overlay"
        view.tag = "Watermark Overlay"
    }

    @Composable
    fun renderOverlay(content: @Composable () -> Unit) {
        ConsentUtils.WatermarkedImage(text) { content() }
    }

    /**
     * Both arguments are cast, so a wrong client or result type fails with ClassCastException.
     * Types 0 and 1 send codes 5024 and 5025 with a callback, the text, the binder token and the
     * bundle, and type 1 adds an int 1 after the text; every other type sends 27003 with a
     * callback, the text and an int 0.
     */
    override fun q(client: Any?, result: Any?) {
        val serviceClient = client as ServiceClient
        val source = result as TaskCompletionSource<*>
        when (type) {
            0 -> {
                val callback = ResultCallback(source, 1)
                try {
                    val service = serviceClient.service as ServiceConnection
                    val params: BannerActionTask = serviceClient.connectionInfo.params
                    val binderToken: IBinder = params.binderToken as IBinder
                    val bundle: Bundle = params.toBundle()
                    val parcel: Parcel = service.obtainData()
                    // The receiving side reads the parcel in write order, so reordering these
                    // writes changes what it decodes.
                    ParcelWriter.writeBinder(parcel, callback)
                    parcel.writeString(text)
                    parcel.writeStrongBinder(binderToken)
                    ParcelWriter.writeBundle(parcel, bundle)
                    service.sendTransaction(parcel, 5024)
                } catch (e: SecurityException) {
                    // A SecurityException fails the task with status 4 instead of propagating;
                    // trySetException leaves an already completed task as it is.
                    source.trySetException(ApiExceptionWrapper(Status(4, StatusMessages.codeToString(4), null, null)))
                }
            }
            1 -> {
                val callback = ResultCallback(source, 0)
                try {
                    val service = serviceClient.service as ServiceConnection
                    val params: BannerActionTask = serviceClient.connectionInfo.params
                    val binderToken: IBinder = params.binderToken as IBinder
                    val bundle: Bundle = params.toBundle()
                    val parcel: Parcel = service.obtainData()
                    ParcelWriter.writeBinder(parcel, callback)
                    parcel.writeString(text)
                    parcel.writeInt(1)
                    parcel.writeStrongBinder(binderToken)
                    ParcelWriter.writeBundle(parcel, bundle)
                    service.sendTransaction(parcel, 5025)
                } catch (e: SecurityException) {
                    source.trySetException(ApiExceptionWrapper(Status(4, StatusMessages.codeToString(4), null, null)))
                }
            }
            else -> {
                // This branch has no SecurityException handler, so such a failure reaches the
                // caller of q.
                val service = serviceClient.service as ServiceConnection
                val callback = ResultCallback(source, 2)
                val parcel: Parcel = service.obtainData()
                parcel.writeStrongBinder(callback)
                parcel.writeString(text)
                parcel.writeInt(0)
                service.sendTransaction(parcel, 27003)
            }
        }
    }

    override fun toString(): String {
        when (type) {
            // Type 7 renders as Phase('text'); every other type falls back to the default Object
            // string.
            7 -> return StringBuilder().append("Phase('").append(text).append("')").toString()
            else -> return super.toString()
        }
    }

    fun logWarning(message: String, vararg args: Any?) {
        // Checking isLoggable first skips the formatting work when the PlayCore tag is below WARN.
        if (Log.isLoggable("PlayCore", Log.WARN)) {
            Log.w("PlayCore", formatMessage(text, message, *args))
        }
    }

    fun logInfo(message: String, vararg args: Any?) {
        if (Log.isLoggable("PlayCore", Log.INFO)) {
            Log.i("PlayCore", formatMessage(text, message, *args))
        }
    }

    // Appends the iterated items to the builder, separated by text.
    fun joinInto(builder: StringBuilder, iterator: Iterator<*>) {
        // An empty iterator appends nothing; a null item throws NullPointerException after the
        // earlier items are already in the builder.
        try {
            if (iterator.hasNext()) {
                val obj: Any? = iterator.next()
                Objects.requireNonNull(obj)
                builder.append((if (obj is CharSequence) obj else obj.toString()).toString())
                while (iterator.hasNext()) {
                    builder.append(text)
                    val obj2: Any? = iterator.next()
                    Objects.requireNonNull(obj2)
                    builder.append(if (obj2 is CharSequence) obj2 else obj2.toString())
                }
            }
        } catch (e: IOException) {
            throw AssertionError(e)
        }
    }

    companion object {

        // Builds a codec string from the profile and level bytes.
        @JvmStatic
        fun fromBitstream(reader: BitReader): WatermarkOverlay? {
            // After two skipped bytes, the first byte's top seven bits are the profile and its low
            // bit becomes bit 5 of the level, and the second byte's top five bits give level bits
            // 0 to 4, so level runs 0 to 63. Bytes 0x10, 0x30 give profile 8 and level 6, so the
            // builder holds "hev1.08" and the separator is ".0".
            reader.skipBytes(2)
            val firstByte: Int = reader.readUnsignedByte()
            val profile: Int = firstByte shr 1
            val levelHighBit: Int = firstByte and 0x1
            val secondByte: Int = reader.readUnsignedByte()
            val shifted: Int = secondByte shr 3
            val level: Int = shifted and 0x1F or (levelHighBit shl 5)
            val hevc: String
            // Profiles other than 4, 5, 7, 8 and 9 return null, though all four bytes have already
            // been consumed.
            when (profile) {
                4, 5, 7 -> hevc = "dvhe"
                8 -> hevc = "hev1"
                9 -> hevc = "avc3"
                else -> return null
            }
            val formatted: String = SdkEnums.appendStringAndInt(level, if (level < 10) ".0" else ".", StringBuilder().append(hevc).append(".0").append(profile))
            return WatermarkOverlay(formatted, 5, false)
        }

        @JvmStatic
        fun fromBuffer(buffer: SampleBuffer): WatermarkOverlay? {
            // Same layout as fromBitstream but read from a SampleBuffer, and the result is type 8;
            // bytes 0x0A, 0x60 give profile 5 and level 12, so the builder holds "dvhe.05" and the
            // separator is ".".
            buffer.skipBytes(2)
            val firstByte: Int = buffer.readUnsignedByte()
            val hevc: Int = firstByte shr 1
            val tierFlag: Int = firstByte and 0x1
            val secondByte: Int = buffer.readUnsignedByte()
            val shifted: Int = secondByte shr 3
            val level: Int = shifted and 0x1F or (tierFlag shl 5)
            val tag: String
            when (hevc) {
                4, 5, 7 -> tag = "dvhe"
                8 -> tag = "hev1"
                9 -> tag = "avc3"
                else -> return null
            }
            val formatted: String = SdkEnums.appendStringAndInt(level, if (level < 10) ".0" else ".", StringBuilder().append(tag).append(".0").append(hevc))
            return WatermarkOverlay(formatted, 8, false)
        }

        @JvmStatic
        fun formatMessage(header: String?, format: String, vararg args: Any?): String {
            // Args are applied with Locale.US only when present, so a message without args comes
            // back unchanged, % signs included; header "Svc", format "got %d" and arg 3 give "Svc
            // : got 3".
            val message: String = if (args.isNotEmpty()) {
                try {
                    String.format(Locale.US, format, *args)
                } catch (e: IllegalFormatException) {
                    // If the format does not match its args, the error is logged and the raw
                    // format is returned with the args joined by commas, instead of throwing.
                    Log.e("PlayCore", "Unable to format $format", e)
                    format + " [" + TextUtils.join(", ", args) + "]"
                }
            } else format
            return "$header : $message"
        }
    }

}
