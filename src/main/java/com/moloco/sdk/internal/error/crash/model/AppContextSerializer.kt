/*
 * Converts AppContext, five optional nullable strings describing the app, to and from a structured
 * format. The descriptor in init fixes the element names and their indices 0 to 4.
 * childSerializers, both loops and the AppContext mask constructor all use that same order.
 * deserialize fills locals in whatever order keys arrive and sets one mask bit per key seen.
 * serialize omits each null element unless the format encodes defaults, so an AppContext with
 * every field null becomes an empty object.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class, kotlinx.serialization.ExperimentalSerializationApi::class)

package com.moloco.sdk.internal.error.crash.model

import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer

@OptIn(
    kotlinx.serialization.InternalSerializationApi::class,
    kotlinx.serialization.ExperimentalSerializationApi::class
)
internal object AppContextSerializer :
    kotlinx.serialization.internal.GeneratedSerializer<AppContext> {
    override val descriptor: kotlinx.serialization.descriptors.SerialDescriptor
    init {
        val serialDesc = kotlinx.serialization.internal.PluginGeneratedSerialDescriptor(
            "com.moloco.sdk.internal.error.crash.model.AppContext",
            this,
            5
        )
        // All five elements are marked optional, so none has to be present. The wire names are
        // snake_case while the properties are camelCase, for example app_identifier maps to
        // appIdentifier.
        serialDesc.addElement("app_identifier", true)
        serialDesc.addElement("app_name", true)
        serialDesc.addElement("app_version", true)
        serialDesc.addElement("app_build", true)
        serialDesc.addElement("build_type", true)
        descriptor = serialDesc
    }

    /**
     * Every child serializer is nullable, so an explicit null can be decoded for any element.
     */
    override fun childSerializers(): Array<kotlinx.serialization.KSerializer<*>> = arrayOf(
        String.serializer().nullable,
        String.serializer().nullable,
        String.serializer().nullable,
        String.serializer().nullable,
        String.serializer().nullable
    )

    override fun deserialize(decoder: kotlinx.serialization.encoding.Decoder): AppContext {
        val descriptor: kotlinx.serialization.descriptors.SerialDescriptor = descriptor
        var appIdentifier: String? = null
        var appName: String? = null
        var appVersion: String? = null
        var appBuild: String? = null
        // Bits 0x01 to 0x10 map to indices 0 to 4. For example, input with only app_name and
        // build_type ends with 0x02 or 0x10 = 0x12.
        var bitMask0 = 0
        var buildType: String? = null
        var READING = true
        var input = decoder.beginStructure(descriptor)
        while (READING) {
            val index = input.decodeElementIndex(descriptor)
            when (index) {
                0 -> {
                    // An explicit null stores null but still sets the bit, so the mask and the
                    // value together tell a null key apart from a missing one.
                    appIdentifier = input.decodeNullableSerializableElement(
                        descriptor,
                        0,
                        String.serializer(),
                        appIdentifier
                    )
                    bitMask0 = bitMask0 or 0x00000001
                }
                1 -> {
                    appName = input.decodeNullableSerializableElement(
                        descriptor,
                        1,
                        String.serializer(),
                        appName
                    )
                    bitMask0 = bitMask0 or 0x00000002
                }
                2 -> {
                    appVersion = input.decodeNullableSerializableElement(
                        descriptor,
                        2,
                        String.serializer(),
                        appVersion
                    )
                    bitMask0 = bitMask0 or 0x00000004
                }
                3 -> {
                    appBuild = input.decodeNullableSerializableElement(
                        descriptor,
                        3,
                        String.serializer(),
                        appBuild
                    )
                    bitMask0 = bitMask0 or 0x00000008
                }
                4 -> {
                    buildType = input.decodeNullableSerializableElement(
                        descriptor,
                        4,
                        String.serializer(),
                        buildType
                    )
                    bitMask0 = bitMask0 or 0x00000010
                }
                // Any index outside 0 to 4 that the decoder returns is reported as an unknown
                // field.
                kotlinx.serialization.encoding.CompositeDecoder.DECODE_DONE -> READING = false
                else -> {
                    throw kotlinx.serialization.UnknownFieldException(index)
                }
            }
        }
        input.endStructure(descriptor)
        // The raw mask is passed so the constructor receives which of the five keys were present,
        // not only their values.
        return AppContext(bitMask0, appIdentifier, appName, appVersion, appBuild, buildType)
    }

    override fun serialize(
        encoder: kotlinx.serialization.encoding.Encoder,
        value: AppContext
    ) {
        val compositeEncoder: kotlinx.serialization.encoding.CompositeEncoder = encoder.beginStructure(descriptor)
        // Each block writes one element only when it is non-null or the format asks for defaults.
        // For example, with only appVersion set and defaults off, the output holds just
        // app_version.
        if (compositeEncoder.shouldEncodeElementDefault(
                descriptor,
                0
            ) || value.appIdentifier != null
        ) compositeEncoder.encodeNullableSerializableElement(
            descriptor,
            0,
            String.serializer(),
            value.appIdentifier
        )
        if (compositeEncoder.shouldEncodeElementDefault(
                descriptor,
                1
            ) || value.appName != null
        ) compositeEncoder.encodeNullableSerializableElement(
            descriptor,
            1,
            String.serializer(),
            value.appName
        )
        if (compositeEncoder.shouldEncodeElementDefault(
                descriptor,
                2
            ) || value.appVersion != null
        ) compositeEncoder.encodeNullableSerializableElement(
            descriptor,
            2,
            String.serializer(),
            value.appVersion
        )
        if (compositeEncoder.shouldEncodeElementDefault(
                descriptor,
                3
            ) || value.appBuild != null
        ) compositeEncoder.encodeNullableSerializableElement(
            descriptor,
            3,
            String.serializer(),
            value.appBuild
        )
        if (compositeEncoder.shouldEncodeElementDefault(
                descriptor,
                4
            ) || value.buildType != null
        ) compositeEncoder.encodeNullableSerializableElement(
            descriptor,
            4,
            String.serializer(),
            value.buildType
        )
        // endStructure closes the object after all five checks, whichever subset was written.
        compositeEncoder.endStructure(descriptor)
    }
}
