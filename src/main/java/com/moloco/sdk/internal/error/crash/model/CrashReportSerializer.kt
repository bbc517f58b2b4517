/*
 * Serializes CrashReport with kotlinx.serialization by hand, in the same form the compiler plugin
 * generates. The descriptor fixes fourteen element names at indices 0 to 13, and childSerializers,
 * serialize and deserialize must all use those same indices. Slots 12 and 13 are the exception:
 * they borrow their serializers from CrashReport.childSerializers, so both maps share a single
 * source. serialize always writes the required elements and writes optional ones only when they
 * differ from their defaults. deserialize collects elements in any order into locals and records a
 * presence bit mask, then passes the mask and the raw values to a CrashReport constructor that
 * takes the mask as its first argument.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

@file:OptIn(kotlinx.serialization.InternalSerializationApi::class, kotlinx.serialization.ExperimentalSerializationApi::class)

package com.moloco.sdk.internal.error.crash.model

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.LongSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer

/** Serializer for [CrashReport]. */
@OptIn(ExperimentalSerializationApi::class, InternalSerializationApi::class)
internal object CrashReportSerializer : GeneratedSerializer<CrashReport> {

    /**
     * The second argument of addElement marks an element as optional, meaning it may be left out
     * of the output. The count 14 must equal the number of addElement calls, and each index here
     * is the one used in the when branches below.
     */
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("com.moloco.sdk.internal.error.crash.model.CrashReport", this, 14).apply {
            addElement("event_id", false)
            addElement("timestamp", false)
            addElement("platform", true)
            addElement("level", true)
            addElement("environment", true)
            addElement("release", false)
            addElement("sdk", false)
            addElement("user", true)
            addElement("exception", false)
            addElement("threads", true)
            addElement("debug_meta", true)
            addElement("contexts", false)
            addElement("tags", true)
            addElement("extra", true)
        }

    /**
     * Entry n must be the serializer for descriptor element n. Slots 9 and 10 are wrapped with
     * nullable because threads and debugMeta may be null, while slots 12 and 13 come from
     * CrashReport's own table.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        val childSerializers = CrashReport.childSerializers
        return arrayOf(
            StringSerializer,
            LongSerializer,
            StringSerializer,
            StringSerializer,
            StringSerializer,
            StringSerializer,
            SdkVersionInfo.serializer(),
            SentryUserSerializer,
            ExceptionValuesSerializer,
            ThreadValuesSerializer.nullable,
            DebugMetaSerializer.nullable,
            ContextsSerializer,
            childSerializers[12],
            childSerializers[13],
        )
    }

    /**
     * Required elements (0, 1, 5, 6, 8, 11) are always written. Optional ones are written when the
     * format asks for defaults through shouldEncodeElementDefault, or when the value differs from
     * its default.
     */
    override fun serialize(encoder: Encoder, value: CrashReport) {
        val output = encoder.beginStructure(descriptor)
        output.encodeStringElement(descriptor, 0, value.eventId)
        output.encodeLongElement(descriptor, 1, value.timestamp)
        // With default settings, a platform of "java" leaves the key out and "android" writes it.
        // The same rule applies to level with "fatal" and to environment with "production".
        if (output.shouldEncodeElementDefault(descriptor, 2) || value.platform != "java") {
            output.encodeStringElement(descriptor, 2, value.platform)
        }
        if (output.shouldEncodeElementDefault(descriptor, 3) || value.level != "fatal") {
            output.encodeStringElement(descriptor, 3, value.level)
        }
        if (output.shouldEncodeElementDefault(descriptor, 4) || value.environment != "production") {
            output.encodeStringElement(descriptor, 4, value.environment)
        }
        output.encodeStringElement(descriptor, 5, value.release)
        output.encodeSerializableElement(descriptor, 6, SdkVersionInfo.serializer(), value.sdk)
        // user is compared with a newly built SentryUser() using ==, so the result depends on
        // SentryUser's equality.
        if (output.shouldEncodeElementDefault(descriptor, 7) || value.user != SentryUser()) {
            output.encodeSerializableElement(descriptor, 7, SentryUserSerializer, value.user)
        }
        output.encodeSerializableElement(descriptor, 8, ExceptionValuesSerializer, value.exception)
        // A null threads value is skipped by default. When defaults are requested,
        // encodeNullableSerializableElement writes an explicit null.
        if (output.shouldEncodeElementDefault(descriptor, 9) || value.threads != null) {
            output.encodeNullableSerializableElement(descriptor, 9, ThreadValuesSerializer, value.threads)
        }
        if (output.shouldEncodeElementDefault(descriptor, 10) || value.debugMeta != null) {
            output.encodeNullableSerializableElement(descriptor, 10, DebugMetaSerializer, value.debugMeta)
        }
        output.encodeSerializableElement(descriptor, 11, ContextsSerializer, value.contexts)
        // An empty tags map is left out. The serializer from slot 12 is cast without a check to
        // the map type the encode call needs, and the same is done for extra in slot 13.
        if (output.shouldEncodeElementDefault(descriptor, 12) || value.tags != emptyMap<String, String>()) {
            output.encodeSerializableElement(
                descriptor,
                12,
                CrashReport.childSerializers[12] as KSerializer<Map<String, String>>,
                value.tags,
            )
        }
        if (output.shouldEncodeElementDefault(descriptor, 13) || value.extra != emptyMap<String, String>()) {
            output.encodeSerializableElement(
                descriptor,
                13,
                CrashReport.childSerializers[13] as KSerializer<Map<String, String>>,
                value.extra,
            )
        }
        output.endStructure(descriptor)
    }

