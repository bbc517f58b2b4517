/*
 * Serializes DebugImage by hand in the plugin's style, with two string elements. The optional type
 * is left out when it equals "proguard", and uuid is always written. Decoding gathers both
 * elements in any order, records which were present in a bit mask, and passes the mask with the
 * values to a DebugImage constructor that takes the mask first.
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
import kotlinx.serialization.internal.StringSerializer

/** Serializer for [DebugImage]. */
@OptIn(InternalSerializationApi::class)
internal object DebugImageSerializer : GeneratedSerializer<DebugImage> {

    /**
     * type is optional (true) and uuid is required (false). These indices must match the when
     * branches and the encode calls.
     */
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("com.moloco.sdk.internal.error.crash.model.DebugImage", this, 2).apply {
            addElement("type", true)
            addElement("uuid", false)
        }

    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf(StringSerializer, StringSerializer)
    }

    override fun serialize(encoder: Encoder, value: DebugImage) {
        val composite = encoder.beginStructure(descriptor)
        // With default settings, a type of "proguard" is omitted and any other value is written.
        if (composite.shouldEncodeElementDefault(descriptor, 0) || value.type != "proguard") {
            composite.encodeStringElement(descriptor, 0, value.type)
        }
        composite.encodeStringElement(descriptor, 1, value.uuid)
        composite.endStructure(descriptor)
    }

    override fun deserialize(decoder: Decoder): DebugImage {
        // The name decoder now refers to the CompositeDecoder and hides the parameter for the rest
        // of the method.
        val decoder = decoder.beginStructure(descriptor)

        // Bit mask of the elements that were present in the input.
        var seen = 0
        var uuid: String? = null
        var type: String? = null

        // Loops until DECODE_DONE, which breaks out; any index other than 0 or 1 throws.
        while (true) {
            when (val i = decoder.decodeElementIndex(descriptor)) {
                CompositeDecoder.DECODE_DONE -> {
                    break
                }

                0 -> {
                    type = decoder.decodeStringElement(descriptor, 0)
                    seen = seen or 1
                }

                1 -> {
                    uuid = decoder.decodeStringElement(descriptor, 1)
                    seen = seen or 2
                }

                else -> {
                    throw UnknownFieldException(i)
                }
            }
        }
        decoder.endStructure(descriptor)

        // The values are passed in descriptor order, type and then uuid, even though the locals
        // are declared in the reverse order.
        return DebugImage(
            seen,
            type,
            uuid,
        )
    }
}
