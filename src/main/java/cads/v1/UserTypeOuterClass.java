/*
 * Declares UserType, an enum of wire numbers 0 to 2 plus the UNRECOGNIZED marker, for the Protocol
 * Buffers lite runtime. forNumber is the one number-to-constant lookup, and both valueOf and the
 * value map reuse it.
 */
package cads.v1;

public final class UserTypeOuterClass {

  private UserTypeOuterClass() {}

  public static void registerAllExtensions(
      com.google.protobuf.ExtensionRegistryLite registry) {
  }
  /**
   * User is paying user or non-paying user.
   */
  public enum UserType
      implements com.google.protobuf.Internal.EnumLite {
    /**
     * <code>USER_TYPE_INVALID = 0;</code>
     */
    USER_TYPE_INVALID(0),
    paying_user(1),
    non_paying_user(2),
    UNRECOGNIZED(-1),
    ;

    /**
     * <code>USER_TYPE_INVALID = 0;</code>
     */
    public static final int USER_TYPE_INVALID_VALUE = 0;
    /**
     * <code>paying_user = 1;</code>
     */
    public static final int paying_user_VALUE = 1;
    /**
     * <code>non_paying_user = 2;</code>
     */
    public static final int non_paying_user_VALUE = 2;


    @java.lang.Override
    public final int getNumber() {
      // Throws for the -1 marker instead of returning it as a number.
      if (this == UNRECOGNIZED) {
        throw new java.lang.IllegalArgumentException(
            "Can't get the number of an unknown enum value.");
      }
      return value;
    }

    /**
     * @deprecated Use {@link #forNumber(int)} instead.
     */
    @java.lang.Deprecated
    public static UserType valueOf(int value) {
      return forNumber(value);
    }

    /**
     * Returns null for any number other than 0, 1 or 2. For example, forNumber(2) gives
     * non_paying_user and forNumber(3) gives null.
     */
    public static UserType forNumber(int value) {
      switch (value) {
        case 0: return USER_TYPE_INVALID;
        case 1: return paying_user;
        case 2: return non_paying_user;
        default: return null;
      }
    }

    public static com.google.protobuf.Internal.EnumLiteMap<UserType>
        internalGetValueMap() {
      return internalValueMap;
    }
    /**
     * Forwards to forNumber, so unknown numbers give null here too.
     */
    private static final com.google.protobuf.Internal.EnumLiteMap<
        UserType> internalValueMap =
          new com.google.protobuf.Internal.EnumLiteMap<UserType>() {
            public UserType findValueByNumber(int number) {
              return UserType.forNumber(number);
            }
          };

    private final int value;

    private UserType(int value) {
      this.value = value;
    }
  }
}
