/*
 * Encodes AdType as its string name, such as "rewardedVideo", instead of its integer rawValue.
 */
package adsmanager.core

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object AdTypeSerializer : KSerializer<AdType> {
    override val descriptor: SerialDescriptor =
        PrimitiveSerialDescriptor("AdType", PrimitiveKind.STRING)

    /**
     * Decoding goes through AdType.withValue, so an unknown name becomes INTERSTITIAL instead of
     * throwing, and "rewarded" is accepted though never written.
     */
    override fun deserialize(decoder: Decoder): AdType {
        val value = decoder.decodeString()
        return AdType.withValue(value)
    }

    override fun serialize(encoder: Encoder, value: AdType) {
        encoder.encodeString(value.getStringValue())
    }
}
