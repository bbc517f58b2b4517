/*
 * Converts SentryStacktrace, a wrapper around a list of frames, to and from a structure whose
 * single element is frames. Each frame in the list is handled by SentryStackFrameSerializer, so
 * the frame rules, such as the required function and in_app, apply to each list item. deserialize
 * records in a one-bit mask whether frames was seen and passes that mask to the SentryStacktrace
 * mask constructor. serialize always writes the list.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

@file:OptIn(kotlinx.serialization.InternalSerializationApi::class, kotlinx.serialization.ExperimentalSerializationApi::class)

package com.moloco.sdk.internal.error.crash.model

import kotlinx.serialization.builtins.ListSerializer

@OptIn(
    kotlinx.serialization.InternalSerializationApi::class,
    kotlinx.serialization.ExperimentalSerializationApi::class
)
internal object SentryStacktraceSerializer :
    kotlinx.serialization.internal.GeneratedSerializer<SentryStacktrace> {
    override val descriptor: kotlinx.serialization.descriptors.SerialDescriptor
    init {
        val serialDesc = kotlinx.serialization.internal.PluginGeneratedSerialDescriptor(
            "com.moloco.sdk.internal.error.crash.model.SentryStacktrace",
            this,
            1
        )
        // frames is marked non-optional, so the descriptor tells formats it must be present.
        serialDesc.addElement("frames", false)
        descriptor = serialDesc
    }

    override fun childSerializers(): Array<kotlinx.serialization.KSerializer<*>> = arrayOf(
        ListSerializer(SentryStackFrameSerializer)
    )

    override fun deserialize(decoder: kotlinx.serialization.encoding.Decoder): SentryStacktrace {
        val descriptor: kotlinx.serialization.descriptors.SerialDescriptor = descriptor
        var frames: List<SentryStackFrame>? = null
        var bitMask0 = 0
        var READING = true
        var input = decoder.beginStructure(descriptor)
        while (READING) {
            val index = input.decodeElementIndex(descriptor)
            when (index) {
                0 -> {
                    // A new ListSerializer is built on each call. It decodes the whole array and
                    // fails on the first frame that lacks a required element.
                    frames = input.decodeSerializableElement(
                        descriptor,
                        0,
                        ListSerializer(SentryStackFrameSerializer),
                        frames
                    )
                    bitMask0 = bitMask0 or 0x00000001
                }
                kotlinx.serialization.encoding.CompositeDecoder.DECODE_DONE -> READING = false
                else -> {
                    throw kotlinx.serialization.UnknownFieldException(index)
                }
            }
        }
        input.endStructure(descriptor)
        // frames is still null here if frames never appeared. The mask is 0 in that case and 1
        // otherwise, and both go to the constructor unchanged.
        return SentryStacktrace(bitMask0, frames)
    }

    override fun serialize(
        encoder: kotlinx.serialization.encoding.Encoder,
        value: SentryStacktrace
    ) {
        val compositeEncoder: kotlinx.serialization.encoding.CompositeEncoder = encoder.beginStructure(descriptor)
        // Written unconditionally, so an empty list still produces an empty frames array.
        compositeEncoder.encodeSerializableElement(descriptor, 0,
            ListSerializer(SentryStackFrameSerializer),
            value.frames)
        compositeEncoder.endStructure(descriptor)
    }
}
