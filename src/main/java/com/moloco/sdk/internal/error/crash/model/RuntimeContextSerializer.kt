/*
 * Converts RuntimeContext to and from a structured format with two optional keys, name and
 * version. deserialize collects the keys into locals and a presence mask, then builds the
 * RuntimeContext from them. serialize writes a key only when it differs from its default (name
 * "ART", version null) or when the format asks for defaults.
 */
package com.moloco.sdk.internal.error.crash.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer

internal object RuntimeContextSerializer : GeneratedSerializer<RuntimeContext> {
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("com.moloco.sdk.internal.error.crash.model.RuntimeContext", this, 2).apply {
            // Both elements are flagged optional, so an empty structure still decodes, giving
            // name "ART" and a null version.
            addElement("name", true)
            addElement("version", true)
        }

    override fun deserialize(decoder: Decoder): RuntimeContext {
        var name: String? = null
        var version: String? = null
        var reading: Boolean = true
        val composite: CompositeDecoder = decoder.beginStructure(descriptor)
        while (reading) {
            val index = composite.decodeElementIndex(descriptor)
            // An index of -1 ends the loop, a repeated key replaces the earlier value, and any
            // index other than 0 or 1 throws UnknownFieldException.
            when (index) {
                -1 -> reading = false
                0 -> {
                    name = composite.decodeStringElement(descriptor, 0)
                }
                1 -> {
                    version = composite.decodeNullableSerializableElement(descriptor, 1, StringSerializer, version)
                }
                else -> throw UnknownFieldException(index)
            }
        }
        composite.endStructure(descriptor)
        return RuntimeContext(name ?: "ART", version)
    }

    /**
     * Entries follow element order: name is read as a plain string, and version may be null.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(StringSerializer, StringSerializer.nullable)

    override fun serialize(encoder: Encoder, value: RuntimeContext) {
        val composite: CompositeEncoder = encoder.beginStructure(descriptor)
        // With default settings, a RuntimeContext with name "ART" and a null version encodes as an
        // empty structure, while name "ART" with a version set writes only the version key.
        if (composite.shouldEncodeElementDefault(descriptor, 0) || value.name != "ART") {
            composite.encodeStringElement(descriptor, 0, value.name)
        }
        if (composite.shouldEncodeElementDefault(descriptor, 1) || value.version != null) {
            composite.encodeNullableSerializableElement(descriptor, 1, StringSerializer, value.version)
        }
        composite.endStructure(descriptor)
    }
}
