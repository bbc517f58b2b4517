/*
 * Converts TraceContext to and from a structure of two required strings, trace_id and span_id,
 * which map to the traceId and spanId properties. Neither element is nullable or optional, so
 * serialize writes both every time and deserialize reads both with decodeStringElement. The bit
 * mask collected while reading is handed, with the two values, to the TraceContext mask
 * constructor.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class, kotlinx.serialization.ExperimentalSerializationApi::class)

package com.moloco.sdk.internal.error.crash.model

import kotlinx.serialization.builtins.serializer

@OptIn(
    kotlinx.serialization.InternalSerializationApi::class,
    kotlinx.serialization.ExperimentalSerializationApi::class
)
internal object TraceContextSerializer :
    kotlinx.serialization.internal.GeneratedSerializer<TraceContext> {
    override val descriptor: kotlinx.serialization.descriptors.SerialDescriptor
    init {
        val serialDesc = kotlinx.serialization.internal.PluginGeneratedSerialDescriptor(
            "com.moloco.sdk.internal.error.crash.model.TraceContext",
            this,
            2
        )
        // Index 0 is trace_id and index 1 is span_id. The same indices pick the branch in
        // deserialize, the write position in serialize, and bits 0x1 and 0x2 in the mask.
        serialDesc.addElement("trace_id", false)
        serialDesc.addElement("span_id", false)
        descriptor = serialDesc
    }

    override fun childSerializers(): Array<kotlinx.serialization.KSerializer<*>> = arrayOf(
        String.serializer(),
        String.serializer()
    )

    override fun deserialize(decoder: kotlinx.serialization.encoding.Decoder): TraceContext {
        val descriptor: kotlinx.serialization.descriptors.SerialDescriptor = descriptor
        var traceId: String? = null
        var spanId: String? = null
        var bitMask0 = 0
        var READING = true
        var input = decoder.beginStructure(descriptor)
        while (READING) {
            // Keys may arrive in either order; for example, span_id first sets bit 0x2 before 0x1.
            // A complete input ends with mask 0x3.
            val index = input.decodeElementIndex(descriptor)
            when (index) {
                0 -> {
                    traceId = input.decodeStringElement(descriptor, 0)
                    bitMask0 = bitMask0 or 0x00000001
                }
                1 -> {
                    spanId = input.decodeStringElement(descriptor, 1)
                    bitMask0 = bitMask0 or 0x00000002
                }
                kotlinx.serialization.encoding.CompositeDecoder.DECODE_DONE -> READING = false
                else -> {
                    throw kotlinx.serialization.UnknownFieldException(index)
                }
            }
        }
        input.endStructure(descriptor)
        // If one key was missing, its local stays null and its bit stays unset, for example mask
        // 0x1 with spanId null.
        return TraceContext(bitMask0, traceId, spanId)
    }

    override fun serialize(
        encoder: kotlinx.serialization.encoding.Encoder,
        value: TraceContext
    ) {
        val compositeEncoder: kotlinx.serialization.encoding.CompositeEncoder = encoder.beginStructure(descriptor)
        compositeEncoder.encodeStringElement(descriptor, 0, value.traceId)
        compositeEncoder.encodeStringElement(descriptor, 1, value.spanId)
        compositeEncoder.endStructure(descriptor)
    }
}
