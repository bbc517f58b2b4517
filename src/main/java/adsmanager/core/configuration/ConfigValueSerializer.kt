package adsmanager.core.configuration

import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/**
 * This custom serializer is used to tell kotlinx.serialization how to serialize and deserialize the
 * [ConfigValue] type, that can hold any kind of JSON value.
 *
 * @param T The data type of the data to be serialized. It must be serializable as well.
 */
class ConfigValueSerializer<T>(
    private val dataSerializer: KSerializer<T>
) : KSerializer<ConfigValue<out T>> {
    override val descriptor: SerialDescriptor =
        buildClassSerialDescriptor("ConfigValue") {
            // This is the actual content of the JSON object
            element("value", dataSerializer.descriptor)
        }

    override fun deserialize(decoder: Decoder): ConfigValue<T> {
        // Data is tried first; only when the data serializer rejects the input is the token read
        // as an explicit null.
        return try {
            val data = decoder.decodeSerializableValue(dataSerializer)
            ConfigValue.Value(data)
        } catch (e: SerializationException) {
            // If the value is null, we return a ConfigValue.Null
            try {
                decoder.decodeNull()
                ConfigValue.Null
            } catch (nullException: Exception) {
                // Neither data nor null matched, so the first decoding error is kept as the cause.
                throw SerializationException("The value is not of the expected type and is not null", e)
            }
        }
    }

    /**
     * Null is written as a bare null, so decoding it gives Null again.
     */
    override fun serialize(encoder: Encoder, value: ConfigValue<out T>) {
        when (value) {
            is ConfigValue.Value -> encoder.encodeSerializableValue(dataSerializer, value.data)
            is ConfigValue.Null -> encoder.encodeNull()
        }
    }
}
