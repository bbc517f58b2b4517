/*
 * Holds a two-field settings message, SDKLoggingConfiguration: a status in field 1, typed by
 * cads.v1.StatusOuterClass.Status, and a Level in field 2. The file also declares the Level enum
 * and a read-only interface that both the message and its Builder implement. Both fields are
 * stored as raw ints, so numbers with no enum constant survive parsing and re-serialising, and the
 * typed getters turn such numbers into UNRECOGNIZED. The message's own setters are private, so
 * callers change values only through Builder, which calls copyOnWrite before each write. The
 * protobuf lite runtime drives parsing, building, default lookup and parser creation through
 * dynamicMethod.
 */
package cads.v1;

public final class SdkLoggingConfiguration {

  private SdkLoggingConfiguration() {}

  public static void registerAllExtensions(
      com.google.protobuf.ExtensionRegistryLite registry) {
  }
  /**
   * A new instance starts with both fields at 0, which writeTo treats as unset and omits.
   */
  public  static final class SDKLoggingConfiguration extends
      com.google.protobuf.GeneratedMessageLite<
          SDKLoggingConfiguration, SDKLoggingConfiguration.Builder> implements
      SDKLoggingConfigurationOrBuilder {
    private SDKLoggingConfiguration() {
    }
    public static final int STATUS_FIELD_NUMBER = 1;
    /**
     * Holds the raw wire number of the status, where 0 means unset. It accepts any int, including
     * numbers Status has no constant for.
     */
    private int status_;
    @java.lang.Override
    public int getStatusValue() {
      return status_;
    }
    /**
     * Looks up status_ by number and substitutes UNRECOGNIZED when forNumber returns null, so this
     * getter never returns null. getStatusValue still reports the raw number.
     */
    @java.lang.Override
    public cads.v1.StatusOuterClass.Status getStatus() {
      @SuppressWarnings("deprecation")
      cads.v1.StatusOuterClass.Status result = cads.v1.StatusOuterClass.Status.forNumber(status_);
      return result == null ? cads.v1.StatusOuterClass.Status.UNRECOGNIZED : result;
    }
    /**
     * Stores the int without checking it, so numbers the enum lacks can be set on purpose.
     */
    private void setStatusValue(int value) {
        status_ = value;
    }
    /**
     * Rejects null with NullPointerException before anything is stored.
     */
    private void setStatus(cads.v1.StatusOuterClass.Status value) {
      if (value == null) {
        throw new NullPointerException();
      }
      status_ = value.getNumber();

    }
    /**
     * Resets the field to 0, the unset value, so writeTo drops it from the output again.
     */
    private void clearStatus() {

      status_ = 0;
    }

    public static final int LEVEL_FIELD_NUMBER = 2;
    /**
     * Holds the raw wire number of the level and follows the same rules as status_: 0 means unset,
     * and any int is kept.
     */
    private int level_;
    @java.lang.Override
    public int getLevelValue() {
      return level_;
    }
    /**
     * Turns unknown numbers into UNRECOGNIZED. For example, with level_ = 9, forNumber(9) is null,
     * so this returns UNRECOGNIZED while getLevelValue still returns 9.
     */
    @java.lang.Override
    public Level getLevel() {
      @SuppressWarnings("deprecation")
      Level result = Level.forNumber(level_);
      return result == null ? Level.UNRECOGNIZED : result;
    }
    private void setLevelValue(int value) {
        level_ = value;
    }
    /**
     * Throws NullPointerException on null. Passing UNRECOGNIZED also fails, because
     * Level.getNumber throws IllegalArgumentException for it, so -1 can't be stored through this
     * setter.
     */
    private void setLevel(Level value) {
      if (value == null) {
        throw new NullPointerException();
      }
      level_ = value.getNumber();

    }
    private void clearLevel() {

      level_ = 0;
    }

    /**
     * Writes status only when it differs from STATUS_INVALID's number, and level only when it is
     * not 0 (LEVEL_INVALID). An all-default message therefore writes nothing. These checks must
     * stay in step with getSerializedSize, or the cached size won't match the bytes written.
     */
    @java.lang.Override
    public void writeTo(com.google.protobuf.CodedOutputStream output)
                        throws java.io.IOException {
      if (status_ != cads.v1.StatusOuterClass.Status.STATUS_INVALID.getNumber()) {
        output.writeEnum(1, status_);
      }
      if (level_ != Level.LEVEL_INVALID.getNumber()) {
        output.writeEnum(2, level_);
      }
    }

    @java.lang.Override
    public int getSerializedSize() {
      // A value of -1 means the size has not been computed yet. Any other value is a size already
      // counted and is returned without recounting.
      int size = memoizedSerializedSize;
      if (size != -1) return size;

      size = 0;
      if (status_ != cads.v1.StatusOuterClass.Status.STATUS_INVALID.getNumber()) {
        // computeEnumSize counts the tag plus the varint of the value. For level_ = 4, that is 1
        // byte for tag 16 and 1 byte for the value, 2 bytes in all. A negative raw value set
        // through a *Value setter takes 10 bytes instead.
        size += com.google.protobuf.CodedOutputStream
          .computeEnumSize(1, status_);
      }
      if (level_ != Level.LEVEL_INVALID.getNumber()) {
        size += com.google.protobuf.CodedOutputStream
          .computeEnumSize(2, level_);
      }
      memoizedSerializedSize = size;
      return size;
    }

    /**
     * Each parseFrom overload passes DEFAULT_INSTANCE to the runtime as the prototype for a new
     * message to fill. The overloads differ only in the input form and in whether an extension
     * registry is supplied.
     */
    public static SDKLoggingConfiguration parseFrom(
        com.google.protobuf.ByteString data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static SDKLoggingConfiguration parseFrom(
        com.google.protobuf.ByteString data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static SDKLoggingConfiguration parseFrom(byte[] data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static SDKLoggingConfiguration parseFrom(
        byte[] data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static SDKLoggingConfiguration parseFrom(java.io.InputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static SDKLoggingConfiguration parseFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    /**
     * Reads a varint length prefix first, then only that many bytes, so messages written with
     * writeDelimitedTo can be read back to back from one stream.
     */
    public static SDKLoggingConfiguration parseDelimitedFrom(java.io.InputStream input)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static SDKLoggingConfiguration parseDelimitedFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static SDKLoggingConfiguration parseFrom(
        com.google.protobuf.CodedInputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static SDKLoggingConfiguration parseFrom(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }

    /**
     * Starts from the default instance, so a new Builder has both fields at 0.
     */
    public static Builder newBuilder() {
      return (Builder) DEFAULT_INSTANCE.toBuilder();
    }
    public static Builder newBuilder(SDKLoggingConfiguration prototype) {
      return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    /**
     * Each setter runs copyOnWrite before touching instance, so a message already returned by
     * build is not changed by later setter calls. The getters read instance directly without
     * copying.
     */
    public static final class Builder extends
        com.google.protobuf.GeneratedMessageLite.Builder<
          SDKLoggingConfiguration, Builder> implements
        SDKLoggingConfigurationOrBuilder {
      private Builder() {
        super(DEFAULT_INSTANCE);
      }


      @java.lang.Override
      public int getStatusValue() {
        return instance.getStatusValue();
      }
      public Builder setStatusValue(int value) {
        copyOnWrite();
        instance.setStatusValue(value);
        return this;
      }
      @java.lang.Override
      public cads.v1.StatusOuterClass.Status getStatus() {
        return instance.getStatus();
      }
      /**
       * Delegates to the private setter, so a null argument still throws NullPointerException,
       * raised after copyOnWrite has already run.
       */
      public Builder setStatus(cads.v1.StatusOuterClass.Status value) {
        copyOnWrite();
        instance.setStatus(value);
        return this;
      }
      public Builder clearStatus() {
        copyOnWrite();
        instance.clearStatus();
        return this;
      }

      @java.lang.Override
      public int getLevelValue() {
        return instance.getLevelValue();
      }
      public Builder setLevelValue(int value) {
        copyOnWrite();
        instance.setLevelValue(value);
        return this;
      }
      @java.lang.Override
      public Level getLevel() {
        return instance.getLevel();
      }
      public Builder setLevel(Level value) {
        copyOnWrite();
        instance.setLevel(value);
        return this;
      }
      public Builder clearLevel() {
        copyOnWrite();
        instance.clearLevel();
        return this;
      }
    }
    /**
     * Serves as the single entry point the runtime calls for each per-type operation. Each case
     * returns its result or throws, except MERGE_FROM_STREAM, which breaks out to the final
     * return.
     */
    @java.lang.Override
    @java.lang.SuppressWarnings({"unchecked", "fallthrough"})
    protected final Object dynamicMethod(
        com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
        Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          return new SDKLoggingConfiguration();
        }
        // No field is required, so there is nothing to check and a non-null instance is returned.
        case IS_INITIALIZED: {
          return DEFAULT_INSTANCE;
        }
        // Both fields are ints, so there are no lists or nested messages to freeze.
        case MAKE_IMMUTABLE: {
          return null;
        }
        case NEW_BUILDER: {
          return new Builder();
        }
        // Judges each field as present only when it is non-zero, so a zero in other can't be told
        // apart from unset. The visitor picks the resulting value from these flags.
        case VISIT: {
          Visitor visitor = (Visitor) arg0;
          SDKLoggingConfiguration other = (SDKLoggingConfiguration) arg1;
          status_ = visitor.visitInt(status_ != 0, status_,
              other.status_ != 0, other.status_);
          level_ = visitor.visitInt(level_ != 0, level_,
              other.level_ != 0, other.level_);
          if (visitor == com.google.protobuf.GeneratedMessageLite.MergeFromVisitor
              .INSTANCE) {

          }
          return this;
        }
        case MERGE_FROM_STREAM: {
          com.google.protobuf.CodedInputStream input =
              (com.google.protobuf.CodedInputStream) arg0;
          com.google.protobuf.ExtensionRegistryLite extensionRegistry =
              (com.google.protobuf.ExtensionRegistryLite) arg1;
          // Loops until a zero tag marks the end of input or skipField reports it can't continue.
          // Tags for unknown fields are read past and their data discarded.
          boolean done = false;
          while (!done) {
            try {
              int tag = input.readTag();
              switch (tag) {
                case 0:
                  done = true;
                  break;
                default: {
                  if (!input.skipField(tag)) {
                    done = true;
                  }
                  break;
                }
                // Tag 8 is field 1 with varint wire type, since (1 << 3) | 0 = 8. The raw number
                // is stored without checking it against Status, so unknown values are kept.
                case 8: {
                  int rawValue = input.readEnum();

                  status_ = rawValue;
                  break;
                }
                // Tag 16 is (2 << 3) | 0, which is field 2 as a varint. The value is stored
                // unchecked here as well.
                case 16: {
                  int rawValue = input.readEnum();

                  level_ = rawValue;
                  break;
                }
              }
            } catch (com.google.protobuf.InvalidProtocolBufferException e) {
              // dynamicMethod declares no checked exceptions, so both failure kinds are wrapped in
              // RuntimeException with the partly read message attached. A plain IOException is
              // first converted into InvalidProtocolBufferException carrying its message.
              throw new RuntimeException(e.setUnfinishedMessage(this));
            } catch (java.io.IOException e) {
              throw new RuntimeException(
                  new com.google.protobuf.InvalidProtocolBufferException(
                      e.getMessage()).setUnfinishedMessage(this));
            }
          }
          break;
        }
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          // Creates one shared parser lazily with double-checked locking. PARSER is volatile, so a
          // thread that sees it non-null also sees a fully built parser.
          if (PARSER == null) {
            synchronized (SDKLoggingConfiguration.class) {
              if (PARSER == null) {
                PARSER = new DefaultInstanceBasedParser(DEFAULT_INSTANCE);
              }
            }
          }
          return PARSER;
        }
        default:
          throw new UnsupportedOperationException();
      }
      // Reached only after MERGE_FROM_STREAM breaks out of the switch, since every other case
      // returns or throws.
      return DEFAULT_INSTANCE;
    }


    /**
     * Built once at class load, with both fields at 0, and made immutable so it can be shared as
     * the prototype for parsing and for new builders.
     */
    private static final SDKLoggingConfiguration DEFAULT_INSTANCE;
    static {
      DEFAULT_INSTANCE = new SDKLoggingConfiguration();
      DEFAULT_INSTANCE.makeImmutable();
    }

    public static SDKLoggingConfiguration getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    private static volatile com.google.protobuf.Parser<SDKLoggingConfiguration> PARSER;

    /**
     * Uses getParserForType, which the runtime answers through the GET_PARSER case, so the first
     * call here creates PARSER.
     */
    public static com.google.protobuf.Parser<SDKLoggingConfiguration> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }
  }


  /**
   * Gives a common read view of both fields, so code can read a built message and a Builder the
   * same way.
   */
  public interface SDKLoggingConfigurationOrBuilder extends
      com.google.protobuf.MessageLiteOrBuilder {

    int getStatusValue();
    cads.v1.StatusOuterClass.Status getStatus();

    int getLevelValue();
    Level getLevel();
  }
  /**
   * Number 0 is the unset value that writeTo omits. Numbers 1 to 7 follow the order listed, from
   * none to critical.
   */
  public enum Level
      implements com.google.protobuf.Internal.EnumLite {
    /**
     * <code>LEVEL_INVALID = 0;</code>
     */
    LEVEL_INVALID(0),
    none(1),
    trace(2),
    debug(3),
    info(4),
    warning(5),
    error(6),
    critical(7),
    UNRECOGNIZED(-1),
    ;

    /**
     * <code>LEVEL_INVALID = 0;</code>
     */
    public static final int LEVEL_INVALID_VALUE = 0;
    /**
     * <code>none = 1;</code>
     */
    public static final int none_VALUE = 1;
    /**
     * <code>trace = 2;</code>
     */
    public static final int trace_VALUE = 2;
    /**
     * <code>debug = 3;</code>
     */
    public static final int debug_VALUE = 3;
    /**
     * <code>info = 4;</code>
     */
    public static final int info_VALUE = 4;
    /**
     * <code>warning = 5;</code>
     */
    public static final int warning_VALUE = 5;
    /**
     * <code>error = 6;</code>
     */
    public static final int error_VALUE = 6;
    /**
     * <code>critical = 7;</code>
     */
    public static final int critical_VALUE = 7;


    @java.lang.Override
    public final int getNumber() {
      // Throws for the -1 marker, which is why setLevel cannot store UNRECOGNIZED.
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
    public static Level valueOf(int value) {
      return forNumber(value);
    }

    /**
     * Returns null for any number outside 0 to 7. For example, forNumber(5) gives warning, and
     * forNumber(8) gives null, which getLevel then turns into UNRECOGNIZED.
     */
    public static Level forNumber(int value) {
      switch (value) {
        case 0: return LEVEL_INVALID;
        case 1: return none;
        case 2: return trace;
        case 3: return debug;
        case 4: return info;
        case 5: return warning;
        case 6: return error;
        case 7: return critical;
        default: return null;
      }
    }

    public static com.google.protobuf.Internal.EnumLiteMap<Level>
        internalGetValueMap() {
      return internalValueMap;
    }
    /**
     * Only forwards to forNumber, so unknown numbers give null here as well.
     */
    private static final com.google.protobuf.Internal.EnumLiteMap<
        Level> internalValueMap =
          new com.google.protobuf.Internal.EnumLiteMap<Level>() {
            public Level findValueByNumber(int number) {
              return Level.forNumber(number);
            }
          };

    /**
     * Holds the wire number passed to the constructor, which is -1 only for UNRECOGNIZED.
     */
    private final int value;

    private Level(int value) {
      this.value = value;
    }
  }
}
