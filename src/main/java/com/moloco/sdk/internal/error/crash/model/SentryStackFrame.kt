/*
 * Holds one stack frame: a required function name and in-app flag, plus an optional module, file
 * name, line number and native flag, all null by default. SentryStackFrameSerializer builds it
 * through the secondary constructor after recording which elements it decoded.
 */
package com.moloco.sdk.internal.error.crash.model

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.internal.throwMissingFieldException

@OptIn(InternalSerializationApi::class)
@Serializable(with = SentryStackFrameSerializer::class)
internal class SentryStackFrame(
    val function: String,
    val module: String? = null,
    val filename: String? = null,
    val lineno: Int? = null,
    @SerialName("native") val isNative: Boolean? = null,
    @SerialName("in_app") val inApp: Boolean
) {
    // Used by the serializer: seenMask has one bit per decoded element;
    // "function" and "in_app" are required, absent optional elements become null.
    constructor(
        seenMask: Int,
        function: String?,
        module: String?,
        filename: String?,
        lineno: Int?,
        isNative: Boolean?,
        inApp: Boolean
    ) : this(
        seenMask.let {
            // 0x21 covers function and in_app. For example, seenMask 0x1F lacks 0x20, so the
            // exception is thrown and names the missing elements via the descriptor.
            if (0x21 != (seenMask and 0x21)) {
                throwMissingFieldException(seenMask, 0x21, SentryStackFrameSerializer.descriptor)
            }
            // Reached only when bit 0x01 was set, so function was decoded by decodeStringElement
            // as a non-null String and the cast holds.
            function as String
        },
        if ((seenMask and 0x2) == 0) null else module,
        if ((seenMask and 0x4) == 0) null else filename,
        if ((seenMask and 0x8) == 0) null else lineno,
        if ((seenMask and 0x10) == 0) null else isNative,
        inApp
    )
}
