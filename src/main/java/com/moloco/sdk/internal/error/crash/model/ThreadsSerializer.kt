/*
 * Converts Threads to and from a one-field structure whose only element, "values", is a list of
 * SentryThread handled by SentryThreadSerializer. deserialize walks element indices until
 * DECODE_DONE and records each field it sees in a bit mask, which it passes with the list to the
 * Threads constructor. serialize writes the list on every call.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class, kotlinx.serialization.ExperimentalSerializationApi::class)

package com.moloco.sdk.internal.error.crash.model

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

@OptIn(InternalSerializationApi::class, ExperimentalSerializationApi::class)
internal object ThreadsSerializer : GeneratedSerializer<Threads> {
    /**
     * Declares "values" as a required element at index 0, and both directions address the list
     * through that index.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
        "com.moloco.sdk.internal.error.crash.model.ThreadValues", this, 1
    ).apply {
        addElement("values", false)
    }

    /**
     * Gives the element serializers in index order, matching the descriptor.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf<KSerializer<*>>(
        ListSerializer(SentryThreadSerializer),
    )

    override fun deserialize(decoder: Decoder): Threads {
        val dec = decoder.beginStructure(descriptor)
        var flag = true
        var index = 0
        var bitMask = 0
        // Stays null when the input has no "values" element; an empty object ends the loop at once
        // with bitMask 0.
        var values: List<SentryThread>? = null

        while (flag) {
            index = dec.decodeElementIndex(descriptor)
            when (index) {
                    CompositeDecoder.DECODE_DONE -> flag = false
                    0 -> {
                    // The list decoded so far is passed as the previous value, so a repeated key
                    // is decoded against it.
                    values = dec.decodeSerializableElement(descriptor, 0, ListSerializer(SentryThreadSerializer), values)
                    // Bit 0 marks field 0 as present, so after one "values" element the mask is
                    // 0x1.
                    bitMask = bitMask or 0x1
                }
                    else -> throw UnknownFieldException(index)
            }
        }
        dec.endStructure(descriptor)
        return Threads(bitMask, values)
    }

    override fun serialize(encoder: Encoder, value: Threads) {
        val enc = encoder.beginStructure(descriptor)
        // There is no default check here, so the list is always encoded.
        enc.encodeSerializableElement(descriptor, 0, ListSerializer(SentryThreadSerializer), value.values)
        enc.endStructure(descriptor)
    }
}
