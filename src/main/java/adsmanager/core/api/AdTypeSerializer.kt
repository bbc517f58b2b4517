package adsmanager.core.api

import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/**
 * Custom serializer for [AdType].
 *
 * Serializes as string:
 *  - INTERSTITIAL → "interstitial"
 *  - REWARDED → "rewardedVideo"
 *  - BANNER → "banner"
 *
 * Deserialization maps string back to enum.
 */
object AdTypeSerializer : KSerializer<AdType> {

    override val descriptor: SerialDescriptor =
        PrimitiveSerialDescriptor("AdType", PrimitiveKind.STRING)

    /**
     * Custom deserialization:
     * converts string → AdType
     */
    override fun deserialize(decoder: Decoder): AdType {
        // Unrecognized strings decode to INTERSTITIAL through withValue rather than throwing.
        val str = decoder.decodeString()
        return AdType.withValue(str)
    }

    /**
     * Custom serialization:
     * converts AdType → string
     */
    override fun serialize(encoder: Encoder, value: AdType) {
        // Writes stringValue, which deserialize maps back to the same constant.
        encoder.encodeString(value.stringValue)
    }
}