    /**
     * Reads the elements in whatever order the decoder reports them, so JSON keys can arrive out
     * of declaration order.
     */
    override fun deserialize(
        decoder: Decoder,
    ): CrashReport {
        val input = decoder.beginStructure(descriptor)
        // The table is fetched once and used for the two map elements, 12 and 13.
        val decodedChildSerializers = CrashReport.childSerializers

        // Bit mask of the elements that were present in the input.
        var seen = 0
        // Every local starts as null, or 0L for timestamp, so any element missing from the input
        // reaches the constructor unset.
        var eventId: String? = null
        var timestamp = 0L
        var platform: String? = null
        var level: String? = null
        var environment: String? = null
        var release: String? = null
        var sdk: SdkVersionInfo? = null
        var user: SentryUser? = null
        var exception: ExceptionValues? = null
        var threads: ThreadValues? = null
        var debugMeta: DebugMeta? = null
        var contexts: Contexts? = null
        var tags: Map<String, String>? = null
        var extra: Map<String, String>? = null

        var running = true
        // The loop ends only when DECODE_DONE is returned. If an element repeats, the later value
        // overwrites the earlier one.
        while (running) {
            val i = input.decodeElementIndex(descriptor)
            when (i) {
                CompositeDecoder.DECODE_DONE -> {
                    running = false
                }

                0 -> {
                    eventId = input.decodeStringElement(descriptor, 0)
                    // Each branch sets bit 1 shl index. For example, index 4 gives 0x10 and index
                    // 13 gives 0x2000.
                    seen = seen or 1
                }

                1 -> {
                    timestamp = input.decodeLongElement(descriptor, 1)
                    seen = seen or 2
                }

                2 -> {
                    platform = input.decodeStringElement(descriptor, 2)
                    seen = seen or 4
                }

                3 -> {
                    level = input.decodeStringElement(descriptor, 3)
                    seen = seen or 8
                }

                4 -> {
                    environment = input.decodeStringElement(descriptor, 4)
                    seen = seen or 0x10
                }

                5 -> {
                    release = input.decodeStringElement(descriptor, 5)
                    seen = seen or 0x20
                }

                6 -> {
                    // The previously decoded value is passed as the old value, so a repeated
                    // element can be merged or replaced by the decoder.
                    sdk = input.decodeSerializableElement(
                        descriptor,
                        6,
                        SdkVersionInfo.serializer(),
                        sdk,
                    )
                    seen = seen or 0x40
                }

                7 -> {
                    user = input.decodeSerializableElement(
                        descriptor,
                        7,
                        SentryUserSerializer,
                        user,
                    )
                    seen = seen or 0x80
                }

                8 -> {
                    exception = input.decodeSerializableElement(
                        descriptor,
                        8,
                        ExceptionValuesSerializer,
                        exception,
                    )
                    seen = seen or 0x100
                }

                9 -> {
                    threads = input.decodeNullableSerializableElement(
                        descriptor,
                        9,
                        ThreadValuesSerializer,
                        threads,
                    )
                    seen = seen or 0x200
                }

                10 -> {
                    debugMeta = input.decodeNullableSerializableElement(
                        descriptor,
                        10,
                        DebugMetaSerializer,
                        debugMeta,
                    )
                    seen = seen or 0x400
                }

                11 -> {
                    contexts = input.decodeSerializableElement(
                        descriptor,
                        11,
                        ContextsSerializer,
                        contexts,
                    )
                    seen = seen or 0x800
                }

                12 -> {
                    tags = input.decodeSerializableElement(
                        descriptor,
                        12,
                        decodedChildSerializers[12],
                        tags,
                    ) as Map<String, String>
                    seen = seen or 0x1000
                }

                13 -> {
                    extra = input.decodeSerializableElement(
                        descriptor,
                        13,
                        decodedChildSerializers[13],
                        extra,
                    ) as Map<String, String>
                    seen = seen or 0x2000
                }

                else -> {
                    // Any index outside 0 to 13 throws, which keeps the descriptor and this when
                    // in step.
                    throw UnknownFieldException(i)
                }
            }
        }
        // endStructure must follow DECODE_DONE so the decoder can close the object before the
        // result is built.
        input.endStructure(descriptor)

        // The arguments follow descriptor order after the mask. For example, input holding only
        // event_id and timestamp gives seen = 3 and leaves every other local at its initial value.
        return CrashReport(
            seen,
            eventId,
            timestamp,
            platform,
            level,
            environment,
            release,
            sdk,
            user,
            exception,
            threads,
            debugMeta,
            contexts,
            tags,
            extra,
        )
    }
}
