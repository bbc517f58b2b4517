/*
 * Converts SentryStackFrame to and from any kotlinx.serialization format, one element at a time.
 * The descriptor built in init fixes six elements by index. childSerializers, both loops and the
 * SentryStackFrame mask constructor all rely on that same index order. deserialize reads elements
 * in whatever order the format yields them, records each one in a bit mask, and hands the values
 * plus the mask to the mask constructor, which enforces the required elements. serialize always
 * writes function and in_app, and writes the four nullable elements only when they are set or when
 * the format asks for defaults.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

@file:OptIn(kotlinx.serialization.InternalSerializationApi::class, kotlinx.serialization.ExperimentalSerializationApi::class)

package com.moloco.sdk.internal.error.crash.model

import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer

@OptIn(
    kotlinx.serialization.InternalSerializationApi::class,
    kotlinx.serialization.ExperimentalSerializationApi::class
)
internal object SentryStackFrameSerializer :
    kotlinx.serialization.internal.GeneratedSerializer<SentryStackFrame> {
    override val descriptor: kotlinx.serialization.descriptors.SerialDescriptor
    init {
        // The name string is the serial name formats use for this type. The element count 6 must
        // equal the number of addElement calls below.
        val serialDesc = kotlinx.serialization.internal.PluginGeneratedSerialDescriptor(
            "com.moloco.sdk.internal.error.crash.model.SentryStackFrame",
            this,
            6
        )
        // Element names are the wire keys, and the boolean marks an element optional. function and
        // in_app pass false, so formats treat them as required; they match bits 0x01 and 0x20,
        // which the mask constructor checks.
        serialDesc.addElement("function", false)
        serialDesc.addElement("module", true)
        serialDesc.addElement("filename", true)
        serialDesc.addElement("lineno", true)
        // The wire key native maps to the isNative property, and in_app below maps to inApp, as
        // declared with SerialName on the class.
        serialDesc.addElement("native", true)
        serialDesc.addElement("in_app", false)
        descriptor = serialDesc
    }

    /**
     * Holds one serializer per element, in index order. The nullable wrappers on indices 1 to 4
     * let a format accept an explicit null for those elements.
     */
    override fun childSerializers(): Array<kotlinx.serialization.KSerializer<*>> = arrayOf(
        String.serializer(),
        String.serializer().nullable,
        String.serializer().nullable,
        Int.serializer().nullable,
        Boolean.serializer().nullable,
        Boolean.serializer()
    )

    override fun deserialize(decoder: kotlinx.serialization.encoding.Decoder): SentryStackFrame {
        val descriptor: kotlinx.serialization.descriptors.SerialDescriptor = descriptor
        var function: String? = null
        var module: String? = null
        // Bit i is set when element i is read. For example, a frame carrying only function and
        // in_app ends with 0x01 or 0x20 = 0x21.
        var bitMask0 = 0
        var filename: String? = null
        var lineno: Int? = null
        var isNative: Boolean? = null
        var inApp = false
        var READING = true
        var input = decoder.beginStructure(descriptor)
        while (READING) {
            // Elements arrive in the order the format reads them, not in index order, which is why
            // each one is tracked by its own bit rather than by position.
            val index = input.decodeElementIndex(descriptor)
            when (index) {
                0 -> {
                    function = input.decodeStringElement(descriptor, 0)
                    bitMask0 = bitMask0 or 0x00000001
                }
                1 -> {
                    // An explicit null stores null but still sets the bit, so the frame ends up
                    // with null, the same as when the key is absent.
                    module = input.decodeNullableSerializableElement(
                        descriptor,
                        1,
                        String.serializer(),
                        module
                    )
                    bitMask0 = bitMask0 or 0x00000002
                }
                2 -> {
                    filename = input.decodeNullableSerializableElement(
                        descriptor,
                        2,
                        String.serializer(),
                        filename
                    )
                    bitMask0 = bitMask0 or 0x00000004
                }
                3 -> {
                    lineno = input.decodeNullableSerializableElement(
                        descriptor,
                        3,
                        Int.serializer(),
                        lineno
                    )
                    bitMask0 = bitMask0 or 0x00000008
                }
                4 -> {
                    isNative = input.decodeNullableSerializableElement(
                        descriptor,
                        4,
                        Boolean.serializer(),
                        isNative
                    )
                    bitMask0 = bitMask0 or 0x00000010
                }
                5 -> {
                    inApp = input.decodeBooleanElement(descriptor, 5)
                    bitMask0 = bitMask0 or 0x00000020
                }
                // DECODE_DONE ends the loop once the structure has no more elements; any other
                // index outside 0 to 5 throws.
                kotlinx.serialization.encoding.CompositeDecoder.DECODE_DONE -> READING = false
                else -> {
                    throw kotlinx.serialization.UnknownFieldException(index)
                }
            }
        }
        input.endStructure(descriptor)
        // Required elements are not checked here. The mask constructor throws if bit 0x01 or 0x20
        // is unset.
        return SentryStackFrame(bitMask0, function, module, filename, lineno, isNative, inApp)
    }

    override fun serialize(
        encoder: kotlinx.serialization.encoding.Encoder,
        value: SentryStackFrame
    ) {
        val compositeEncoder: kotlinx.serialization.encoding.CompositeEncoder = encoder.beginStructure(descriptor)
        compositeEncoder.encodeStringElement(descriptor, 0, value.function)
        // Optional elements are skipped when null unless the format encodes defaults, so a frame
        // with only function and inApp set yields just those two keys.
        if (compositeEncoder.shouldEncodeElementDefault(
                descriptor,
                1
            ) || value.module != null
        ) compositeEncoder.encodeNullableSerializableElement(
            descriptor,
            1,
            String.serializer(),
            value.module
        )
        if (compositeEncoder.shouldEncodeElementDefault(
                descriptor,
                2
            ) || value.filename != null
        ) compositeEncoder.encodeNullableSerializableElement(
            descriptor,
            2,
            String.serializer(),
            value.filename
        )
        if (compositeEncoder.shouldEncodeElementDefault(
                descriptor,
                3
            ) || value.lineno != null
        ) compositeEncoder.encodeNullableSerializableElement(
            descriptor,
            3,
            Int.serializer(),
            value.lineno
        )
        if (compositeEncoder.shouldEncodeElementDefault(
                descriptor,
                4
            ) || value.isNative != null
        ) compositeEncoder.encodeNullableSerializableElement(
            descriptor,
            4,
            Boolean.serializer(),
            value.isNative
        )
        // in_app has no default and is always written, like function above.
        compositeEncoder.encodeBooleanElement(descriptor, 5, value.inApp)
        compositeEncoder.endStructure(descriptor)
    }
}
