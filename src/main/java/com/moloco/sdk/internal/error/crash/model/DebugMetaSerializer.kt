/*
 * Serializes DebugMeta by hand as an object with one required element, images. Both directions use
 * DebugMeta.childSerializers[0] for the list of DebugImage, so only one place defines the list
 * serializer. Decoding records presence as a one-bit mask and passes it with the list to a
 * DebugMeta constructor that takes the mask first.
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
internal object DebugMetaSerializer : GeneratedSerializer<DebugMeta> {

    /**
     * The only element, images, is required, so it has index 0 and is marked not optional.
     */
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("com.moloco.sdk.internal.error.crash.model.DebugMeta", this, 1).apply {
            addElement("images", false)
        }

    /**
     * The list serializer is taken from DebugMeta's table rather than built here.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf(DebugMeta.childSerializers[0])
    }

    /**
     * images has no default, so it is always written without a shouldEncodeElementDefault check.
     */
    override fun serialize(encoder: Encoder, value: DebugMeta) {
        encoder.beginStructure(descriptor).let { composite ->
            composite.encodeSerializableElement(
                descriptor,
                0,
                DebugMeta.childSerializers[0] as KSerializer<List<DebugImage>>,
                value.images,
            )
            composite.endStructure(descriptor)
        }
    }

    override fun deserialize(decoder: Decoder): DebugMeta {
        val decoder = decoder.beginStructure(descriptor)

        // Bit mask of the elements that were present in the input.
        var seen = 0
        var images: List<DebugImage>? = null
        val decodedChildSerializers = DebugMeta.childSerializers

        while (true) {
            when (val i = decoder.decodeElementIndex(descriptor)) {
                CompositeDecoder.DECODE_DONE -> {
                    break
                }

                0 -> {
                    // The cast is unchecked; the previously decoded list is passed as the old
                    // value.
                    images = decoder.decodeSerializableElement(descriptor, 0, decodedChildSerializers[0], images) as List<DebugImage>
                    // The mask is assigned rather than combined with or, which gives the same
                    // result because there is only one element.
                    seen = 1
                }

                else -> {
                    throw UnknownFieldException(i)
                }
            }
        }
        decoder.endStructure(descriptor)

        // If images never appears in the input, seen stays 0 and images stays null when passed on.
        return DebugMeta(
            seen,
            images,
        )
    }
}
