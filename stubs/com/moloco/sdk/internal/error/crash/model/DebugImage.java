// Stand-in for the Moloco SDK's crash-report DebugImage model (not the real SDK): one debug image (type proguard by default).
package com.moloco.sdk.internal.error.crash.model;

@kotlinx.serialization.Serializable(with = DebugImageSerializer.class)
public final class DebugImage {
    private final String type;
    private final String uuid;

    public DebugImage(String type, String uuid) {
        this.type = type;
        this.uuid = uuid;
    }

    /** The serializer's form: seen holds one bit per decoded element; absent optional ones take their defaults. */
    public DebugImage(int seen, String type, String uuid) {
        this(checked(seen, (seen & 0x1) == 0 ? "proguard" : type),
            uuid);
    }

    private static <T> T checked(int seen, T first) {
        if ((seen & 0x2) != 0x2) {
            kotlinx.serialization.internal.PluginExceptionsKt.throwMissingFieldException(seen, 0x2, DebugImageSerializer.INSTANCE.getDescriptor());
        }
        return first;
    }

    public String getType() {
        return type;
    }

    public String getUuid() {
        return uuid;
    }

}
