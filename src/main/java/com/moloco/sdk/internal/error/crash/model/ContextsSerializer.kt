/*
 * Converts Contexts, a bundle of five optional sub-contexts, to and from a structure with the keys
 * app, device, os, runtime and trace. Each key delegates to its own serializer:
 * AppContextSerializer, DeviceContextSerializer, OsContext.serializer(), RuntimeContext.serializer() or
 * TraceContextSerializer. Decoding a key therefore decodes the whole nested object by that
 * serializer's rules. deserialize collects the nested values and a bit mask for the Contexts mask
 * constructor. serialize skips every null sub-context unless the format encodes defaults.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class, kotlinx.serialization.ExperimentalSerializationApi::class)

package com.moloco.sdk.internal.error.crash.model

import kotlinx.serialization.builtins.nullable

@OptIn(
    kotlinx.serialization.InternalSerializationApi::class,
    kotlinx.serialization.ExperimentalSerializationApi::class
)
internal object ContextsSerializer :
    kotlinx.serialization.internal.GeneratedSerializer<Contexts> {
    override val descriptor: kotlinx.serialization.descriptors.SerialDescriptor
    init {
        val serialDesc = kotlinx.serialization.internal.PluginGeneratedSerialDescriptor(
            "com.moloco.sdk.internal.error.crash.model.Contexts",
            this,
            5
        )
        // All five elements are marked optional. The position of each addElement call is its index
        // in childSerializers, in both loops and in the mask; for example, os is index 2 and bit
        // 0x04.
        serialDesc.addElement("app", true)
        serialDesc.addElement("device", true)
        serialDesc.addElement("os", true)
        serialDesc.addElement("runtime", true)
        serialDesc.addElement("trace", true)
        descriptor = serialDesc
    }

    /**
     * Each serializer is wrapped in nullable so a key may hold an explicit null instead of an
     * object.
     */
    override fun childSerializers(): Array<kotlinx.serialization.KSerializer<*>> = arrayOf(
        AppContextSerializer.nullable,
        DeviceContextSerializer.nullable,
        OsContext.serializer().nullable,
        RuntimeContext.serializer().nullable,
        TraceContextSerializer.nullable
    )

    override fun deserialize(decoder: kotlinx.serialization.encoding.Decoder): Contexts {
        val descriptor: kotlinx.serialization.descriptors.SerialDescriptor = descriptor
        var app: AppContext? = null
        var device: DeviceContext? = null
        var os: OsContext? = null
        var runtime: RuntimeContext? = null
        var bitMask0 = 0
        var trace: TraceContext? = null
        var READING = true
        var input = decoder.beginStructure(descriptor)
        while (READING) {
            val index = input.decodeElementIndex(descriptor)
            when (index) {
                0 -> {
                    app = input.decodeNullableSerializableElement(
                        descriptor,
                        0,
                        AppContextSerializer,
                        app
                    )
                    bitMask0 = bitMask0 or 0x00000001
                }
                1 -> {
                    device = input.decodeNullableSerializableElement(
                        descriptor,
                        1,
                        DeviceContextSerializer,
                        device
                    )
                    bitMask0 = bitMask0 or 0x00000002
                }
                2 -> {
                    os = input.decodeNullableSerializableElement(
                        descriptor,
                        2,
                        OsContext.serializer(),
                        os
                    )
                    bitMask0 = bitMask0 or 0x00000004
                }
                3 -> {
                    runtime = input.decodeNullableSerializableElement(
                        descriptor,
                        3,
                        RuntimeContext.serializer(),
                        runtime
                    )
                    bitMask0 = bitMask0 or 0x00000008
                }
                4 -> {
                    // An explicit null for trace is stored as null without calling
                    // TraceContextSerializer. A nested object is read in full by that serializer.
                    trace = input.decodeNullableSerializableElement(
                        descriptor,
                        4,
                        TraceContextSerializer,
                        trace
                    )
                    bitMask0 = bitMask0 or 0x00000010
                }
                kotlinx.serialization.encoding.CompositeDecoder.DECODE_DONE -> READING = false
                else -> {
                    throw kotlinx.serialization.UnknownFieldException(index)
                }
            }
        }
        input.endStructure(descriptor)
        // Example: input with only app and trace yields mask 0x01 or 0x10 = 0x11, with device to
        // runtime left null.
        return Contexts(bitMask0, app, device, os, runtime, trace)
    }

    override fun serialize(
        encoder: kotlinx.serialization.encoding.Encoder,
        value: Contexts
    ) {
        val compositeEncoder: kotlinx.serialization.encoding.CompositeEncoder = encoder.beginStructure(descriptor)
        // Nested objects are written only when non-null or when defaults are requested. A Contexts
        // with only trace set therefore encodes as a single trace key holding trace_id and
        // span_id.
        if (compositeEncoder.shouldEncodeElementDefault(
                descriptor,
                0
            ) || value.app != null
        ) compositeEncoder.encodeNullableSerializableElement(
            descriptor,
            0,
            AppContextSerializer,
            value.app
        )
        if (compositeEncoder.shouldEncodeElementDefault(
                descriptor,
                1
            ) || value.device != null
        ) compositeEncoder.encodeNullableSerializableElement(
            descriptor,
            1,
            DeviceContextSerializer,
            value.device
        )
        if (compositeEncoder.shouldEncodeElementDefault(
                descriptor,
                2
            ) || value.os != null
        ) compositeEncoder.encodeNullableSerializableElement(
            descriptor,
            2,
            OsContext.serializer(),
            value.os
        )
        if (compositeEncoder.shouldEncodeElementDefault(
                descriptor,
                3
            ) || value.runtime != null
        ) compositeEncoder.encodeNullableSerializableElement(
            descriptor,
            3,
            RuntimeContext.serializer(),
            value.runtime
        )
        if (compositeEncoder.shouldEncodeElementDefault(
                descriptor,
                4
            ) || value.trace != null
        ) compositeEncoder.encodeNullableSerializableElement(
            descriptor,
            4,
            TraceContextSerializer,
            value.trace
        )
        // Closes the outer structure after each nested structure has been closed by its own
        // serializer.
        compositeEncoder.endStructure(descriptor)
    }
}
