/*
 * Converts SentryException to and from a structured format with a required type key and five
 * optional ones: module, value, thread_id, mechanism and stacktrace. The mechanism and stacktrace
 * keys are nested structures handled by SentryMechanismSerializer and SentryStacktraceSerializer,
 * so reading or writing an exception recurses into them. deserialize gathers the keys into locals
 * and a six-bit presence mask before building the object. serialize always writes type and writes
 * each optional key only when it is non-null or when the format asks for defaults.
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
import kotlinx.serialization.internal.LongSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer
import kotlinx.serialization.internal.throwMissingFieldException

internal object SentryExceptionSerializer : GeneratedSerializer<SentryException> {
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("com.moloco.sdk.internal.error.crash.model.SentryException", this, 6).apply {
            // Only type is flagged required; thread_id is the wire key for the threadId field.
            addElement("type", false)
            addElement("module", true)
            addElement("value", true)
            addElement("thread_id", true)
            addElement("mechanism", true)
            addElement("stacktrace", true)
        }

    override fun deserialize(decoder: Decoder): SentryException {
        var type: String? = null
        var module: String? = null
        var exceptionValue: String? = null
        var threadId: Long? = null
        var mechanism: SentryMechanism? = null
        var stacktrace: SentryStacktrace? = null
        // Bit mask of the elements present in the input
        var seen: Int = 0
        var reading: Boolean = true
        val composite: CompositeDecoder = decoder.beginStructure(descriptor)
        // Each bit follows its element index: type 1, module 2, value 4, thread_id 8, mechanism
        // 16, stacktrace 32. An index of -1 ends the loop, and any index above 5 throws
        // UnknownFieldException.
        while (reading) {
            val index = composite.decodeElementIndex(descriptor)
            when (index) {
                -1 -> reading = false
                0 -> {
                    type = composite.decodeStringElement(descriptor, 0)
                    seen = seen or 1
                }
                1 -> {
                    module = composite.decodeNullableSerializableElement(descriptor, 1, StringSerializer, module)
                    seen = seen or 2
                }
                2 -> {
                    exceptionValue = composite.decodeNullableSerializableElement(descriptor, 2, StringSerializer, exceptionValue)
                    seen = seen or 4
                }
                3 -> {
                    threadId = composite.decodeNullableSerializableElement(descriptor, 3, LongSerializer, threadId)
                    seen = seen or 8
                }
                4 -> {
                    mechanism = composite.decodeNullableSerializableElement(descriptor, 4, SentryMechanismSerializer, mechanism)
                    seen = seen or 16
                }
                5 -> {
                    stacktrace = composite.decodeNullableSerializableElement(descriptor, 5, SentryStacktraceSerializer, stacktrace)
                    seen = seen or 32
                }
                else -> throw UnknownFieldException(index)
            }
        }
        composite.endStructure(descriptor)
        // For example, input with only type and stacktrace gives seen = 1 or 32 = 33, and module,
        // value, threadId and mechanism are passed as null.
        if ((seen and 1) != 1) throwMissingFieldException(seen, 1, descriptor)
        return SentryException(type!!, module, exceptionValue, threadId, mechanism, stacktrace)
    }

    /**
     * Order must match the descriptor indices, and the two nested serializers are wrapped as
     * nullable because mechanism and stacktrace may be absent or null.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        StringSerializer,
        StringSerializer.nullable,
        StringSerializer.nullable,
        LongSerializer.nullable,
        SentryMechanismSerializer.nullable,
        SentryStacktraceSerializer.nullable,
    )

    override fun serialize(encoder: Encoder, value: SentryException) {
        val composite: CompositeEncoder = encoder.beginStructure(descriptor)
        // type has no default, so it is always written first regardless of settings.
        composite.encodeStringElement(descriptor, 0, value.type)
        if (composite.shouldEncodeElementDefault(descriptor, 1) || value.module != null) {
            composite.encodeNullableSerializableElement(descriptor, 1, StringSerializer, value.module)
        }
        // The field is read as value.value because the object being encoded is itself the
        // parameter named value.
        if (composite.shouldEncodeElementDefault(descriptor, 2) || value.value != null) {
            composite.encodeNullableSerializableElement(descriptor, 2, StringSerializer, value.value)
        }
        if (composite.shouldEncodeElementDefault(descriptor, 3) || value.threadId != null) {
            composite.encodeNullableSerializableElement(descriptor, 3, LongSerializer, value.threadId)
        }
        // A non-null mechanism is written through SentryMechanismSerializer, which always emits
        // both of its keys.
        if (composite.shouldEncodeElementDefault(descriptor, 4) || value.mechanism != null) {
            composite.encodeNullableSerializableElement(descriptor, 4, SentryMechanismSerializer, value.mechanism)
        }
        // For example, with default settings an exception holding only type and stacktrace writes
        // just those two keys.
        if (composite.shouldEncodeElementDefault(descriptor, 5) || value.stacktrace != null) {
            composite.encodeNullableSerializableElement(descriptor, 5, SentryStacktraceSerializer, value.stacktrace)
        }
        composite.endStructure(descriptor)
    }
}
