// Stand-in for the Moloco SDK's crash-report ExceptionValues model (not the real SDK): the exceptions of a report.
package com.moloco.sdk.internal.error.crash.model;

@kotlinx.serialization.Serializable(with = ExceptionValuesSerializer.class)
public final class ExceptionValues {
    /** The element serializers: values is a list of SentryException. */
    public static final kotlinx.serialization.KSerializer<?>[] childSerializers = {
        kotlinx.serialization.builtins.BuiltinSerializersKt.ListSerializer(SentryException.Companion.serializer())
    };

    private final java.util.List<SentryException> values;

    public ExceptionValues(java.util.List<SentryException> values) {
        this.values = values;
    }

    /** The serializer's form: seen holds one bit per decoded element; absent optional ones take their defaults. */
    public ExceptionValues(int seen, java.util.List<SentryException> values) {
        this(checked(seen, values));
    }

    private static <T> T checked(int seen, T first) {
        if ((seen & 0x1) != 0x1) {
            kotlinx.serialization.internal.PluginExceptionsKt.throwMissingFieldException(seen, 0x1, ExceptionValuesSerializer.INSTANCE.getDescriptor());
        }
        return first;
    }

    public java.util.List<SentryException> getValues() {
        return values;
    }

}
