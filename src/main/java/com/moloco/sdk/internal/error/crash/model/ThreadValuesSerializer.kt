/*
 * Converts ThreadValues, the top of the thread tree, to and from a structure whose single element,
 * values, is a list of threads. Each list item goes through SentryThreadSerializer, so a values
 * array nests threads, their optional stacktraces and their frames. deserialize records in a
 * one-bit mask whether values appeared, then passes the mask and the possibly null list to the
 * ThreadValues mask constructor. serialize always writes the list.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class, kotlinx.serialization.ExperimentalSerializationApi::class)

package com.moloco.sdk.internal.error.crash.model

import kotlinx.serialization.builtins.ListSerializer

@OptIn(
    kotlinx.serialization.InternalSerializationApi::class,
    kotlinx.serialization.ExperimentalSerializationApi::class
)
internal object ThreadValuesSerializer :
    kotlinx.serialization.internal.GeneratedSerializer<ThreadValues> {
    override val descriptor: kotlinx.serialization.descriptors.SerialDescriptor
    init {
        val serialDesc = kotlinx.serialization.internal.PluginGeneratedSerialDescriptor(
            "com.moloco.sdk.internal.error.crash.model.ThreadValues",
            this,
            1
        )
        // values is declared non-optional and is the only element, so 0 is the only valid index
        // besides DECODE_DONE.
        serialDesc.addElement("values", false)
        descriptor = serialDesc
    }

    override fun childSerializers(): Array<kotlinx.serialization.KSerializer<*>> = arrayOf(
        ListSerializer(SentryThreadSerializer)
    )

    override fun deserialize(decoder: kotlinx.serialization.encoding.Decoder): ThreadValues {
        val descriptor: kotlinx.serialization.descriptors.SerialDescriptor = descriptor
        var values: List<SentryThread>? = null
        var bitMask0 = 0
        var READING = true
        var input = decoder.beginStructure(descriptor)
        while (READING) {
            val index = input.decodeElementIndex(descriptor)
            when (index) {
                0 -> {
                    values = input.decodeSerializableElement(
                        descriptor,
                        0,
                        ListSerializer(SentryThreadSerializer),
                        values
                    )
                    bitMask0 = bitMask0 or 0x00000001
                }
                kotlinx.serialization.encoding.CompositeDecoder.DECODE_DONE -> READING = false
                else -> {
                    throw kotlinx.serialization.UnknownFieldException(index)
                }
            }
        }
        input.endStructure(descriptor)
        // The mask is 0x1 when values was read and 0 otherwise; in the second case values is still
        // null.
        return ThreadValues(bitMask0, values)
    }

    override fun serialize(
        encoder: kotlinx.serialization.encoding.Encoder,
        value: ThreadValues
    ) {
        val compositeEncoder: kotlinx.serialization.encoding.CompositeEncoder = encoder.beginStructure(descriptor)
        // Written even when the list is empty, giving an empty values array.
        compositeEncoder.encodeSerializableElement(descriptor, 0,
            ListSerializer(SentryThreadSerializer),
            value.values)
        compositeEncoder.endStructure(descriptor)
    }
}
