/*
 * Converts SentryUser to and from a structure with one optional element, ip_address. The element
 * is read and written as a plain non-null String. serialize leaves it out when it equals the
 * literal {{auto}}, so that literal is the value serialize treats as the default.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class, kotlinx.serialization.ExperimentalSerializationApi::class)

package com.moloco.sdk.internal.error.crash.model

import kotlinx.serialization.builtins.serializer

@OptIn(
    kotlinx.serialization.InternalSerializationApi::class,
    kotlinx.serialization.ExperimentalSerializationApi::class
)
internal object SentryUserSerializer : kotlinx.serialization.internal.GeneratedSerializer<SentryUser> {
    override val descriptor: kotlinx.serialization.descriptors.SerialDescriptor
    init {
        val serialDesc = kotlinx.serialization.internal.PluginGeneratedSerialDescriptor(
            "com.moloco.sdk.internal.error.crash.model.SentryUser",
            this,
            1
        )
        // Marked optional to match serialize, which may omit this element.
        serialDesc.addElement("ip_address", true)
        descriptor = serialDesc
    }

    /**
     * The child serializer is non-nullable, so ip_address is read with decodeStringElement and
     * never as null.
     */
    override fun childSerializers(): Array<kotlinx.serialization.KSerializer<*>> = arrayOf(
        String.serializer()
    )

    override fun deserialize(decoder: kotlinx.serialization.encoding.Decoder): SentryUser {
        val descriptor: kotlinx.serialization.descriptors.SerialDescriptor = descriptor
        var ipAddress: String? = null
        var bitMask0 = 0
        var READING = true
        var input = decoder.beginStructure(descriptor)
        while (READING) {
            val index = input.decodeElementIndex(descriptor)
            when (index) {
                0 -> {
                    ipAddress = input.decodeStringElement(descriptor, 0)
                    bitMask0 = bitMask0 or 0x00000001
                }
                kotlinx.serialization.encoding.CompositeDecoder.DECODE_DONE -> READING = false
                else -> {
                    throw kotlinx.serialization.UnknownFieldException(index)
                }
            }
        }
        input.endStructure(descriptor)
        // If ip_address was absent, ipAddress is null and the mask is 0. Both are handed unchanged to
        // the SentryUser mask constructor.
        return SentryUser(bitMask0, ipAddress)
    }

    override fun serialize(
        encoder: kotlinx.serialization.encoding.Encoder,
        value: SentryUser
    ) {
        val compositeEncoder: kotlinx.serialization.encoding.CompositeEncoder = encoder.beginStructure(descriptor)
        // The comparison is string equality. An ipAddress equal to {{auto}} is skipped unless the
        // format encodes defaults; any other value is always written.
        if (compositeEncoder.shouldEncodeElementDefault(
                descriptor,
                0
            ) || value.ipAddress != "{{auto}}"
        ) compositeEncoder.encodeStringElement(descriptor, 0, value.ipAddress)
        compositeEncoder.endStructure(descriptor)
    }
}
