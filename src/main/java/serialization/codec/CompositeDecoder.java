/*
 * Declares the reads a decoder offers while inside one structure. Each element read takes the
 * structure's SerialDescriptor, or a SerialDescriptor value for the inline char, byte and short reads, plus an
 * element index. decodeElementIndex yields which index comes next, and endStructure closes the
 * structure. Elements come back as primitives, strings, nested Decoders, or values built by a
 * KSerializer.
 */
package serialization.codec;


import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.modules.SerializersModule;

public interface CompositeDecoder {
    // Primitives
    double decodeDoubleElement(SerialDescriptor descriptor, int index);

    float decodeFloatElement(SerialDescriptor descriptor, int index);

    char decodeInlineCharElement(SerialDescriptor inlineDescriptor, int index);

    boolean decodeBooleanElement(SerialDescriptor descriptor, int index);

    byte decodeInlineByteElement(SerialDescriptor inlineDescriptor, int index);

    short decodeInlineShortElement(SerialDescriptor inlineDescriptor, int index);

    int decodeIntElement(SerialDescriptor descriptor, int index);

    String decodeStringElement(SerialDescriptor descriptor, int index);

    long decodeLongElement(SerialDescriptor descriptor, int index);

    Decoder decodeInlineElement(SerialDescriptor inlineDescriptor, int index);

    // Reference types
    Object decodeSerializableElement(SerialDescriptor descriptor, int index, KSerializer deserializer, Object lastValue);

    /**
     * lastValue carries any value already decoded for this element so the deserializer can build
     * on it. The nullable variant may yield null for the element.
     */
    Object decodeNullableSerializableElement(SerialDescriptor descriptor, int index, KSerializer deserializer, Object lastValue);

    SerializersModule getSerializersModule();

    void endStructure(SerialDescriptor descriptor);

    int decodeElementIndex(SerialDescriptor descriptor);
}
