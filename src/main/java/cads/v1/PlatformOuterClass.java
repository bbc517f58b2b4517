/*
 * Defines the Platform enum for the lite protobuf runtime, which maps wire numbers 0, 1 and 2 to
 * constants and back.
 */
package cads.v1;

import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.Internal;

public final class PlatformOuterClass {
  private PlatformOuterClass() {
  }

  /**
   * Empty because this file declares no extensions to register.
   */
  public static void registerAllExtensions(ExtensionRegistryLite extensionRegistryLite) {
  }

  public enum Platform implements Internal.EnumLite {
    PLATFORM_INVALID(0),
    ios(1),
    android(2),
    /**
     * Stands for a wire number outside 0 to 2. It has no number of its own, so getNumber throws
     * when called on it.
     */
    UNRECOGNIZED(-1);
    
    public static final int PLATFORM_INVALID_VALUE = 0;
    public static final int android_VALUE = 2;
    public static final int ios_VALUE = 1;
    /**
     * The protobuf runtime uses this lookup to turn wire numbers into constants, and it delegates
     * to forNumber.
     */
    private static final Internal.EnumLiteMap<Platform> internalValueMap = new Internal.EnumLiteMap<Platform>() {
        @Override // com.google.protobuf.Internal.EnumLiteMap
        public Platform findValueByNumber(int i) {
            return Platform.forNumber(i);
        }
    };
    private final int value;

    @Override // com.google.protobuf.Internal.EnumLite
    public final int getNumber() {
        if (this == UNRECOGNIZED) {
            throw new IllegalArgumentException("Can't get the number of an unknown enum value.");
        }
        return this.value;
    }

    @Deprecated
    public static Platform valueOf(int i) {
        return forNumber(i);
    }

    /**
     * Returns null for an unknown number such as 5 rather than UNRECOGNIZED, so callers must
     * handle null.
     */
    public static Platform forNumber(int i) {
        if (i == 0) {
            return PLATFORM_INVALID;
        }
        if (i == 1) {
            return ios;
        }
        if (i != 2) {
            return null;
        }
        return android;
    }

    public static Internal.EnumLiteMap<Platform> internalGetValueMap() {
        return internalValueMap;
    }

    private Platform(int i) {
        this.value = i;
    }
  }
}
