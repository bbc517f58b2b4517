/*
 * Converts User to and from a structure with one optional string element, "ip_address". Decoding
 * loops over element indices until DECODE_DONE, then passes the User constructor a bit mask of the
 * fields it found, together with the value. Encoding writes the address only when the format asks
 * for defaults or when the value differs from the "{{auto}}" literal.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class, kotlinx.serialization.ExperimentalSerializationApi::class)

package com.moloco.sdk.internal.error.crash.model

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

@OptIn(InternalSerializationApi::class, ExperimentalSerializationApi::class)
internal object UserSerializer : GeneratedSerializer<User> {
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
        "com.moloco.sdk.internal.error.crash.model.SentryUser", this, 1
    ).apply {
        // true marks the element optional, so input without "ip_address" still decodes.
        addElement("ip_address", true)
    }

    override fun childSerializers(): Array<KSerializer<*>> = arrayOf<KSerializer<*>>(
        String.serializer(),
    )

    override fun deserialize(decoder: Decoder): User {
        val dec = decoder.beginStructure(descriptor)
        var flag = true
        var index = 0
        var bitMask = 0
        // Stays null when the key is absent, and the User is then built with bitMask 0.
        var ipAddress: String? = null

        while (flag) {
            index = dec.decodeElementIndex(descriptor)
            when (index) {
                    CompositeDecoder.DECODE_DONE -> flag = false
                    0 -> {
                    ipAddress = dec.decodeStringElement(descriptor, 0)
                    // Any string value sets bit 0, which gives a mask of 0x1.
                    bitMask = bitMask or 0x1
                }
                    else -> throw UnknownFieldException(index)
            }
        }
        // Closes the structure only after DECODE_DONE, so every element has been consumed first.
        dec.endStructure(descriptor)
        return User(bitMask, ipAddress)
    }

    override fun serialize(encoder: Encoder, value: User) {
        val enc = encoder.beginStructure(descriptor)
        val ipAddress = value.ipAddress
        // With defaults off and the address equal to the literal, nothing is written and the
        // encoded object is empty; any other address is always written.
        if (enc.shouldEncodeElementDefault(descriptor, 0) || ipAddress != "{{auto}}") {
            enc.encodeStringElement(descriptor, 0, ipAddress)
        }
        enc.endStructure(descriptor)
    }
}
