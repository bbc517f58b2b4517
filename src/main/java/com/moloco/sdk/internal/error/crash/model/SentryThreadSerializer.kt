/*
 * Converts SentryThread to and from a four-element structure: a numeric id, a crashed flag, an
 * optional name and an optional stacktrace. The stacktrace element nests
 * SentryStacktraceSerializer, which in turn nests the frame serializer, so one thread encodes as
 * an object that can hold its frames. deserialize gathers elements in any order into locals and a
 * bit mask, then passes them to the SentryThread mask constructor. serialize always writes id and
 * crashed, and writes the two nullable elements only when present or when defaults are requested.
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
internal object SentryThreadSerializer :
    kotlinx.serialization.internal.GeneratedSerializer<SentryThread> {
    override val descriptor: kotlinx.serialization.descriptors.SerialDescriptor
    init {
        val serialDesc = kotlinx.serialization.internal.PluginGeneratedSerialDescriptor(
            "com.moloco.sdk.internal.error.crash.model.SentryThread",
            this,
            4
        )
        // id and crashed are marked required, and name and stacktrace optional. The position of
        // each addElement call is the index used in both loops below and the bit position in the
        // mask.
        serialDesc.addElement("id", false)
        serialDesc.addElement("crashed", false)
        serialDesc.addElement("name", true)
        serialDesc.addElement("stacktrace", true)
        descriptor = serialDesc
    }

    /**
     * The order must match the addElement calls: index 3 pairs SentryStacktraceSerializer.nullable
     * with the stacktrace element.
     */
    override fun childSerializers(): Array<kotlinx.serialization.KSerializer<*>> = arrayOf(
        Long.serializer(),
        Boolean.serializer(),
        String.serializer().nullable,
        SentryStacktraceSerializer.nullable
    )

    override fun deserialize(decoder: kotlinx.serialization.encoding.Decoder): SentryThread {
        val descriptor: kotlinx.serialization.descriptors.SerialDescriptor = descriptor
        // Primitive locals start at 0L and false. If id or crashed is absent, these placeholders
        // reach the constructor, and only the mask shows they were never read.
        var id = 0L
        var crashed = false
        var name: String? = null
        var bitMask0 = 0
        var stacktrace: SentryStacktrace? = null
        var READING = true
        var input = decoder.beginStructure(descriptor)
        while (READING) {
            val index = input.decodeElementIndex(descriptor)
            when (index) {
                0 -> {
                    id = input.decodeLongElement(descriptor, 0)
                    bitMask0 = bitMask0 or 0x00000001
                }
                1 -> {
                    crashed = input.decodeBooleanElement(descriptor, 1)
                    bitMask0 = bitMask0 or 0x00000002
                }
                2 -> {
                    name = input.decodeNullableSerializableElement(
                        descriptor,
                        2,
                        String.serializer(),
                        name
                    )
                    bitMask0 = bitMask0 or 0x00000004
                }
                3 -> {
                    // An explicit null here stores null and still sets bit 0x08, giving the same
                    // value as an absent stacktrace.
                    stacktrace = input.decodeNullableSerializableElement(
                        descriptor,
                        3,
                        SentryStacktraceSerializer,
                        stacktrace
                    )
                    bitMask0 = bitMask0 or 0x00000008
                }
                kotlinx.serialization.encoding.CompositeDecoder.DECODE_DONE -> READING = false
                else -> {
                    throw kotlinx.serialization.UnknownFieldException(index)
                }
            }
        }
        input.endStructure(descriptor)
        // Mask example: a thread with id, crashed and name but no stacktrace ends with 0x01 or
        // 0x02 or 0x04 = 0x07.
        return SentryThread(bitMask0, id, crashed, name, stacktrace)
    }

    override fun serialize(
        encoder: kotlinx.serialization.encoding.Encoder,
        value: SentryThread
    ) {
        val compositeEncoder: kotlinx.serialization.encoding.CompositeEncoder = encoder.beginStructure(descriptor)
        compositeEncoder.encodeLongElement(descriptor, 0, value.id)
        compositeEncoder.encodeBooleanElement(descriptor, 1, value.crashed)
        if (compositeEncoder.shouldEncodeElementDefault(
                descriptor,
                2
            ) || value.name != null
        ) compositeEncoder.encodeNullableSerializableElement(
            descriptor,
            2,
            String.serializer(),
            value.name
        )
        // A null stacktrace is skipped, so a thread without one encodes as just id, crashed and,
        // if set, name, unless the format encodes defaults.
        if (compositeEncoder.shouldEncodeElementDefault(
                descriptor,
                3
            ) || value.stacktrace != null
        ) compositeEncoder.encodeNullableSerializableElement(
            descriptor,
            3,
            SentryStacktraceSerializer,
            value.stacktrace
        )
        compositeEncoder.endStructure(descriptor)
    }
}
