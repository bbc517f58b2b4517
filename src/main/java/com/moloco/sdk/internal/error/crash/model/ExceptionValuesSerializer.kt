/*
 * Serializes ExceptionValues by hand as an object with one required element, values, which is a
 * list of SentryException. The list serializer in both directions comes from
 * ExceptionValues.childSerializers[0]. Decoding records whether values appeared as a one-bit mask
 * and passes it with the list to an ExceptionValues constructor that takes the mask first.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

@file:OptIn(kotlinx.serialization.InternalSerializationApi::class, kotlinx.serialization.ExperimentalSerializationApi::class)

package com.moloco.sdk.internal.error.crash.model

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

@OptIn(InternalSerializationApi::class)
internal object ExceptionValuesSerializer : GeneratedSerializer<ExceptionValues> {

    /**
     * values is the only element and it is required, so it is marked not optional at index 0.
     */
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("com.moloco.sdk.internal.error.crash.model.ExceptionValues", this, 1).apply {
            addElement("values", false)
        }

    /**
     * The list serializer comes from ExceptionValues' own table, so it is defined in one place.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf(ExceptionValues.childSerializers[0])
    }

    /**
     * The list is always written because there is no default to compare it against.
     */
    override fun serialize(encoder: Encoder, value: ExceptionValues) {
        encoder.beginStructure(descriptor).let { composite ->
            composite.encodeSerializableElement(
                descriptor,
                0,
                ExceptionValues.childSerializers[0] as KSerializer<List<SentryException>>,
                value.values,
            )
            composite.endStructure(descriptor)
        }
    }

    override fun deserialize(decoder: Decoder): ExceptionValues {
        val decoder = decoder.beginStructure(descriptor)

        // Bit mask of the elements that were present in the input.
        var seen = 0
        var values: List<SentryException>? = null
        val decodedChildSerializers = ExceptionValues.childSerializers

        while (true) {
            when (val i = decoder.decodeElementIndex(descriptor)) {
                CompositeDecoder.DECODE_DONE -> {
                    break
                }

                0 -> {
                    // The cast to List<SentryException> is unchecked; the earlier value is passed
                    // as the old value if the key repeats.
                    values = decoder.decodeSerializableElement(descriptor, 0, decodedChildSerializers[0], values) as List<SentryException>
                    // The mask is assigned rather than combined with or, which is enough for a
                    // single element.
                    seen = 1
                }

                else -> {
                    throw UnknownFieldException(i)
                }
            }
        }
        decoder.endStructure(descriptor)

        // If values never appears in the input, the constructor receives seen = 0 and a null list.
        return ExceptionValues(
            seen,
            values,
        )
    }
}
