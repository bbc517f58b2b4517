/*
 * Serializes DeviceContext by hand, with seven nullable, optional elements. On encoding, each
 * element is written only when it is non-null or when the format asks for defaults, so a context
 * whose fields are all null encodes as an empty object by default. On decoding, elements are
 * gathered in any order, a bit is set for each one seen, and the mask and values go to a
 * DeviceContext constructor that takes the mask first. The serial order puts screen height (index
 * 4) before screen width (index 5), and every part of this object follows that order.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

@file:OptIn(kotlinx.serialization.InternalSerializationApi::class, kotlinx.serialization.ExperimentalSerializationApi::class)

package com.moloco.sdk.internal.error.crash.model

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.BooleanSerializer
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.IntSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer

@OptIn(ExperimentalSerializationApi::class, InternalSerializationApi::class)
internal object DeviceContextSerializer : GeneratedSerializer<DeviceContext> {

    /**
     * All seven elements are optional, so input that has none of them still decodes.
     */
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("com.moloco.sdk.internal.error.crash.model.DeviceContext", this, 7).apply {
            addElement("model", true)
            addElement("family", true)
            addElement("arch", true)
            addElement("locale", true)
            addElement("screen_height_pixels", true)
            addElement("screen_width_pixels", true)
            addElement("simulator", true)
        }

    /**
     * Each slot is nullable because an element may be present in the input with an explicit null
     * value.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf(
            StringSerializer.nullable,
            StringSerializer.nullable,
            StringSerializer.nullable,
            StringSerializer.nullable,
            IntSerializer.nullable,
            IntSerializer.nullable,
            BooleanSerializer.nullable,
        )
    }

    /**
     * The same rule applies to each of the seven elements: skip it when null, unless defaults are
     * requested.
     */
    override fun serialize(encoder: Encoder, value: DeviceContext) {
        val composite = encoder.beginStructure(descriptor)
        if (composite.shouldEncodeElementDefault(descriptor, 0) || value.model != null) {
            // The plain StringSerializer is passed here; encodeNullableSerializableElement handles
            // the null case itself.
            composite.encodeNullableSerializableElement(descriptor, 0, StringSerializer, value.model)
        }
        if (composite.shouldEncodeElementDefault(descriptor, 1) || value.family != null) {
            composite.encodeNullableSerializableElement(descriptor, 1, StringSerializer, value.family)
        }
        if (composite.shouldEncodeElementDefault(descriptor, 2) || value.arch != null) {
            composite.encodeNullableSerializableElement(descriptor, 2, StringSerializer, value.arch)
        }
        if (composite.shouldEncodeElementDefault(descriptor, 3) || value.locale != null) {
            composite.encodeNullableSerializableElement(descriptor, 3, StringSerializer, value.locale)
        }
        // Height is written at index 4 and width at index 5, which is the reverse of the order
        // width and height are listed in CrashMetadata.
        if (composite.shouldEncodeElementDefault(descriptor, 4) || value.screenHeightPixels != null) {
            composite.encodeNullableSerializableElement(descriptor, 4, IntSerializer, value.screenHeightPixels)
        }
        if (composite.shouldEncodeElementDefault(descriptor, 5) || value.screenWidthPixels != null) {
            composite.encodeNullableSerializableElement(descriptor, 5, IntSerializer, value.screenWidthPixels)
        }
        if (composite.shouldEncodeElementDefault(descriptor, 6) || value.simulator != null) {
            composite.encodeNullableSerializableElement(descriptor, 6, BooleanSerializer, value.simulator)
        }
        composite.endStructure(descriptor)
    }

    /**
     * Works like the other deserializers here, but every element uses the nullable decode path.
     */
    override fun deserialize(decoder: Decoder): DeviceContext {
        val decoder = decoder.beginStructure(descriptor)
        // Bit mask of the elements that were present in the input.
        var seen = 0
        var model: String? = null
        var family: String? = null
        var arch: String? = null
        var locale: String? = null
        var screenHeightPixels: Int? = null
        var screenWidthPixels: Int? = null
        var simulator: Boolean? = null

        while (true) {
            when (val i = decoder.decodeElementIndex(descriptor)) {
                CompositeDecoder.DECODE_DONE -> {
                    break
                }

                0 -> {
                    // An explicit JSON null for model leaves model null but still sets bit 1, so
                    // the mask can tell an explicit null apart from a missing key.
                    model = decoder.decodeNullableSerializableElement(descriptor, 0, StringSerializer, model)
                    seen = seen or 1
                }

                1 -> {
                    family = decoder.decodeNullableSerializableElement(descriptor, 1, StringSerializer, family)
                    seen = seen or 2
                }

                2 -> {
                    arch = decoder.decodeNullableSerializableElement(descriptor, 2, StringSerializer, arch)
                    seen = seen or 4
                }

                3 -> {
                    locale = decoder.decodeNullableSerializableElement(descriptor, 3, StringSerializer, locale)
                    seen = seen or 8
                }

                4 -> {
                    // Index 4 is height, bit 0x10; index 5 below is width, bit 0x20.
                    screenHeightPixels = decoder.decodeNullableSerializableElement(descriptor, 4, IntSerializer, screenHeightPixels)
                    seen = seen or 0x10
                }

                5 -> {
                    screenWidthPixels = decoder.decodeNullableSerializableElement(descriptor, 5, IntSerializer, screenWidthPixels)
                    seen = seen or 0x20
                }

                6 -> {
                    simulator = decoder.decodeNullableSerializableElement(descriptor, 6, BooleanSerializer, simulator)
                    // Once all seven elements are present, seen equals 0x7F.
                    seen = seen or 0x40
                }

                else -> throw UnknownFieldException(i)
            }
        }
        decoder.endStructure(descriptor)
        // The arguments keep descriptor order, so height must come before width here.
        return DeviceContext(
            seen,
            model,
            family,
            arch,
            locale,
            screenHeightPixels,
            screenWidthPixels,
            simulator,
        )
    }
}
