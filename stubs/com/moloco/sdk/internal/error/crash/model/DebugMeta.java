// Stand-in for the Moloco SDK's crash-report DebugMeta model (not the real SDK): the debug images of a report.
package com.moloco.sdk.internal.error.crash.model;

@kotlinx.serialization.Serializable(with = DebugMetaSerializer.class)
public final class DebugMeta {
    /** The element serializers: images is a list of DebugImage. */
    public static final kotlinx.serialization.KSerializer<?>[] childSerializers = {
        kotlinx.serialization.builtins.BuiltinSerializersKt.ListSerializer(DebugImageSerializer.INSTANCE)
    };

    private final java.util.List<DebugImage> images;

    public DebugMeta(java.util.List<DebugImage> images) {
        this.images = images;
    }

    /** The serializer's form: seen holds one bit per decoded element; absent optional ones take their defaults. */
    public DebugMeta(int seen, java.util.List<DebugImage> images) {
        this(checked(seen, images));
    }

    private static <T> T checked(int seen, T first) {
        if ((seen & 0x1) != 0x1) {
            kotlinx.serialization.internal.PluginExceptionsKt.throwMissingFieldException(seen, 0x1, DebugMetaSerializer.INSTANCE.getDescriptor());
        }
        return first;
    }

    public java.util.List<DebugImage> getImages() {
        return images;
    }

}
