/*
 * Converts OsContext to and from a structured format with four optional keys: name, version, build
 * and api_level. Reading takes the keys in whatever order the decoder yields them and passes the
 * values to the OsContext constructor.
 * Writing skips any key still at its default (name "Android", the others null) unless the format
 * asks for defaults. The descriptor's element order fixes the indices 0 to 3 that deserialize,
 * serialize and childSerializers all rely on.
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
import kotlinx.serialization.internal.IntSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer

internal object OsContextSerializer : GeneratedSerializer<OsContext> {
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("com.moloco.sdk.internal.error.crash.model.OsContext", this, 4).apply {
            addElement("name", true)
            addElement("version", true)
            addElement("build", true)
            addElement("api_level", true)
        }

    override fun deserialize(decoder: Decoder): OsContext {
        var name: String? = null
        var version: String? = null
        var build: String? = null
        var apiLevel: Int? = null
        var reading: Boolean = true
        val composite: CompositeDecoder = decoder.beginStructure(descriptor)
        // Keys arrive one at a time until the decoder returns -1 for end of structure; a repeated
        // key overwrites the earlier value, and any index outside 0 to 3 throws
        // UnknownFieldException.
        while (reading) {
            val index = composite.decodeElementIndex(descriptor)
            when (index) {
                -1 -> reading = false
                0 -> {
                    name = composite.decodeStringElement(descriptor, 0)
                }
                1 -> {
                    version = composite.decodeNullableSerializableElement(descriptor, 1, StringSerializer, version)
                }
                2 -> {
                    build = composite.decodeNullableSerializableElement(descriptor, 2, StringSerializer, build)
                }
                3 -> {
                    apiLevel = composite.decodeNullableSerializableElement(descriptor, 3, IntSerializer, apiLevel)
                }
                else -> throw UnknownFieldException(index)
            }
        }
        composite.endStructure(descriptor)
        // Absent keys keep their defaults: name "Android", the others null.
        return OsContext(name ?: "Android", version, build, apiLevel)
    }

    /**
     * Entries follow element order: name is a plain string while version, build and apiLevel are
     * wrapped as nullable.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        StringSerializer,
        StringSerializer.nullable,
        StringSerializer.nullable,
        IntSerializer.nullable,
    )

    override fun serialize(encoder: Encoder, value: OsContext) {
        val composite: CompositeEncoder = encoder.beginStructure(descriptor)
        // With default settings, an OsContext whose name is "Android" and whose other fields are
        // null encodes as an empty structure, while any other name is written.
        if (composite.shouldEncodeElementDefault(descriptor, 0) || value.name != "Android") {
            composite.encodeStringElement(descriptor, 0, value.name)
        }
        if (composite.shouldEncodeElementDefault(descriptor, 1) || value.version != null) {
            composite.encodeNullableSerializableElement(descriptor, 1, StringSerializer, value.version)
        }
        if (composite.shouldEncodeElementDefault(descriptor, 2) || value.build != null) {
            composite.encodeNullableSerializableElement(descriptor, 2, StringSerializer, value.build)
        }
        if (composite.shouldEncodeElementDefault(descriptor, 3) || value.apiLevel != null) {
            composite.encodeNullableSerializableElement(descriptor, 3, IntSerializer, value.apiLevel)
        }
        composite.endStructure(descriptor)
    }
}
