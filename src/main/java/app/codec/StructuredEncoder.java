/*
 * Declares the writes an encoder offers inside one structured value described by a
 * SerialDescriptor: writes for each primitive type, strings, inline elements, and plain or
 * nullable serializable elements. There is also a size call for collections, an end call and a
 * query for writing default values. Each element write names the descriptor, the element's index i
 * and the value.
 */
package app.codec;



import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Encoder;

/**
 * Writes the elements of a structured value.
 */
public interface StructuredEncoder {

    void encodeStringElement(SerialDescriptor serialDescriptor, int i, String str);

    void encodeDoubleElement(SerialDescriptor serialDescriptor, int i, double d);

    void encodeLongElement(SerialDescriptor serialDescriptor, int i, long j);

    /**
     * Short, byte, char and inline writes take a SerialDescriptor; all other writes take a
     * SerialDescriptor.
     */
    void encodeShortElement(SerialDescriptor serialDescriptor, int i, short s);

    void endStructure(SerialDescriptor serialDescriptor);

    void encodeByteElement(SerialDescriptor serialDescriptor, int i, byte b);

    void encodeSerializableElement(SerialDescriptor serialDescriptor, int i, KSerializer kSerializer, Object obj);

    void encodeCharElement(SerialDescriptor serialDescriptor, int i, char c);

    Encoder encodeInlineElement(SerialDescriptor serialDescriptor, int i);

    void encodeNullableSerializableElement(SerialDescriptor serialDescriptor, int i, KSerializer kSerializer, Object obj);

    /**
     * Takes only the descriptor, not an element index, and answers with a boolean.
     */
    boolean shouldEncodeElementDefault(SerialDescriptor serialDescriptor);

    void encodeFloatElement(SerialDescriptor serialDescriptor, int i, float f);

    /**
     * Parameter order differs from the element writes: two ints come first and the descriptor
     * comes last.
     */
    void encodeCollectionSize(int i, int i2, SerialDescriptor serialDescriptor);

    void encodeBooleanElement(SerialDescriptor serialDescriptor, int i, boolean z);

}
