/*
 * Converts SdkVersionInfo to and from a structured format where version is required and name is
 * optional. serialize always writes version but writes name only when it differs from its default
 * string or when the format asks for defaults. deserialize reads either key in any order and
 * records it in a presence mask before building the object.
 */
package com.moloco.sdk.internal.error.crash.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer
import kotlinx.serialization.internal.throwMissingFieldException

internal object SdkVersionInfoSerializer : GeneratedSerializer<SdkVersionInfo> {
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("com.moloco.sdk.internal.error.crash.model.SdkVersionInfo", this, 2).apply {
            addElement("name", true)
            // The false flag makes version required in the descriptor, unlike name.
            addElement("version", false)
        }

    override fun serialize(encoder: Encoder, value: SdkVersionInfo) {
        val composite: CompositeEncoder = encoder.beginStructure(descriptor)
        if (composite.shouldEncodeElementDefault(descriptor, 0) || value.name != "moloco.sentry.android") {
            composite.encodeStringElement(descriptor, 0, value.name)
        }
        // Written unconditionally because this element has no default to skip.
        composite.encodeStringElement(descriptor, 1, value.version)
        composite.endStructure(descriptor)
    }

    override fun deserialize(decoder: Decoder): SdkVersionInfo {
        var name: String? = null
        var version: String? = null
        // Bit mask of the elements present in the input
        var seen: Int = 0
        var reading: Boolean = true
        val composite: CompositeDecoder = decoder.beginStructure(descriptor)
        while (reading) {
            val index = composite.decodeElementIndex(descriptor)
            // An index of -1 ends reading, any index outside 0 and 1 throws UnknownFieldException,
            // and a repeated key keeps the last value.
            when (index) {
                -1 -> reading = false
                0 -> {
                    name = composite.decodeStringElement(descriptor, 0)
                    seen = seen or 1
                }
                1 -> {
                    version = composite.decodeStringElement(descriptor, 1)
                    seen = seen or 2
                }
                else -> throw UnknownFieldException(index)
            }
        }
        composite.endStructure(descriptor)
        // If version never arrived, bit 2 is clear and decoding fails; for example, seen = 1 when
        // only name was read.
        if ((seen and 2) != 2) throwMissingFieldException(seen, 2, descriptor)
        return SdkVersionInfo(name ?: "moloco.sentry.android", version!!)
    }

    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(StringSerializer, StringSerializer)
}
