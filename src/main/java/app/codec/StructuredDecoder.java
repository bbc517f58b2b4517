/*
 * Declares the reads a decoder offers inside one structured value described by a SerialDescriptor:
 * reads for each primitive type, strings, inline elements, and plain or nullable serializable
 * elements. There is also a query for an element index, an end call and access to the
 * SerializersModule. Every element read names both the descriptor and the element's index i. The
 * serializable reads also take a KSerializer and an Object.
 */
package app.codec;


import kotlinx.serialization.modules.SerializersModule;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;

/**
 * Reads the elements of a structured value.
 */
public interface StructuredDecoder {

    Object decodeSerializableElement(SerialDescriptor serialDescriptor, int i, KSerializer kSerializer, Object obj);

    double decodeDoubleElement(SerialDescriptor serialDescriptor, int i);

    Object decodeNullableSerializableElement(SerialDescriptor serialDescriptor, int i, KSerializer kSerializer, Object obj);

    /**
     * Byte, char, short and inline reads take a SerialDescriptor; all other reads take a
     * SerialDescriptor.
     */
    byte decodeByteElement(SerialDescriptor serialDescriptor, int i);

    SerializersModule getSerializersModule();

    /**
     * Takes the same descriptor as the element reads of the structure it closes.
     */
    void endStructure(SerialDescriptor serialDescriptor);

    Decoder decodeInlineElement(SerialDescriptor serialDescriptor, int i);

    char decodeCharElement(SerialDescriptor serialDescriptor, int i);

    long decodeLongElement(SerialDescriptor serialDescriptor, int i);

    int decodeIntElement(SerialDescriptor serialDescriptor, int i);

    String decodeStringElement(SerialDescriptor serialDescriptor, int i);

    /**
     * Unlike the element reads, this one takes only the descriptor and yields an int instead of
     * reading at a given index.
     */
    int decodeElementIndex(SerialDescriptor serialDescriptor);

    float decodeFloatElement(SerialDescriptor serialDescriptor, int i);

    short decodeShortElement(SerialDescriptor serialDescriptor, int i);

    boolean decodeBooleanElement(SerialDescriptor serialDescriptor, int i);

}
