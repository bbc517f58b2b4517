/*
 * Declares the write side that pairs with CompositeDecoder. Each method writes one element of the
 * open structure, addressed by descriptor and index, and endStructure closes it. Nested values go
 * through a KSerializer, and encodeInlineElement returns an Encoder for that element.
 */
package serialization.codec;


import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Encoder;

public interface CompositeEncoder {
    void encodeSerializableElement(SerialDescriptor descriptor, int index, KSerializer serializer, Object value);

    void encodeInlineByteElement(SerialDescriptor inlineDescriptor, int index, byte value);

    void encodeInlineCharElement(SerialDescriptor inlineDescriptor, int index, char value);

    void encodeInlineShortElement(SerialDescriptor inlineDescriptor, int index, short value);

    void encodeFloatElement(SerialDescriptor descriptor, int index, float value);

    void encodeDoubleElement(SerialDescriptor descriptor, int index, double value);

    Encoder encodeInlineElement(SerialDescriptor inlineDescriptor, int index);

    void endStructure(SerialDescriptor descriptor);

    void encodeLongElement(SerialDescriptor descriptor, int index, long value);

    void encodeNullableSerializableElement(SerialDescriptor descriptor, int index, KSerializer serializer, Object value);

    /**
     * Lets the format decide whether an element that still holds its default value is written. It
     * takes only the descriptor and no index.
     */
    boolean shouldEncodeElementDefault(SerialDescriptor descriptor);

    /**
     * The argument order differs from the other methods: index first, then size, then the
     * descriptor.
     */
    void encodeCollectionSize(int index, int size, SerialDescriptor descriptor);

    void encodeBooleanElement(SerialDescriptor descriptor, int index, boolean value);

    void encodeStringElement(SerialDescriptor descriptor, int index, String value);
}
