/*
 * Converts SentryMechanism to and from a structured format with two required keys, type and
 * handled. serialize always writes both keys, with no default skipping. deserialize reads them in
 * any order into locals and a presence mask; a missing key throws MissingFieldException, and
 * otherwise both values go to the SentryMechanism constructor.
 */
package com.moloco.sdk.internal.error.crash.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.BooleanSerializer
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer
import kotlinx.serialization.internal.throwMissingFieldException

internal object SentryMechanismSerializer : GeneratedSerializer<SentryMechanism> {
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("com.moloco.sdk.internal.error.crash.model.SentryMechanism", this, 2).apply {
            addElement("type", false)
            // Both flags are false, so neither element is marked optional.
            addElement("handled", false)
        }

    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(StringSerializer, BooleanSerializer)

    override fun deserialize(decoder: Decoder): SentryMechanism {
        var type: String? = null
        // Bit mask of the elements present in the input
        var seen: Int = 0
        var reading: Boolean = true
        // handled is a non-null Boolean, so it starts at false; an absent key leaves its bit of
        // seen clear, for example seen = 1 when only type was read, and the mask check throws.
        var handled: Boolean = false
        val composite: CompositeDecoder = decoder.beginStructure(descriptor)
        while (reading) {
            val index = composite.decodeElementIndex(descriptor)
            // An index of -1 ends the loop, a repeated key keeps the last value, and any index
            // other than 0 or 1 throws UnknownFieldException.
            when (index) {
                -1 -> reading = false
                0 -> {
                    type = composite.decodeStringElement(descriptor, 0)
                    seen = seen or 1
                }
                1 -> {
                    handled = composite.decodeBooleanElement(descriptor, 1)
                    seen = seen or 2
                }
                else -> throw UnknownFieldException(index)
            }
        }
        composite.endStructure(descriptor)
        if ((seen and 3) != 3) throwMissingFieldException(seen, 3, descriptor)
        return SentryMechanism(type!!, handled)
    }

    override fun serialize(encoder: Encoder, value: SentryMechanism) {
        val composite: CompositeEncoder = encoder.beginStructure(descriptor)
        composite.encodeStringElement(descriptor, 0, value.type)
        composite.encodeBooleanElement(descriptor, 1, value.handled)
        composite.endStructure(descriptor)
    }
}
