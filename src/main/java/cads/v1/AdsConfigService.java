/*
 * Defines four protocol-buffer lite message types. Each is an immutable value with a nested
 * Builder, a tag-driven stream reader, a field writer and a cached encoded size. Each Builder
 * keeps one working instance and calls copyOnWrite before every change, then forwards to a private
 * setter on that instance, so a message already returned by build() is not altered by later
 * builder calls. Parsing starts from each type's frozen DEFAULT_INSTANCE and fills a fresh
 * instance through the MERGE_FROM_STREAM case of dynamicMethod. writeTo and getSerializedSize test
 * the same conditions in the same field order, so the counted length matches the bytes written.
 * AdsConfigurationGetReply is nested as field 4 of FixedAdsConfigurationSetMsg, and
 * FixedAdsConfigurationIDMsg repeats that message's first three fields without it.
 */
package cads.v1;

import com.cads.v1.DeviceID;

/**
 * Serves only as an outer holder for four message classes and the four read-only interfaces they
 * implement; it keeps no state of its own.
 */
public final class AdsConfigService {
  /**
   * The private constructor blocks instantiation, since every member reached through this class is
   * static or nested.
   */
  private AdsConfigService() {}
  /**
   * Does nothing, because none of the message types here declares extensions; code that registers
   * extensions for every message holder can still call it without a special case.
   */
  public static void registerAllExtensions(
      com.google.protobuf.ExtensionRegistryLite registry) {
  }
  /**
   * Read-only view implemented by both AdsConfigurationGetMsg and its Builder, so code that only
   * reads fields can accept either one. On a Builder each getter reads through to the builder's
   * current working instance, so it sees changes made so far.
   */
  public interface AdsConfigurationGetMsgOrBuilder extends
      com.google.protobuf.MessageLiteOrBuilder {

    /**
     * <code>string application_id = 1;</code>
     */
    String getApplicationId();
    /**
     * <code>string application_id = 1;</code>
     */
    com.google.protobuf.ByteString
        getApplicationIdBytes();

    /**
     * <code>string publisher_id = 2;</code>
     */
    String getPublisherId();
    /**
     * <code>string publisher_id = 2;</code>
     */
    com.google.protobuf.ByteString
        getPublisherIdBytes();

    /**
     * Enum fields come in pairs: the Value form returns the stored int exactly as set or received,
     * while the typed form maps it to a constant and yields UNRECOGNIZED for numbers it does not
     * know. A number from a newer sender is therefore still readable through the int form.
     */
    int getPlatformValue();
    PlatformOuterClass.Platform getPlatform();

    /**
     * <code>string sdk_version = 4;</code>
     */
    String getSdkVersion();
    /**
     * <code>string sdk_version = 4;</code>
     */
    com.google.protobuf.ByteString
        getSdkVersionBytes();

    /**
     * <code>string sdk_provider = 5;</code>
     */
    String getSdkProvider();
    /**
     * <code>string sdk_provider = 5;</code>
     */
    com.google.protobuf.ByteString
        getSdkProviderBytes();

    /**
     * <code>string bundle_id = 6;</code>
     */
    String getBundleId();
    /**
     * <code>string bundle_id = 6;</code>
     */
    com.google.protobuf.ByteString
        getBundleIdBytes();

    /**
     * <code>string application_version = 7;</code>
     */
    String getApplicationVersion();
    /**
     * <code>string application_version = 7;</code>
     */
    com.google.protobuf.ByteString
        getApplicationVersionBytes();

    /**
     * <code>string os_version = 8;</code>
     */
    String getOsVersion();
    /**
     * <code>string os_version = 8;</code>
     */
    com.google.protobuf.ByteString
        getOsVersionBytes();

    /**
     * <code>string region = 9;</code>
     */
    String getRegion();
    /**
     * <code>string region = 9;</code>
     */
    com.google.protobuf.ByteString
        getRegionBytes();

    /**
     * <code>string language = 10;</code>
     */
    String getLanguage();
    /**
     * <code>string language = 10;</code>
     */
    com.google.protobuf.ByteString
        getLanguageBytes();

    /**
     * <code>string device_type = 11;</code>
     */
    String getDeviceType();
    /**
     * <code>string device_type = 11;</code>
     */
    com.google.protobuf.ByteString
        getDeviceTypeBytes();

    /**
     * <code>string activation_date = 12;</code>
     */
    String getActivationDate();
    /**
     * <code>string activation_date = 12;</code>
     */
    com.google.protobuf.ByteString
        getActivationDateBytes();

    /**
     * <code>.google.protobuf.Int32Value build_number = 13;</code>
     */
    boolean hasBuildNumber();
    /**
     * <code>.google.protobuf.Int32Value build_number = 13;</code>
     */
    com.google.protobuf.Int32Value getBuildNumber();

    /**
     * Message-typed fields expose presence separately: hasDeviceId reports whether a value was set
     * or parsed, while getDeviceId never returns null and falls back to the default instance when
     * the field is absent.
     */
    boolean hasDeviceId();
    DeviceID getDeviceId();

    /**
     * <code>bool fresh_install = 15;</code>
     */
    boolean getFreshInstall();

    /**
     * <code>string timezone = 16;</code>
     */
    String getTimezone();
    /**
     * <code>string timezone = 16;</code>
     */
    com.google.protobuf.ByteString
        getTimezoneBytes();

    /**
     * <code>.google.protobuf.Int32Value session_count = 17;</code>
     */
    boolean hasSessionCount();
    /**
     * <code>.google.protobuf.Int32Value session_count = 17;</code>
     */
    com.google.protobuf.Int32Value getSessionCount();

    /**
     * <code>.google.protobuf.Int32Value days_active = 18;</code>
     */
    boolean hasDaysActive();
    /**
     * <code>.google.protobuf.Int32Value days_active = 18;</code>
     */
    com.google.protobuf.Int32Value getDaysActive();

    /**
     * Same int and enum pair as platform, here for field 19; the raw int is what is stored,
     * written and compared during merge.
     */
    int getUserTypeValue();
    UserTypeOuterClass.UserType getUserType();

    /**
     * <code>bool is_jail_broken = 20;</code>
     */
    boolean getIsJailBroken();

    /**
     * <code>string connection_type = 21;</code>
     */
    String getConnectionType();
    /**
     * <code>string connection_type = 21;</code>
     */
    com.google.protobuf.ByteString
        getConnectionTypeBytes();

    /**
     * <code>string device_model = 22;</code>
     */
    String getDeviceModel();
    /**
     * <code>string device_model = 22;</code>
     */
    com.google.protobuf.ByteString
        getDeviceModelBytes();

    /**
     * <code>string custom_user_id = 23;</code>
     */
    String getCustomUserId();
    /**
     * <code>string custom_user_id = 23;</code>
     */
    com.google.protobuf.ByteString
        getCustomUserIdBytes();
  }
  /**
   * Protobuf type {@code cads.v1.AdsConfigurationGetMsg}
   */
  public  static final class AdsConfigurationGetMsg extends
      com.google.protobuf.GeneratedMessageLite<
          AdsConfigurationGetMsg, AdsConfigurationGetMsg.Builder> implements
      AdsConfigurationGetMsgOrBuilder {
    /**
     * Strings start empty rather than null because writeTo, getSerializedSize and the merge visit
     * call isEmpty on them with no null check. Enums start at 0, booleans at false, and message
     * fields stay null, which the hasX methods read as absent. Each of these starting values
     * counts as unset and is never written to the wire.
     */
    private AdsConfigurationGetMsg() {
      applicationId_ = "";
      publisherId_ = "";
      platform_ = 0;
      sdkVersion_ = "";
      sdkProvider_ = "";
      bundleId_ = "";
      applicationVersion_ = "";
      osVersion_ = "";
      region_ = "";
      language_ = "";
      deviceType_ = "";
      activationDate_ = "";
      timezone_ = "";
      userType_ = 0;
      connectionType_ = "";
      deviceModel_ = "";
      customUserId_ = "";
    }
    /**
     * <code>string application_id = 1;</code>
     */
    public String getApplicationId() {
      // Returns the stored String as is; no decoding happens here, because the setters and the
      // stream reader already turned bytes into text.
      return applicationId_;
    }
    /**
     * <code>string application_id = 1;</code>
     */
    public com.google.protobuf.ByteString
        getApplicationIdBytes() {
      // Encodes the current String to UTF-8 on every call and returns a new ByteString each time,
      // so a caller needing the bytes repeatedly should keep the result instead of calling again.
      return com.google.protobuf.ByteString.copyFromUtf8(applicationId_);
    }
    /**
     * <code>string application_id = 1;</code>
     */
    private void setApplicationId(
        String value) {
      // Null is refused because the field is later read with isEmpty while writing and sizing; a
      // null stored here would fail far from the call that caused it. An empty string is accepted
      // and means the field is unset.
      if (value == null) { throw new NullPointerException(); }
      applicationId_ = value;
    }
    /**
     * <code>string application_id = 1;</code>
     */
    private void clearApplicationId() {
      // Resets to the value held by the frozen default instance, which its constructor set to the
      // empty string; a cleared field is therefore skipped by writeTo exactly like one never set.
      applicationId_ = getDefaultInstance().getApplicationId();
    }
    /**
     * <code>string application_id = 1;</code>
     */
    private void setApplicationIdBytes(
        com.google.protobuf.ByteString value) {
      // Null is refused first, then the bytes are checked for valid UTF-8 before decoding, so
      // invalid input is rejected at this call instead of being turned into replacement characters
      // and sent on.
      if (value == null) { throw new NullPointerException(); }
      checkByteStringIsUtf8(value);
      applicationId_ = value.toStringUtf8();
    }

    /**
     * Field number 1 combines with wire type 2, length-delimited, into the tag 10 that the stream
     * reader matches: 1 << 3 | 2 = 10. writeTo uses the literal 1, which must agree with this
     * constant.
     */
    public static final int APPLICATION_ID_FIELD_NUMBER = 1;
    /**
     * Kept non-null by the constructor, both setters and the reader; the empty string stands for
     * unset.
     */
    private String applicationId_;

    /**
     * <code>string publisher_id = 2;</code>
     */
    public String getPublisherId() {
      return publisherId_;
    }
    /**
     * <code>string publisher_id = 2;</code>
     */
    public com.google.protobuf.ByteString
        getPublisherIdBytes() {
      // Like the application id form, this builds a fresh UTF-8 ByteString per call from the
      // stored String; nothing is cached.
      return com.google.protobuf.ByteString.copyFromUtf8(publisherId_);
    }
    /**
     * <code>string publisher_id = 2;</code>
     */
    private void setPublisherId(
        String value) {
      // Rejecting null keeps publisherId_ a non-null String, which the isEmpty test in writeTo
      // relies on.
      if (value == null) { throw new NullPointerException(); }
      publisherId_ = value;
    }
    /**
     * <code>string publisher_id = 2;</code>
     */
    private void clearPublisherId() {
      // Cleared back to the default instance's empty string, so the field drops out of the encoded
      // form.
      publisherId_ = getDefaultInstance().getPublisherId();
    }
    /**
     * <code>string publisher_id = 2;</code>
     */
    private void setPublisherIdBytes(
        com.google.protobuf.ByteString value) {
      if (value == null) { throw new NullPointerException(); }
      checkByteStringIsUtf8(value);
      // Reached only after checkByteStringIsUtf8 accepted the bytes, so the decoded text encodes
      // back to the same bytes.
      publisherId_ = value.toStringUtf8();
    }

    /**
     * Field 2 as a length-delimited value gives the tag 18 (2 << 3 | 2) handled in the stream
     * reader.
     */
    public static final int PUBLISHER_ID_FIELD_NUMBER = 2;
    private String publisherId_;

    public int getPlatformValue() {
      // Returns the stored number unchanged, including numbers that match no constant of the enum.
      return platform_;
    }
    public PlatformOuterClass.Platform getPlatform() {
      // forNumber gives null for a number with no matching constant, and the next line turns that
      // into UNRECOGNIZED, so getPlatform never returns null. For example a stored 999 with no
      // constant reads as UNRECOGNIZED here but still as 999 through getPlatformValue.
      PlatformOuterClass.Platform result = PlatformOuterClass.Platform.forNumber(platform_);
      return result == null ? PlatformOuterClass.Platform.UNRECOGNIZED : result;
    }
    /**
     * Stores any int without checking it against the enum; this is how a raw number, known or not,
     * is set through the builder.
     */
    private void setPlatformValue(int value) {
      platform_ = value;
    }
    private void setPlatform(PlatformOuterClass.Platform value) {
      // Stores the constant's number so the typed and int views stay in step; null is refused
      // before getNumber would be called on it.
      if (value == null) { throw new NullPointerException(); }
      platform_ = value.getNumber();
    }
    private void clearPlatform() {
      // Zero is the value the merge visit treats as unset, so after clearing, a merge from another
      // message with a nonzero platform takes that message's value.
      platform_ = 0;
    }

    /**
     * Field 3 is a varint, which gives the tag 24 (3 << 3 | 0) matched in the reader.
     */
    public static final int PLATFORM_FIELD_NUMBER = 3;
    /**
     * Holds the raw enum number; writeTo omits it when it equals PLATFORM_INVALID's number.
     */
    private int platform_;

    /**
     * <code>string sdk_version = 4;</code>
     */
    public String getSdkVersion() {
      // Plain read of the stored text; only the String form is kept, and the bytes form is derived
      // on demand.
      return sdkVersion_;
    }
    /**
     * <code>string sdk_version = 4;</code>
     */
    public com.google.protobuf.ByteString
        getSdkVersionBytes() {
      // Re-encodes on each call; no ByteString is cached in this message.
      return com.google.protobuf.ByteString.copyFromUtf8(sdkVersion_);
    }
    /**
     * <code>string sdk_version = 4;</code>
     */
    private void setSdkVersion(
        String value) {
      // The null check guards the non-null rule relied on by the isEmpty tests in writeTo and
      // getSerializedSize.
      if (value == null) { throw new NullPointerException(); }
      sdkVersion_ = value;
    }
    /**
     * <code>string sdk_version = 4;</code>
     */
    private void clearSdkVersion() {
      // Restores the default empty string; clearing and setting "" have the same effect on the
      // wire.
      sdkVersion_ = getDefaultInstance().getSdkVersion();
    }
    /**
     * <code>string sdk_version = 4;</code>
     */
    private void setSdkVersionBytes(
        com.google.protobuf.ByteString value) {
      if (value == null) { throw new NullPointerException(); }
      checkByteStringIsUtf8(value);
      // Decoding happens only after the UTF-8 check on the line above has passed.
      sdkVersion_ = value.toStringUtf8();
    }

    /**
     * Tag for field 4, length-delimited: 4 << 3 | 2 = 34, the case matched in the reader.
     */
    public static final int SDK_VERSION_FIELD_NUMBER = 4;
    private String sdkVersion_;

    /**
     * <code>string sdk_provider = 5;</code>
     */
    public String getSdkProvider() {
      // Returns the stored text; an unset field gives the empty string, never null.
      return sdkProvider_;
    }
    /**
     * <code>string sdk_provider = 5;</code>
     */
    public com.google.protobuf.ByteString
        getSdkProviderBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(sdkProvider_);
    }
    /**
     * <code>string sdk_provider = 5;</code>
     */
    private void setSdkProvider(
        String value) {
      // Non-null rule as for the other string fields; an empty value is allowed and means unset.
      if (value == null) { throw new NullPointerException(); }
      sdkProvider_ = value;
    }
    /**
     * <code>string sdk_provider = 5;</code>
     */
    private void clearSdkProvider() {
      // Goes back to the empty default so the field is skipped when writing.
      sdkProvider_ = getDefaultInstance().getSdkProvider();
    }
    /**
     * <code>string sdk_provider = 5;</code>
     */
    private void setSdkProviderBytes(
        com.google.protobuf.ByteString value) {
      if (value == null) { throw new NullPointerException(); }
      checkByteStringIsUtf8(value);
      sdkProvider_ = value.toStringUtf8();
    }

    /**
     * Field 5 length-delimited: 5 << 3 | 2 = 42.
     */
    public static final int SDK_PROVIDER_FIELD_NUMBER = 5;
    private String sdkProvider_;

    /**
     * <code>string bundle_id = 6;</code>
     */
    public String getBundleId() {
      return bundleId_;
    }
    /**
     * <code>string bundle_id = 6;</code>
     */
    public com.google.protobuf.ByteString
        getBundleIdBytes() {
      // Fresh UTF-8 bytes per call, derived from the stored String.
      return com.google.protobuf.ByteString.copyFromUtf8(bundleId_);
    }
    /**
     * <code>string bundle_id = 6;</code>
     */
    private void setBundleId(
        String value) {
      if (value == null) { throw new NullPointerException(); }
      bundleId_ = value;
    }
    /**
     * <code>string bundle_id = 6;</code>
     */
    private void clearBundleId() {
      // Reset to the default instance's value, the empty string.
      bundleId_ = getDefaultInstance().getBundleId();
    }
    /**
     * <code>string bundle_id = 6;</code>
     */
    private void setBundleIdBytes(
        com.google.protobuf.ByteString value) {
      if (value == null) { throw new NullPointerException(); }
      checkByteStringIsUtf8(value);
      // Accepted only as valid UTF-8; the check above rejects anything else before the field
      // changes.
      bundleId_ = value.toStringUtf8();
    }

    /**
     * Field 6 length-delimited: 6 << 3 | 2 = 50.
     */
    public static final int BUNDLE_ID_FIELD_NUMBER = 6;
    private String bundleId_;

    /**
     * <code>string application_version = 7;</code>
     */
    public String getApplicationVersion() {
      return applicationVersion_;
    }
    /**
     * <code>string application_version = 7;</code>
     */
    public com.google.protobuf.ByteString
        getApplicationVersionBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(applicationVersion_);
    }
    /**
     * <code>string application_version = 7;</code>
     */
    private void setApplicationVersion(
        String value) {
      // Null is refused so writeTo can call isEmpty without a check.
      if (value == null) { throw new NullPointerException(); }
      applicationVersion_ = value;
    }
    /**
     * <code>string application_version = 7;</code>
     */
    private void clearApplicationVersion() {
      // Clearing leaves the empty string, which is never written.
      applicationVersion_ = getDefaultInstance().getApplicationVersion();
    }
    /**
     * <code>string application_version = 7;</code>
     */
    private void setApplicationVersionBytes(
        com.google.protobuf.ByteString value) {
      if (value == null) { throw new NullPointerException(); }
      checkByteStringIsUtf8(value);
      applicationVersion_ = value.toStringUtf8();
    }

    /**
     * Field 7 length-delimited: 7 << 3 | 2 = 58.
     */
    public static final int APPLICATION_VERSION_FIELD_NUMBER = 7;
    private String applicationVersion_;

    /**
     * <code>string os_version = 8;</code>
     */
    public String getOsVersion() {
      return osVersion_;
    }
    /**
     * <code>string os_version = 8;</code>
     */
    public com.google.protobuf.ByteString
        getOsVersionBytes() {
      // Encodes on each call; the String is the stored form.
      return com.google.protobuf.ByteString.copyFromUtf8(osVersion_);
    }
    /**
     * <code>string os_version = 8;</code>
     */
    private void setOsVersion(
        String value) {
      if (value == null) { throw new NullPointerException(); }
      osVersion_ = value;
    }
    /**
     * <code>string os_version = 8;</code>
     */
    private void clearOsVersion() {
      // Back to the empty default, so the value no longer reaches the wire.
      osVersion_ = getDefaultInstance().getOsVersion();
    }
    /**
     * <code>string os_version = 8;</code>
     */
    private void setOsVersionBytes(
        com.google.protobuf.ByteString value) {
      if (value == null) { throw new NullPointerException(); }
      checkByteStringIsUtf8(value);
      osVersion_ = value.toStringUtf8();
    }

    /**
     * Field 8 length-delimited: 8 << 3 | 2 = 66.
     */
    public static final int OS_VERSION_FIELD_NUMBER = 8;
    private String osVersion_;

    /**
     * <code>string region = 9;</code>
     */
    public String getRegion() {
      return region_;
    }
    /**
     * <code>string region = 9;</code>
     */
    public com.google.protobuf.ByteString
        getRegionBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(region_);
    }
    /**
     * <code>string region = 9;</code>
     */
    private void setRegion(
        String value) {
      // Non-null rule kept by refusing null here.
      if (value == null) { throw new NullPointerException(); }
      region_ = value;
    }
    /**
     * <code>string region = 9;</code>
     */
    private void clearRegion() {
      region_ = getDefaultInstance().getRegion();
    }
    /**
     * <code>string region = 9;</code>
     */
    private void setRegionBytes(
        com.google.protobuf.ByteString value) {
      if (value == null) { throw new NullPointerException(); }
      checkByteStringIsUtf8(value);
      // Decoded only after the UTF-8 check passed.
      region_ = value.toStringUtf8();
    }

    /**
     * Field 9 length-delimited: 9 << 3 | 2 = 74.
     */
    public static final int REGION_FIELD_NUMBER = 9;
    private String region_;

    /**
     * <code>string language = 10;</code>
     */
    public String getLanguage() {
      return language_;
    }
    /**
     * <code>string language = 10;</code>
     */
    public com.google.protobuf.ByteString
        getLanguageBytes() {
      // A new ByteString is created from the stored String on every call.
      return com.google.protobuf.ByteString.copyFromUtf8(language_);
    }
    /**
     * <code>string language = 10;</code>
     */
    private void setLanguage(
        String value) {
      if (value == null) { throw new NullPointerException(); }
      language_ = value;
    }
    /**
     * <code>string language = 10;</code>
     */
    private void clearLanguage() {
      // Cleared to the empty default.
      language_ = getDefaultInstance().getLanguage();
    }
    /**
     * <code>string language = 10;</code>
     */
    private void setLanguageBytes(
        com.google.protobuf.ByteString value) {
      if (value == null) { throw new NullPointerException(); }
      checkByteStringIsUtf8(value);
      language_ = value.toStringUtf8();
    }

    /**
     * Field 10 length-delimited: 10 << 3 | 2 = 82.
     */
    public static final int LANGUAGE_FIELD_NUMBER = 10;
    private String language_;

    /**
     * <code>string device_type = 11;</code>
     */
    public String getDeviceType() {
      return deviceType_;
    }
    /**
     * <code>string device_type = 11;</code>
     */
    public com.google.protobuf.ByteString
        getDeviceTypeBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(deviceType_);
    }
    /**
     * <code>string device_type = 11;</code>
     */
    private void setDeviceType(
        String value) {
      // Null is refused; the empty string is the way to leave the field unset.
      if (value == null) { throw new NullPointerException(); }
      deviceType_ = value;
    }
    /**
     * <code>string device_type = 11;</code>
     */
    private void clearDeviceType() {
      // Resets to the shared default's empty string.
      deviceType_ = getDefaultInstance().getDeviceType();
    }
    /**
     * <code>string device_type = 11;</code>
     */
    private void setDeviceTypeBytes(
        com.google.protobuf.ByteString value) {
      if (value == null) { throw new NullPointerException(); }
      checkByteStringIsUtf8(value);
      deviceType_ = value.toStringUtf8();
    }

    /**
     * Field 11 length-delimited: 11 << 3 | 2 = 90.
     */
    public static final int DEVICE_TYPE_FIELD_NUMBER = 11;
    private String deviceType_;

    /**
     * <code>string activation_date = 12;</code>
     */
    public String getActivationDate() {
      return activationDate_;
    }
    /**
     * <code>string activation_date = 12;</code>
     */
    public com.google.protobuf.ByteString
        getActivationDateBytes() {
      // Derived on demand from the stored String, not cached.
      return com.google.protobuf.ByteString.copyFromUtf8(activationDate_);
    }
    /**
     * <code>string activation_date = 12;</code>
     */
    private void setActivationDate(
        String value) {
      if (value == null) { throw new NullPointerException(); }
      activationDate_ = value;
    }
    /**
     * <code>string activation_date = 12;</code>
     */
    private void clearActivationDate() {
      // Cleared to the empty default, which writeTo skips.
      activationDate_ = getDefaultInstance().getActivationDate();
    }
    /**
     * <code>string activation_date = 12;</code>
     */
    private void setActivationDateBytes(
        com.google.protobuf.ByteString value) {
      if (value == null) { throw new NullPointerException(); }
      checkByteStringIsUtf8(value);
      activationDate_ = value.toStringUtf8();
    }

    /**
     * Field 12 length-delimited: 12 << 3 | 2 = 98.
     */
    public static final int ACTIVATION_DATE_FIELD_NUMBER = 12;
    private String activationDate_;

    /**
     * <code>.google.protobuf.Int32Value build_number = 13;</code>
     */
    public boolean hasBuildNumber() {
      // Presence is tracked by null, not by value, so a wrapper holding 0 still counts as set;
      // this is what lets field 13 tell a zero apart from a value that was never sent.
      return buildNumber_ != null;
    }
    /**
     * <code>.google.protobuf.Int32Value build_number = 13;</code>
     */
    public com.google.protobuf.Int32Value getBuildNumber() {
      // Never returns null: an absent field reads as the shared Int32Value default instance, whose
      // value is 0, so check hasBuildNumber to tell absent from zero.
      return buildNumber_ == null ? com.google.protobuf.Int32Value.getDefaultInstance() : buildNumber_;
    }
    /**
     * <code>.google.protobuf.Int32Value build_number = 13;</code>
     */
    private void setBuildNumber(com.google.protobuf.Int32Value value) {
      // Null is rejected here; clearBuildNumber is the only way to make the field absent again.
      if (value == null) {
        throw new NullPointerException();
      }
      buildNumber_ = value;

    }
    /**
     * <code>.google.protobuf.Int32Value build_number = 13;</code>
     */
    private void setBuildNumber(
        com.google.protobuf.Int32Value.Builder builderForValue) {
      // Builds the passed builder at call time, so later changes to that builder do not reach this
      // message; a null builder fails with a NullPointerException at the build() call.
      buildNumber_ = builderForValue.build();

    }
    /**
     * <code>.google.protobuf.Int32Value build_number = 13;</code>
     */
    private void mergeBuildNumber(com.google.protobuf.Int32Value value) {
      // The identity test against the default instance means a field that is absent, or that holds
      // the shared default object, is simply replaced by value instead of merged into.
      if (buildNumber_ != null &&
          buildNumber_ != com.google.protobuf.Int32Value.getDefaultInstance()) {
        // Otherwise the current value is copied into a new builder, value is merged over it and
        // buildPartial produces the result. For Int32Value a nonzero incoming value replaces the
        // old one, while an incoming 0 leaves an existing 5 in place.
        buildNumber_ =
            com.google.protobuf.Int32Value.newBuilder(buildNumber_).mergeFrom(value).buildPartial();
      } else {
        // Takes value as the new field content directly, without copying it.
        buildNumber_ = value;
      }

    }
    /**
     * <code>.google.protobuf.Int32Value build_number = 13;</code>
     */
    private void clearBuildNumber() {  buildNumber_ = null;

    }

    /**
     * Field 13 as a length-delimited nested message gives tag 106 (13 << 3 | 2).
     */
    public static final int BUILD_NUMBER_FIELD_NUMBER = 13;
    /**
     * Null means absent; writeTo, getSerializedSize and hasBuildNumber all test this reference.
     */
    private com.google.protobuf.Int32Value buildNumber_;

    public boolean hasDeviceId() {
      // Absent versus set is decided only by null; the contents of the DeviceID are not inspected.
      return deviceId_ != null;
    }
    public DeviceID getDeviceId() {
      // Falls back to DeviceID's default instance so callers can chain reads without null checks.
      return deviceId_ == null ? DeviceID.getDefaultInstance() : deviceId_;
    }
    private void setDeviceId(DeviceID value) {
      // Null is refused; use clearDeviceId to remove the value.
      if (value == null) {
        throw new NullPointerException();
      }
      deviceId_ = value;

    }
    private void setDeviceId(
        DeviceID.Builder builderForValue) {
      // build() runs now, fixing the builder's current state into this field.
      deviceId_ = builderForValue.build();

    }
    private void mergeDeviceId(DeviceID value) {
      // Merging into an absent field or into the shared default object has nothing to keep, so
      // those cases take value as is.
      if (deviceId_ != null &&
          deviceId_ != DeviceID.getDefaultInstance()) {
        // Otherwise the set fields of value are merged over a copy of the current DeviceID; the
        // old object itself is not changed, so any other holder of it is unaffected.
        deviceId_ =
            DeviceID.newBuilder(deviceId_).mergeFrom(value).buildPartial();
      } else {
        deviceId_ = value;
      }

    }
    /**
     * Setting null makes hasDeviceId false and removes field 14 from the encoded output.
     */
    private void clearDeviceId() {  deviceId_ = null;

    }

    /**
     * Field 14 length-delimited: 14 << 3 | 2 = 114, the tag matched in the reader.
     */
    public static final int DEVICE_ID_FIELD_NUMBER = 14;
    private DeviceID deviceId_;

    /**
     * <code>bool fresh_install = 15;</code>
     */
    public boolean getFreshInstall() {
      // A plain boolean with no presence flag: false and never sent read the same.
      return freshInstall_;
    }
    /**
     * <code>bool fresh_install = 15;</code>
     */
    private void setFreshInstall(boolean value) {

      // Any value is accepted; false makes the field vanish from the encoded form.
      freshInstall_ = value;
    }
    /**
     * <code>bool fresh_install = 15;</code>
     */
    private void clearFreshInstall() {

      // Clearing to false has the same wire effect as setting false, since false is never written.
      freshInstall_ = false;
    }

    /**
     * Field 15 as a varint gives tag 120 (15 << 3 | 0), the largest field number whose tag still
     * fits in one byte.
     */
    public static final int FRESH_INSTALL_FIELD_NUMBER = 15;
    private boolean freshInstall_;

    /**
     * <code>string timezone = 16;</code>
     */
    public String getTimezone() {
      // Returns the stored text; unset reads as the empty string.
      return timezone_;
    }
    /**
     * <code>string timezone = 16;</code>
     */
    public com.google.protobuf.ByteString
        getTimezoneBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(timezone_);
    }
    /**
     * <code>string timezone = 16;</code>
     */
    private void setTimezone(
        String value) {
      // Null is refused so isEmpty in writeTo and getSerializedSize never meets null.
      if (value == null) { throw new NullPointerException(); }
      timezone_ = value;
    }
    /**
     * <code>string timezone = 16;</code>
     */
    private void clearTimezone() {
      // Cleared to the default empty string, which is skipped on write.
      timezone_ = getDefaultInstance().getTimezone();
    }
    /**
     * <code>string timezone = 16;</code>
     */
    private void setTimezoneBytes(
        com.google.protobuf.ByteString value) {
      if (value == null) { throw new NullPointerException(); }
      checkByteStringIsUtf8(value);
      // Decoded only after the UTF-8 check has passed.
      timezone_ = value.toStringUtf8();
    }

    /**
     * Field 16 is the first here whose tag needs two varint bytes: 16 << 3 | 2 = 130, which is
     * above 127.
     */
    public static final int TIMEZONE_FIELD_NUMBER = 16;
    private String timezone_;

    /**
     * <code>.google.protobuf.Int32Value session_count = 17;</code>
     */
    public boolean hasSessionCount() {
      // Same presence rule as build_number: a wrapper holding 0 is still present.
      return sessionCount_ != null;
    }
    /**
     * <code>.google.protobuf.Int32Value session_count = 17;</code>
     */
    public com.google.protobuf.Int32Value getSessionCount() {
      // Absent reads as the Int32Value default, whose value is 0.
      return sessionCount_ == null ? com.google.protobuf.Int32Value.getDefaultInstance() : sessionCount_;
    }
    /**
     * <code>.google.protobuf.Int32Value session_count = 17;</code>
     */
    private void setSessionCount(com.google.protobuf.Int32Value value) {
      // Null is refused; clearSessionCount removes the value instead.
      if (value == null) {
        throw new NullPointerException();
      }
      sessionCount_ = value;

    }
    /**
     * <code>.google.protobuf.Int32Value session_count = 17;</code>
     */
    private void setSessionCount(
        com.google.protobuf.Int32Value.Builder builderForValue) {
      // The builder is built immediately; later changes to it are not seen here.
      sessionCount_ = builderForValue.build();

    }
    /**
     * <code>.google.protobuf.Int32Value session_count = 17;</code>
     */
    private void mergeSessionCount(com.google.protobuf.Int32Value value) {
      // Absent or default-object fields are replaced rather than merged.
      if (sessionCount_ != null &&
          sessionCount_ != com.google.protobuf.Int32Value.getDefaultInstance()) {
        // Merge path: an incoming nonzero count replaces the stored one, an incoming 0 keeps it.
        sessionCount_ =
            com.google.protobuf.Int32Value.newBuilder(sessionCount_).mergeFrom(value).buildPartial();
      } else {
        sessionCount_ = value;
      }

    }
    /**
     * <code>.google.protobuf.Int32Value session_count = 17;</code>
     */
    private void clearSessionCount() {  sessionCount_ = null;

    }

    /**
     * Field 17 length-delimited: 17 << 3 | 2 = 138, a two-byte tag.
     */
    public static final int SESSION_COUNT_FIELD_NUMBER = 17;
    private com.google.protobuf.Int32Value sessionCount_;

    /**
     * <code>.google.protobuf.Int32Value days_active = 18;</code>
     */
    public boolean hasDaysActive() {
      // Non-null means present, even when the wrapped value is 0.
      return daysActive_ != null;
    }
    /**
     * <code>.google.protobuf.Int32Value days_active = 18;</code>
     */
    public com.google.protobuf.Int32Value getDaysActive() {
      // Falls back to the shared Int32Value default when absent.
      return daysActive_ == null ? com.google.protobuf.Int32Value.getDefaultInstance() : daysActive_;
    }
    /**
     * <code>.google.protobuf.Int32Value days_active = 18;</code>
     */
    private void setDaysActive(com.google.protobuf.Int32Value value) {
      if (value == null) {
        throw new NullPointerException();
      }
      // Stores the given object itself, not a copy.
      daysActive_ = value;

    }
    /**
     * <code>.google.protobuf.Int32Value days_active = 18;</code>
     */
    private void setDaysActive(
        com.google.protobuf.Int32Value.Builder builderForValue) {
      daysActive_ = builderForValue.build();

    }
    /**
     * <code>.google.protobuf.Int32Value days_active = 18;</code>
     */
    private void mergeDaysActive(com.google.protobuf.Int32Value value) {
      // Replacement happens when the field is absent or holds the shared default object.
      if (daysActive_ != null &&
          daysActive_ != com.google.protobuf.Int32Value.getDefaultInstance()) {
        // Otherwise the incoming wrapper is merged over a copy of the stored one.
        daysActive_ =
            com.google.protobuf.Int32Value.newBuilder(daysActive_).mergeFrom(value).buildPartial();
      } else {
        daysActive_ = value;
      }

    }
    /**
     * <code>.google.protobuf.Int32Value days_active = 18;</code>
     */
    private void clearDaysActive() {  daysActive_ = null;

    }

    /**
     * Field 18 length-delimited: 18 << 3 | 2 = 146.
     */
    public static final int DAYS_ACTIVE_FIELD_NUMBER = 18;
    private com.google.protobuf.Int32Value daysActive_;

    public int getUserTypeValue() {
      // Raw stored number, returned even when it matches no constant.
      return userType_;
    }
    public UserTypeOuterClass.UserType getUserType() {
      // Unknown numbers map to null here and become UNRECOGNIZED on the next line.
      UserTypeOuterClass.UserType result = UserTypeOuterClass.UserType.forNumber(userType_);
      return result == null ? UserTypeOuterClass.UserType.UNRECOGNIZED : result;
    }
    private void setUserTypeValue(int value) {
      // Any int is stored without validation.
      userType_ = value;
    }
    private void setUserType(UserTypeOuterClass.UserType value) {
      if (value == null) { throw new NullPointerException(); }
      // Stores the constant's number; null is refused first.
      userType_ = value.getNumber();
    }
    private void clearUserType() {
      // Zero counts as unset in the merge visit.
      userType_ = 0;
    }

    /**
     * Field 19 as a varint: 19 << 3 | 0 = 152.
     */
    public static final int USER_TYPE_FIELD_NUMBER = 19;
    /**
     * Written only when it differs from USER_TYPE_INVALID's number.
     */
    private int userType_;

    /**
     * <code>bool is_jail_broken = 20;</code>
     */
    public boolean getIsJailBroken() {
      // Plain boolean; false and never sent read the same.
      return isJailBroken_;
    }
    /**
     * <code>bool is_jail_broken = 20;</code>
     */
    private void setIsJailBroken(boolean value) {

      // Any value is stored; false is not written.
      isJailBroken_ = value;
    }
    /**
     * <code>bool is_jail_broken = 20;</code>
     */
    private void clearIsJailBroken() {

      // Clearing equals setting false on the wire.
      isJailBroken_ = false;
    }

    /**
     * Field 20 as a varint: 20 << 3 | 0 = 160.
     */
    public static final int IS_JAIL_BROKEN_FIELD_NUMBER = 20;
    private boolean isJailBroken_;

    /**
     * <code>string connection_type = 21;</code>
     */
    public String getConnectionType() {
      return connectionType_;
    }
    /**
     * <code>string connection_type = 21;</code>
     */
    public com.google.protobuf.ByteString
        getConnectionTypeBytes() {
      // Builds fresh UTF-8 bytes on each call.
      return com.google.protobuf.ByteString.copyFromUtf8(connectionType_);
    }
    /**
     * <code>string connection_type = 21;</code>
     */
    private void setConnectionType(
        String value) {
      if (value == null) { throw new NullPointerException(); }
      connectionType_ = value;
    }
    /**
     * <code>string connection_type = 21;</code>
     */
    private void clearConnectionType() {
      // Cleared to the empty default.
      connectionType_ = getDefaultInstance().getConnectionType();
    }
    /**
     * <code>string connection_type = 21;</code>
     */
    private void setConnectionTypeBytes(
        com.google.protobuf.ByteString value) {
      if (value == null) { throw new NullPointerException(); }
      checkByteStringIsUtf8(value);
      connectionType_ = value.toStringUtf8();
    }

    /**
     * Field 21 length-delimited: 21 << 3 | 2 = 170.
     */
    public static final int CONNECTION_TYPE_FIELD_NUMBER = 21;
    private String connectionType_;

    /**
     * <code>string device_model = 22;</code>
     */
    public String getDeviceModel() {
      return deviceModel_;
    }
    /**
     * <code>string device_model = 22;</code>
     */
    public com.google.protobuf.ByteString
        getDeviceModelBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(deviceModel_);
    }
    /**
     * <code>string device_model = 22;</code>
     */
    private void setDeviceModel(
        String value) {
      // Null is refused to keep the field non-null.
      if (value == null) { throw new NullPointerException(); }
      deviceModel_ = value;
    }
    /**
     * <code>string device_model = 22;</code>
     */
    private void clearDeviceModel() {
      deviceModel_ = getDefaultInstance().getDeviceModel();
    }
    /**
     * <code>string device_model = 22;</code>
     */
    private void setDeviceModelBytes(
        com.google.protobuf.ByteString value) {
      if (value == null) { throw new NullPointerException(); }
      checkByteStringIsUtf8(value);
      // Decoded only after the UTF-8 check on the line above.
      deviceModel_ = value.toStringUtf8();
    }

    /**
     * Field 22 length-delimited: 22 << 3 | 2 = 178.
     */
    public static final int DEVICE_MODEL_FIELD_NUMBER = 22;
    private String deviceModel_;

    /**
     * <code>string custom_user_id = 23;</code>
     */
    public String getCustomUserId() {
      return customUserId_;
    }
    /**
     * <code>string custom_user_id = 23;</code>
     */
    public com.google.protobuf.ByteString
        getCustomUserIdBytes() {
      // Re-encodes from the stored String on every call.
      return com.google.protobuf.ByteString.copyFromUtf8(customUserId_);
    }
    /**
     * <code>string custom_user_id = 23;</code>
     */
    private void setCustomUserId(
        String value) {
      if (value == null) { throw new NullPointerException(); }
      customUserId_ = value;
    }
    /**
     * <code>string custom_user_id = 23;</code>
     */
    private void clearCustomUserId() {
      // Reset to the shared default's empty string.
      customUserId_ = getDefaultInstance().getCustomUserId();
    }
    /**
     * <code>string custom_user_id = 23;</code>
     */
    private void setCustomUserIdBytes(
        com.google.protobuf.ByteString value) {
      if (value == null) { throw new NullPointerException(); }
      checkByteStringIsUtf8(value);
      customUserId_ = value.toStringUtf8();
    }

    /**
     * Field 23 length-delimited: 23 << 3 | 2 = 186, the highest tag this message reads.
     */
    public static final int CUSTOM_USER_ID_FIELD_NUMBER = 23;
    private String customUserId_;

    /**
     * Writes only fields that differ from their unset value, in ascending field-number order. Its
     * conditions must mirror getSerializedSize exactly, because the bytes written have to match
     * the size the caller reserved. With only application id "abc" set, the output is tag 10,
     * length byte 3 and the three bytes, 5 bytes in all.
     */
    public void writeTo(com.google.protobuf.CodedOutputStream output)
                        throws java.io.IOException {
      // Tests the field directly but writes through the getter; for strings both give the same
      // value.
      if (!applicationId_.isEmpty()) {
        output.writeString(1, getApplicationId());
      }
      if (!publisherId_.isEmpty()) {
        output.writeString(2, getPublisherId());
      }
      // The stored raw number is written, so an unknown number received earlier is sent on
      // unchanged.
      if (platform_ != PlatformOuterClass.Platform.PLATFORM_INVALID.getNumber()) {
        output.writeEnum(3, platform_);
      }
      if (!sdkVersion_.isEmpty()) {
        output.writeString(4, getSdkVersion());
      }
      if (!sdkProvider_.isEmpty()) {
        output.writeString(5, getSdkProvider());
      }
      if (!bundleId_.isEmpty()) {
        output.writeString(6, getBundleId());
      }
      if (!applicationVersion_.isEmpty()) {
        output.writeString(7, getApplicationVersion());
      }
      if (!osVersion_.isEmpty()) {
        output.writeString(8, getOsVersion());
      }
      if (!region_.isEmpty()) {
        output.writeString(9, getRegion());
      }
      if (!language_.isEmpty()) {
        output.writeString(10, getLanguage());
      }
      if (!deviceType_.isEmpty()) {
        output.writeString(11, getDeviceType());
      }
      if (!activationDate_.isEmpty()) {
        output.writeString(12, getActivationDate());
      }
      // Any non-null wrapper is written, even one holding 0, so the receiver also sees the field
      // as present.
      if (buildNumber_ != null) {
        output.writeMessage(13, getBuildNumber());
      }
      if (deviceId_ != null) {
        output.writeMessage(14, getDeviceId());
      }
      // Only true is written; a false boolean costs no bytes.
      if (freshInstall_ != false) {
        output.writeBool(15, freshInstall_);
      }
      if (!timezone_.isEmpty()) {
        output.writeString(16, getTimezone());
      }
      if (sessionCount_ != null) {
        output.writeMessage(17, getSessionCount());
      }
      if (daysActive_ != null) {
        output.writeMessage(18, getDaysActive());
      }
      // As for platform, the raw user type number is written unless it equals USER_TYPE_INVALID's
      // number.
      if (userType_ != UserTypeOuterClass.UserType.USER_TYPE_INVALID.getNumber()) {
        output.writeEnum(19, userType_);
      }
      if (isJailBroken_ != false) {
        output.writeBool(20, isJailBroken_);
      }
      if (!connectionType_.isEmpty()) {
        output.writeString(21, getConnectionType());
      }
      if (!deviceModel_.isEmpty()) {
        output.writeString(22, getDeviceModel());
      }
      // Field 23 is the last one written; nothing follows it in the output.
      if (!customUserId_.isEmpty()) {
        output.writeString(23, getCustomUserId());
      }
    }

    /**
     * Computes the encoded length once and caches it in the inherited memoizedSerializedSize,
     * where -1 means not yet computed. The cached value stays valid because a built message is not
     * changed afterwards; builder changes land on a copy.
     */
    public int getSerializedSize() {
      int size = memoizedSerializedSize;
      // Later calls return the cached value without walking the fields again.
      if (size != -1) return size;

      // Counts from zero, adding the size of each field that writeTo would emit under identical
      // conditions.
      size = 0;
      if (!applicationId_.isEmpty()) {
        // computeStringSize counts tag, length prefix and UTF-8 bytes: "abc" at field 1 costs 1 +
        // 1 + 3 = 5.
        size += com.google.protobuf.CodedOutputStream
          .computeStringSize(1, getApplicationId());
      }
      if (!publisherId_.isEmpty()) {
        size += com.google.protobuf.CodedOutputStream
          .computeStringSize(2, getPublisherId());
      }
      if (platform_ != PlatformOuterClass.Platform.PLATFORM_INVALID.getNumber()) {
        // computeEnumSize encodes the number as an int32 varint: 2 costs one byte plus one tag
        // byte, while a negative number takes ten bytes plus the tag.
        size += com.google.protobuf.CodedOutputStream
          .computeEnumSize(3, platform_);
      }
      if (!sdkVersion_.isEmpty()) {
        size += com.google.protobuf.CodedOutputStream
          .computeStringSize(4, getSdkVersion());
      }
      if (!sdkProvider_.isEmpty()) {
        size += com.google.protobuf.CodedOutputStream
          .computeStringSize(5, getSdkProvider());
      }
      if (!bundleId_.isEmpty()) {
        size += com.google.protobuf.CodedOutputStream
          .computeStringSize(6, getBundleId());
      }
      if (!applicationVersion_.isEmpty()) {
        size += com.google.protobuf.CodedOutputStream
          .computeStringSize(7, getApplicationVersion());
      }
      if (!osVersion_.isEmpty()) {
        size += com.google.protobuf.CodedOutputStream
          .computeStringSize(8, getOsVersion());
      }
      if (!region_.isEmpty()) {
        size += com.google.protobuf.CodedOutputStream
          .computeStringSize(9, getRegion());
      }
      if (!language_.isEmpty()) {
        size += com.google.protobuf.CodedOutputStream
          .computeStringSize(10, getLanguage());
      }
      if (!deviceType_.isEmpty()) {
        size += com.google.protobuf.CodedOutputStream
          .computeStringSize(11, getDeviceType());
      }
      if (!activationDate_.isEmpty()) {
        size += com.google.protobuf.CodedOutputStream
          .computeStringSize(12, getActivationDate());
      }
      if (buildNumber_ != null) {
        // A nested message costs its tag, its length varint and its own serialized size; a present
        // Int32Value holding 0 still costs 2 bytes, tag 106 and a zero length.
        size += com.google.protobuf.CodedOutputStream
          .computeMessageSize(13, getBuildNumber());
      }
      if (deviceId_ != null) {
        size += com.google.protobuf.CodedOutputStream
          .computeMessageSize(14, getDeviceId());
      }
      if (freshInstall_ != false) {
        // A true boolean at field 15 costs 2 bytes: tag 120 and the value byte.
        size += com.google.protobuf.CodedOutputStream
          .computeBoolSize(15, freshInstall_);
      }
      if (!timezone_.isEmpty()) {
        // Fields 16 and above have a two-byte tag, so "abc" here costs 2 + 1 + 3 = 6.
        size += com.google.protobuf.CodedOutputStream
          .computeStringSize(16, getTimezone());
      }
      if (sessionCount_ != null) {
        size += com.google.protobuf.CodedOutputStream
          .computeMessageSize(17, getSessionCount());
      }
      if (daysActive_ != null) {
        size += com.google.protobuf.CodedOutputStream
          .computeMessageSize(18, getDaysActive());
      }
      if (userType_ != UserTypeOuterClass.UserType.USER_TYPE_INVALID.getNumber()) {
        size += com.google.protobuf.CodedOutputStream
          .computeEnumSize(19, userType_);
      }
      if (isJailBroken_ != false) {
        size += com.google.protobuf.CodedOutputStream
          .computeBoolSize(20, isJailBroken_);
      }
      if (!connectionType_.isEmpty()) {
        size += com.google.protobuf.CodedOutputStream
          .computeStringSize(21, getConnectionType());
      }
      if (!deviceModel_.isEmpty()) {
        size += com.google.protobuf.CodedOutputStream
          .computeStringSize(22, getDeviceModel());
      }
      if (!customUserId_.isEmpty()) {
        size += com.google.protobuf.CodedOutputStream
          .computeStringSize(23, getCustomUserId());
      }
      // Stored so later calls skip the walk; no setter on a built message can run to make it
      // stale.
      memoizedSerializedSize = size;
      return size;
    }

    /**
     * Every parse variant hands DEFAULT_INSTANCE to the library as the prototype; the library
     * creates a new instance through dynamicMethod, fills it via MERGE_FROM_STREAM and freezes it.
     * Malformed input surfaces as InvalidProtocolBufferException.
     */
    public static AdsConfigurationGetMsg parseFrom(
        com.google.protobuf.ByteString data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    /**
     * The registry is passed along to nested reads, though no extension is declared for these
     * types.
     */
    public static AdsConfigurationGetMsg parseFrom(
        com.google.protobuf.ByteString data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    /**
     * The whole array must hold exactly one message, with no length prefix.
     */
    public static AdsConfigurationGetMsg parseFrom(byte[] data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static AdsConfigurationGetMsg parseFrom(
        byte[] data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    /**
     * Reads to the end of the stream, so the stream must carry just this message.
     */
    public static AdsConfigurationGetMsg parseFrom(java.io.InputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static AdsConfigurationGetMsg parseFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    /**
     * Reads a varint length first and then exactly that many bytes, so several messages can share
     * one stream; at a clean end of stream the library returns null instead of throwing.
     */
    public static AdsConfigurationGetMsg parseDelimitedFrom(java.io.InputStream input)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static AdsConfigurationGetMsg parseDelimitedFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    /**
     * Reads from a CodedInputStream until it reports end of input.
     */
    public static AdsConfigurationGetMsg parseFrom(
        com.google.protobuf.CodedInputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static AdsConfigurationGetMsg parseFrom(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }

    /**
     * The library gives the builder its own working instance created from the default, so the
     * default itself is never modified.
     */
    public static Builder newBuilder() {
      return (Builder) DEFAULT_INSTANCE.toBuilder();
    }
    /**
     * Copies prototype's set fields onto a fresh builder through the merge visit; fields unset in
     * prototype stay at their defaults.
     */
    public static Builder newBuilder(AdsConfigurationGetMsg prototype) {
      return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    /**
     * Protobuf type {@code cads.v1.AdsConfigurationGetMsg}
     */
    public static final class Builder extends
        com.google.protobuf.GeneratedMessageLite.Builder<
          AdsConfigurationGetMsg, Builder> implements
        AdsConfigurationGetMsgOrBuilder {
      /**
       * super(DEFAULT_INSTANCE) gives the library the default from which it creates this builder's
       * working instance; the instance field read by every method below is that working copy.
       */
      private Builder() {
        super(DEFAULT_INSTANCE);
      }


      /**
       * <code>string application_id = 1;</code>
       */
      public String getApplicationId() {
        // Reads go straight to the working instance; a read never triggers a copy.
        return instance.getApplicationId();
      }
      /**
       * <code>string application_id = 1;</code>
       */
      public com.google.protobuf.ByteString
          getApplicationIdBytes() {
        // Same per-call encoding as on the message.
        return instance.getApplicationIdBytes();
      }
      /**
       * <code>string application_id = 1;</code>
       */
      public Builder setApplicationId(
          String value) {
        // copyOnWrite swaps in a fresh copy only when the working instance has already been handed
        // out by build(), so the change below never reaches a message someone else holds.
        copyOnWrite();
        // The private setter does the null check; if it throws, the field keeps its previous
        // value.
        instance.setApplicationId(value);
        // Returns this so calls can be chained.
        return this;
      }
      /**
       * <code>string application_id = 1;</code>
       */
      public Builder clearApplicationId() {
        copyOnWrite();
        // Copy first, then reset to the empty default.
        instance.clearApplicationId();
        return this;
      }
      /**
       * <code>string application_id = 1;</code>
       */
      public Builder setApplicationIdBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        // The UTF-8 check runs inside the message's setter, after the copy.
        instance.setApplicationIdBytes(value);
        return this;
      }

      /**
       * <code>string publisher_id = 2;</code>
       */
      public String getPublisherId() {
        return instance.getPublisherId();
      }
      /**
       * <code>string publisher_id = 2;</code>
       */
      public com.google.protobuf.ByteString
          getPublisherIdBytes() {
        return instance.getPublisherIdBytes();
      }
      /**
       * <code>string publisher_id = 2;</code>
       */
      public Builder setPublisherId(
          String value) {
        copyOnWrite();
        // Same copy-then-delegate order as every builder setter.
        instance.setPublisherId(value);
        return this;
      }
      /**
       * <code>string publisher_id = 2;</code>
       */
      public Builder clearPublisherId() {
        copyOnWrite();
        instance.clearPublisherId();
        return this;
      }
      /**
       * <code>string publisher_id = 2;</code>
       */
      public Builder setPublisherIdBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setPublisherIdBytes(value);
        return this;
      }

      public int getPlatformValue() {
        return instance.getPlatformValue();
      }
      /**
       * Exposes raw enum numbers so a builder can carry values the enum does not define.
       */
      public Builder setPlatformValue(int value) {
        copyOnWrite();
        instance.setPlatformValue(value);
        return this;
      }
      public PlatformOuterClass.Platform getPlatform() {
        return instance.getPlatform();
      }
      public Builder setPlatform(PlatformOuterClass.Platform value) {
        copyOnWrite();
        // Refuses null and stores the constant's number.
        instance.setPlatform(value);
        return this;
      }
      public Builder clearPlatform() {
        copyOnWrite();
        // Resets platform to 0, the value merge treats as unset.
        instance.clearPlatform();
        return this;
      }

      /**
       * <code>string sdk_version = 4;</code>
       */
      public String getSdkVersion() {
        return instance.getSdkVersion();
      }
      /**
       * <code>string sdk_version = 4;</code>
       */
      public com.google.protobuf.ByteString
          getSdkVersionBytes() {
        return instance.getSdkVersionBytes();
      }
      /**
       * <code>string sdk_version = 4;</code>
       */
      public Builder setSdkVersion(
          String value) {
        copyOnWrite();
        // Delegates after copyOnWrite; null throws NullPointerException from the setter.
        instance.setSdkVersion(value);
        return this;
      }
      /**
       * <code>string sdk_version = 4;</code>
       */
      public Builder clearSdkVersion() {
        copyOnWrite();
        instance.clearSdkVersion();
        return this;
      }
      /**
       * <code>string sdk_version = 4;</code>
       */
      public Builder setSdkVersionBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setSdkVersionBytes(value);
        return this;
      }

      /**
       * <code>string sdk_provider = 5;</code>
       */
      public String getSdkProvider() {
        return instance.getSdkProvider();
      }
      /**
       * <code>string sdk_provider = 5;</code>
       */
      public com.google.protobuf.ByteString
          getSdkProviderBytes() {
        return instance.getSdkProviderBytes();
      }
      /**
       * <code>string sdk_provider = 5;</code>
       */
      public Builder setSdkProvider(
          String value) {
        copyOnWrite();
        // Chained setter; the working instance changes only after the copy step.
        instance.setSdkProvider(value);
        return this;
      }
      /**
       * <code>string sdk_provider = 5;</code>
       */
      public Builder clearSdkProvider() {
        copyOnWrite();
        instance.clearSdkProvider();
        return this;
      }
      /**
       * <code>string sdk_provider = 5;</code>
       */
      public Builder setSdkProviderBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setSdkProviderBytes(value);
        return this;
      }

      /**
       * <code>string bundle_id = 6;</code>
       */
      public String getBundleId() {
        return instance.getBundleId();
      }
      /**
       * <code>string bundle_id = 6;</code>
       */
      public com.google.protobuf.ByteString
          getBundleIdBytes() {
        return instance.getBundleIdBytes();
      }
      /**
       * <code>string bundle_id = 6;</code>
       */
      public Builder setBundleId(
          String value) {
        copyOnWrite();
        // Stores the value in the working instance after copyOnWrite.
        instance.setBundleId(value);
        return this;
      }
      /**
       * <code>string bundle_id = 6;</code>
       */
      public Builder clearBundleId() {
        copyOnWrite();
        instance.clearBundleId();
        return this;
      }
      /**
       * <code>string bundle_id = 6;</code>
       */
      public Builder setBundleIdBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setBundleIdBytes(value);
        return this;
      }

      /**
       * <code>string application_version = 7;</code>
       */
      public String getApplicationVersion() {
        return instance.getApplicationVersion();
      }
      /**
       * <code>string application_version = 7;</code>
       */
      public com.google.protobuf.ByteString
          getApplicationVersionBytes() {
        return instance.getApplicationVersionBytes();
      }
      /**
       * <code>string application_version = 7;</code>
       */
      public Builder setApplicationVersion(
          String value) {
        copyOnWrite();
        // Delegates to the private setter with its null check.
        instance.setApplicationVersion(value);
        return this;
      }
      /**
       * <code>string application_version = 7;</code>
       */
      public Builder clearApplicationVersion() {
        copyOnWrite();
        instance.clearApplicationVersion();
        return this;
      }
      /**
       * <code>string application_version = 7;</code>
       */
      public Builder setApplicationVersionBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setApplicationVersionBytes(value);
        return this;
      }

      /**
       * <code>string os_version = 8;</code>
       */
      public String getOsVersion() {
        return instance.getOsVersion();
      }
      /**
       * <code>string os_version = 8;</code>
       */
      public com.google.protobuf.ByteString
          getOsVersionBytes() {
        return instance.getOsVersionBytes();
      }
      /**
       * <code>string os_version = 8;</code>
       */
      public Builder setOsVersion(
          String value) {
        copyOnWrite();
        // Copy first, then store.
        instance.setOsVersion(value);
        return this;
      }
      /**
       * <code>string os_version = 8;</code>
       */
      public Builder clearOsVersion() {
        copyOnWrite();
        instance.clearOsVersion();
        return this;
      }
      /**
       * <code>string os_version = 8;</code>
       */
      public Builder setOsVersionBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setOsVersionBytes(value);
        return this;
      }

      /**
       * <code>string region = 9;</code>
       */
      public String getRegion() {
        return instance.getRegion();
      }
      /**
       * <code>string region = 9;</code>
       */
      public com.google.protobuf.ByteString
          getRegionBytes() {
        return instance.getRegionBytes();
      }
      /**
       * <code>string region = 9;</code>
       */
      public Builder setRegion(
          String value) {
        copyOnWrite();
        // Same copy-then-delegate pattern as the other string setters.
        instance.setRegion(value);
        return this;
      }
      /**
       * <code>string region = 9;</code>
       */
      public Builder clearRegion() {
        copyOnWrite();
        instance.clearRegion();
        return this;
      }
      /**
       * <code>string region = 9;</code>
       */
      public Builder setRegionBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setRegionBytes(value);
        return this;
      }

      /**
       * <code>string language = 10;</code>
       */
      public String getLanguage() {
        return instance.getLanguage();
      }
      /**
       * <code>string language = 10;</code>
       */
      public com.google.protobuf.ByteString
          getLanguageBytes() {
        return instance.getLanguageBytes();
      }
      /**
       * <code>string language = 10;</code>
       */
      public Builder setLanguage(
          String value) {
        copyOnWrite();
        // Null input throws before the field changes.
        instance.setLanguage(value);
        return this;
      }
      /**
       * <code>string language = 10;</code>
       */
      public Builder clearLanguage() {
        copyOnWrite();
        instance.clearLanguage();
        return this;
      }
      /**
       * <code>string language = 10;</code>
       */
      public Builder setLanguageBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setLanguageBytes(value);
        return this;
      }

      /**
       * <code>string device_type = 11;</code>
       */
      public String getDeviceType() {
        return instance.getDeviceType();
      }
      /**
       * <code>string device_type = 11;</code>
       */
      public com.google.protobuf.ByteString
          getDeviceTypeBytes() {
        return instance.getDeviceTypeBytes();
      }
      /**
       * <code>string device_type = 11;</code>
       */
      public Builder setDeviceType(
          String value) {
        copyOnWrite();
        // Delegates after copyOnWrite.
        instance.setDeviceType(value);
        return this;
      }
      /**
       * <code>string device_type = 11;</code>
       */
      public Builder clearDeviceType() {
        copyOnWrite();
        instance.clearDeviceType();
        return this;
      }
      /**
       * <code>string device_type = 11;</code>
       */
      public Builder setDeviceTypeBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setDeviceTypeBytes(value);
        return this;
      }

      /**
       * <code>string activation_date = 12;</code>
       */
      public String getActivationDate() {
        return instance.getActivationDate();
      }
      /**
       * <code>string activation_date = 12;</code>
       */
      public com.google.protobuf.ByteString
          getActivationDateBytes() {
        return instance.getActivationDateBytes();
      }
      /**
       * <code>string activation_date = 12;</code>
       */
      public Builder setActivationDate(
          String value) {
        copyOnWrite();
        // Stores the text in the working instance after the copy step.
        instance.setActivationDate(value);
        return this;
      }
      /**
       * <code>string activation_date = 12;</code>
       */
      public Builder clearActivationDate() {
        copyOnWrite();
        instance.clearActivationDate();
        return this;
      }
      /**
       * <code>string activation_date = 12;</code>
       */
      public Builder setActivationDateBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setActivationDateBytes(value);
        return this;
      }

      /**
       * <code>.google.protobuf.Int32Value build_number = 13;</code>
       */
      public boolean hasBuildNumber() {
        // True once a wrapper was set, merged or parsed, even if it holds 0.
        return instance.hasBuildNumber();
      }
      /**
       * <code>.google.protobuf.Int32Value build_number = 13;</code>
       */
      public com.google.protobuf.Int32Value getBuildNumber() {
        return instance.getBuildNumber();
      }
      /**
       * <code>.google.protobuf.Int32Value build_number = 13;</code>
       */
      public Builder setBuildNumber(com.google.protobuf.Int32Value value) {
        copyOnWrite();
        // The private setter rejects null.
        instance.setBuildNumber(value);
        return this;
        }
      /**
       * <code>.google.protobuf.Int32Value build_number = 13;</code>
       */
      public Builder setBuildNumber(
          com.google.protobuf.Int32Value.Builder builderForValue) {
        copyOnWrite();
        // The passed builder is built at this point; later edits to it have no effect.
        instance.setBuildNumber(builderForValue);
        return this;
      }
      /**
       * <code>.google.protobuf.Int32Value build_number = 13;</code>
       */
      public Builder mergeBuildNumber(com.google.protobuf.Int32Value value) {
        copyOnWrite();
        // Merges into the existing wrapper or takes value if none is present.
        instance.mergeBuildNumber(value);
        return this;
      }
      /**
       * <code>.google.protobuf.Int32Value build_number = 13;</code>
       */
      public Builder clearBuildNumber() {  copyOnWrite();
        // Makes hasBuildNumber false again.
        instance.clearBuildNumber();
        return this;
      }

      public boolean hasDeviceId() {
        return instance.hasDeviceId();
      }
      public DeviceID getDeviceId() {
        return instance.getDeviceId();
      }
      public Builder setDeviceId(DeviceID value) {
        copyOnWrite();
        // Stores the given DeviceID after the copy step.
        instance.setDeviceId(value);
        return this;
        }
      public Builder setDeviceId(
          DeviceID.Builder builderForValue) {
        copyOnWrite();
        // Builds the passed builder now.
        instance.setDeviceId(builderForValue);
        return this;
      }
      public Builder mergeDeviceId(DeviceID value) {
        copyOnWrite();
        // Merges over any present DeviceID, following the rules of the private merge.
        instance.mergeDeviceId(value);
        return this;
      }
      public Builder clearDeviceId() {  copyOnWrite();
        // Removes field 14 so it is not written.
        instance.clearDeviceId();
        return this;
      }

      /**
       * <code>bool fresh_install = 15;</code>
       */
      public boolean getFreshInstall() {
        return instance.getFreshInstall();
      }
      /**
       * <code>bool fresh_install = 15;</code>
       */
      public Builder setFreshInstall(boolean value) {
        copyOnWrite();
        // Stores the flag; false is not written.
        instance.setFreshInstall(value);
        return this;
      }
      /**
       * <code>bool fresh_install = 15;</code>
       */
      public Builder clearFreshInstall() {
        copyOnWrite();
        instance.clearFreshInstall();
        return this;
      }

      /**
       * <code>string timezone = 16;</code>
       */
      public String getTimezone() {
        return instance.getTimezone();
      }
      /**
       * <code>string timezone = 16;</code>
       */
      public com.google.protobuf.ByteString
          getTimezoneBytes() {
        return instance.getTimezoneBytes();
      }
      /**
       * <code>string timezone = 16;</code>
       */
      public Builder setTimezone(
          String value) {
        copyOnWrite();
        // Delegates after copyOnWrite.
        instance.setTimezone(value);
        return this;
      }
      /**
       * <code>string timezone = 16;</code>
       */
      public Builder clearTimezone() {
        copyOnWrite();
        instance.clearTimezone();
        return this;
      }
      /**
       * <code>string timezone = 16;</code>
       */
      public Builder setTimezoneBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setTimezoneBytes(value);
        return this;
      }

      /**
       * <code>.google.protobuf.Int32Value session_count = 17;</code>
       */
      public boolean hasSessionCount() {
        return instance.hasSessionCount();
      }
      /**
       * <code>.google.protobuf.Int32Value session_count = 17;</code>
       */
      public com.google.protobuf.Int32Value getSessionCount() {
        return instance.getSessionCount();
      }
      /**
       * <code>.google.protobuf.Int32Value session_count = 17;</code>
       */
      public Builder setSessionCount(com.google.protobuf.Int32Value value) {
        copyOnWrite();
        // Rejects null in the private setter.
        instance.setSessionCount(value);
        return this;
        }
      /**
       * <code>.google.protobuf.Int32Value session_count = 17;</code>
       */
      public Builder setSessionCount(
          com.google.protobuf.Int32Value.Builder builderForValue) {
        copyOnWrite();
        // Built immediately from the passed builder.
        instance.setSessionCount(builderForValue);
        return this;
      }
      /**
       * <code>.google.protobuf.Int32Value session_count = 17;</code>
       */
      public Builder mergeSessionCount(com.google.protobuf.Int32Value value) {
        copyOnWrite();
        // Merge rules as for build_number.
        instance.mergeSessionCount(value);
        return this;
      }
      /**
       * <code>.google.protobuf.Int32Value session_count = 17;</code>
       */
      public Builder clearSessionCount() {  copyOnWrite();
        // Clears presence of field 17.
        instance.clearSessionCount();
        return this;
      }

      /**
       * <code>.google.protobuf.Int32Value days_active = 18;</code>
       */
      public boolean hasDaysActive() {
        return instance.hasDaysActive();
      }
      /**
       * <code>.google.protobuf.Int32Value days_active = 18;</code>
       */
      public com.google.protobuf.Int32Value getDaysActive() {
        return instance.getDaysActive();
      }
      /**
       * <code>.google.protobuf.Int32Value days_active = 18;</code>
       */
      public Builder setDaysActive(com.google.protobuf.Int32Value value) {
        copyOnWrite();
        // Stores the wrapper after the copy step.
        instance.setDaysActive(value);
        return this;
        }
      /**
       * <code>.google.protobuf.Int32Value days_active = 18;</code>
       */
      public Builder setDaysActive(
          com.google.protobuf.Int32Value.Builder builderForValue) {
        copyOnWrite();
        instance.setDaysActive(builderForValue);
        return this;
      }
      /**
       * <code>.google.protobuf.Int32Value days_active = 18;</code>
       */
      public Builder mergeDaysActive(com.google.protobuf.Int32Value value) {
        copyOnWrite();
        // Merges over an existing wrapper when one is present.
        instance.mergeDaysActive(value);
        return this;
      }
      /**
       * <code>.google.protobuf.Int32Value days_active = 18;</code>
       */
      public Builder clearDaysActive() {  copyOnWrite();
        instance.clearDaysActive();
        return this;
      }

      public int getUserTypeValue() {
        return instance.getUserTypeValue();
      }
      public Builder setUserTypeValue(int value) {
        copyOnWrite();
        // Stores any int without checking it against the enum.
        instance.setUserTypeValue(value);
        return this;
      }
      public UserTypeOuterClass.UserType getUserType() {
        return instance.getUserType();
      }
      public Builder setUserType(UserTypeOuterClass.UserType value) {
        copyOnWrite();
        // Stores the constant's number; null throws.
        instance.setUserType(value);
        return this;
      }
      public Builder clearUserType() {
        copyOnWrite();
        // Back to 0, treated as unset when merging.
        instance.clearUserType();
        return this;
      }

      /**
       * <code>bool is_jail_broken = 20;</code>
       */
      public boolean getIsJailBroken() {
        return instance.getIsJailBroken();
      }
      /**
       * <code>bool is_jail_broken = 20;</code>
       */
      public Builder setIsJailBroken(boolean value) {
        copyOnWrite();
        // Stores the flag after copyOnWrite.
        instance.setIsJailBroken(value);
        return this;
      }
      /**
       * <code>bool is_jail_broken = 20;</code>
       */
      public Builder clearIsJailBroken() {
        copyOnWrite();
        instance.clearIsJailBroken();
        return this;
      }

      /**
       * <code>string connection_type = 21;</code>
       */
      public String getConnectionType() {
        return instance.getConnectionType();
      }
      /**
       * <code>string connection_type = 21;</code>
       */
      public com.google.protobuf.ByteString
          getConnectionTypeBytes() {
        return instance.getConnectionTypeBytes();
      }
      /**
       * <code>string connection_type = 21;</code>
       */
      public Builder setConnectionType(
          String value) {
        copyOnWrite();
        // Delegates after the copy step.
        instance.setConnectionType(value);
        return this;
      }
      /**
       * <code>string connection_type = 21;</code>
       */
      public Builder clearConnectionType() {
        copyOnWrite();
        instance.clearConnectionType();
        return this;
      }
      /**
       * <code>string connection_type = 21;</code>
       */
      public Builder setConnectionTypeBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setConnectionTypeBytes(value);
        return this;
      }

      /**
       * <code>string device_model = 22;</code>
       */
      public String getDeviceModel() {
        return instance.getDeviceModel();
      }
      /**
       * <code>string device_model = 22;</code>
       */
      public com.google.protobuf.ByteString
          getDeviceModelBytes() {
        return instance.getDeviceModelBytes();
      }
      /**
       * <code>string device_model = 22;</code>
       */
      public Builder setDeviceModel(
          String value) {
        copyOnWrite();
        // Null is refused in the private setter.
        instance.setDeviceModel(value);
        return this;
      }
      /**
       * <code>string device_model = 22;</code>
       */
      public Builder clearDeviceModel() {
        copyOnWrite();
        instance.clearDeviceModel();
        return this;
      }
      /**
       * <code>string device_model = 22;</code>
       */
      public Builder setDeviceModelBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setDeviceModelBytes(value);
        return this;
      }

      /**
       * <code>string custom_user_id = 23;</code>
       */
      public String getCustomUserId() {
        return instance.getCustomUserId();
      }
      /**
       * <code>string custom_user_id = 23;</code>
       */
      public com.google.protobuf.ByteString
          getCustomUserIdBytes() {
        return instance.getCustomUserIdBytes();
      }
      /**
       * <code>string custom_user_id = 23;</code>
       */
      public Builder setCustomUserId(
          String value) {
        copyOnWrite();
        // Stores the text after copyOnWrite.
        instance.setCustomUserId(value);
        return this;
      }
      /**
       * <code>string custom_user_id = 23;</code>
       */
      public Builder clearCustomUserId() {
        copyOnWrite();
        instance.clearCustomUserId();
        return this;
      }
      /**
       * <code>string custom_user_id = 23;</code>
       */
      public Builder setCustomUserIdBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        // UTF-8 is checked inside the private setter.
        instance.setCustomUserIdBytes(value);
        return this;
      }
    }
    /**
     * Single entry point the library calls for creation, merging, parsing and lookup; the
     * MethodToInvoke value selects a case, and arg0 and arg1 carry a visitor and another message,
     * or an input stream and a registry.
     */
    protected final Object dynamicMethod(
        com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
        Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          // New mutable instance with every field unset; the library uses it as the target of
          // parsing and as the fresh copy made by copyOnWrite.
          return new AdsConfigurationGetMsg();
        }
        case IS_INITIALIZED: {
          // Any non-null result counts as initialized; this type checks no fields, so it returns a
          // non-null object at once.
          return DEFAULT_INSTANCE;
        }
        case MAKE_IMMUTABLE: {
          // No list field to freeze here; strings are immutable and nested messages are already
          // built objects.
          return null;
        }
        case NEW_BUILDER: {
          // New builder over this type's default instance.
          return new Builder();
        }
        case VISIT: {
          // arg0 is the visitor and arg1 the message compared with or merged from; the casts throw
          // ClassCastException for any other type.
          Visitor visitor = (Visitor) arg0;
          AdsConfigurationGetMsg other = (AdsConfigurationGetMsg) arg1;
          // Strings count as set when non-empty; under the merge visitor a non-empty value in
          // other replaces this one, while an empty one leaves this value in place.
          applicationId_ = visitor.visitString(
              !applicationId_.isEmpty(), applicationId_,
              !other.applicationId_.isEmpty(), other.applicationId_);
          publisherId_ = visitor.visitString(
              !publisherId_.isEmpty(), publisherId_,
              !other.publisherId_.isEmpty(), other.publisherId_);
          // Enum numbers count as set when nonzero: this 2 and other 0 keep 2, while this 2 and
          // other 3 give 3 under merge.
          platform_ = visitor.visitInt(
              platform_ != 0, platform_,
              other.platform_ != 0, other.platform_);
          sdkVersion_ = visitor.visitString(
              !sdkVersion_.isEmpty(), sdkVersion_,
              !other.sdkVersion_.isEmpty(), other.sdkVersion_);
          sdkProvider_ = visitor.visitString(
              !sdkProvider_.isEmpty(), sdkProvider_,
              !other.sdkProvider_.isEmpty(), other.sdkProvider_);
          bundleId_ = visitor.visitString(
              !bundleId_.isEmpty(), bundleId_,
              !other.bundleId_.isEmpty(), other.bundleId_);
          applicationVersion_ = visitor.visitString(
              !applicationVersion_.isEmpty(), applicationVersion_,
              !other.applicationVersion_.isEmpty(), other.applicationVersion_);
          osVersion_ = visitor.visitString(
              !osVersion_.isEmpty(), osVersion_,
              !other.osVersion_.isEmpty(), other.osVersion_);
          region_ = visitor.visitString(
              !region_.isEmpty(), region_,
              !other.region_.isEmpty(), other.region_);
          language_ = visitor.visitString(
              !language_.isEmpty(), language_,
              !other.language_.isEmpty(), other.language_);
          deviceType_ = visitor.visitString(
              !deviceType_.isEmpty(), deviceType_,
              !other.deviceType_.isEmpty(), other.deviceType_);
          activationDate_ = visitor.visitString(
              !activationDate_.isEmpty(), activationDate_,
              !other.activationDate_.isEmpty(), other.activationDate_);
          // Nested messages go to visitMessage, which under merge combines the two when both are
          // present.
          buildNumber_ = (com.google.protobuf.Int32Value) visitor.visitMessage(buildNumber_, other.buildNumber_);
          deviceId_ = (DeviceID) visitor.visitMessage(deviceId_, other.deviceId_);
          // The boolean itself serves as its presence flag, so a false in other never overrides a
          // true here: this true and other false stays true.
          freshInstall_ = visitor.visitBoolean(
              freshInstall_, freshInstall_,
              other.freshInstall_, other.freshInstall_);
          timezone_ = visitor.visitString(
              !timezone_.isEmpty(), timezone_,
              !other.timezone_.isEmpty(), other.timezone_);
          sessionCount_ = (com.google.protobuf.Int32Value) visitor.visitMessage(sessionCount_, other.sessionCount_);
          daysActive_ = (com.google.protobuf.Int32Value) visitor.visitMessage(daysActive_, other.daysActive_);
          userType_ = visitor.visitInt(
              userType_ != 0, userType_,
              other.userType_ != 0, other.userType_);
          isJailBroken_ = visitor.visitBoolean(
              isJailBroken_, isJailBroken_,
              other.isJailBroken_, other.isJailBroken_);
          connectionType_ = visitor.visitString(
              !connectionType_.isEmpty(), connectionType_,
              !other.connectionType_.isEmpty(), other.connectionType_);
          deviceModel_ = visitor.visitString(
              !deviceModel_.isEmpty(), deviceModel_,
              !other.deviceModel_.isEmpty(), other.deviceModel_);
          customUserId_ = visitor.visitString(
              !customUserId_.isEmpty(), customUserId_,
              !other.customUserId_.isEmpty(), other.customUserId_);
          // No presence bits exist in this type, so the merge visit needs no extra step here.
          if (visitor == com.google.protobuf.GeneratedMessageLite.MergeFromVisitor
              .INSTANCE) {
        
        
          }
          // Returns this, the message that was merged into or compared.
          return this;
        }
        // Fills this instance from a wire stream, tag by tag, until end of input.
        case MERGE_FROM_STREAM: {
          // arg0 is the input and arg1 the extension registry forwarded to nested readMessage
          // calls.
          com.google.protobuf.CodedInputStream input =
              (com.google.protobuf.CodedInputStream) arg0;
          com.google.protobuf.ExtensionRegistryLite extensionRegistry =
              (com.google.protobuf.ExtensionRegistryLite) arg1;
          try {
            boolean done = false;
            while (!done) {
              // readTag returns 0 at end of input; otherwise the tag is the field number shifted
              // left by 3 with the wire type in the low three bits.
              int tag = input.readTag();
              switch (tag) {
                // A zero tag ends the loop normally.
                case 0:
                  done = true;
                  break;
                default: {
                  // Unknown or mistyped tags are skipped and their data dropped, so they are not
                  // written back out; a false result, as for an end-group tag, stops reading.
                  if (!input.skipField(tag)) {
                    done = true;
                  }
                  break;
                }
                // Tag 10 is field 1 with wire type 2; a field seen twice keeps the later value, as
                // in every scalar case below.
                case 10: {
                  // Invalid UTF-8 makes this throw instead of storing altered text.
                  String s = input.readStringRequireUtf8();

                  applicationId_ = s;
                  break;
                }
                case 18: {
                  String s = input.readStringRequireUtf8();

                  publisherId_ = s;
                  break;
                }
                case 24: {
                  // Any number is stored, even one the enum lacks, so getPlatformValue returns
                  // what the sender wrote.
                  int rawValue = input.readEnum();

                  platform_ = rawValue;
                  break;
                }
                case 34: {
                  String s = input.readStringRequireUtf8();

                  sdkVersion_ = s;
                  break;
                }
                case 42: {
                  String s = input.readStringRequireUtf8();

                  sdkProvider_ = s;
                  break;
                }
                case 50: {
                  String s = input.readStringRequireUtf8();

                  bundleId_ = s;
                  break;
                }
                case 58: {
                  String s = input.readStringRequireUtf8();

                  applicationVersion_ = s;
                  break;
                }
                case 66: {
                  String s = input.readStringRequireUtf8();

                  osVersion_ = s;
                  break;
                }
                case 74: {
                  String s = input.readStringRequireUtf8();

                  region_ = s;
                  break;
                }
                case 82: {
                  String s = input.readStringRequireUtf8();

                  language_ = s;
                  break;
                }
                case 90: {
                  String s = input.readStringRequireUtf8();

                  deviceType_ = s;
                  break;
                }
                case 98: {
                  String s = input.readStringRequireUtf8();

                  activationDate_ = s;
                  break;
                }
                case 106: {
                  // If a build_number was already read, its builder is kept so that a second
                  // occurrence merges over it instead of replacing it.
                  com.google.protobuf.Int32Value.Builder subBuilder = null;
                  if (buildNumber_ != null) {
                    subBuilder = buildNumber_.toBuilder();
                  }
                  // Reads the length-prefixed nested message with Int32Value's parser.
                  buildNumber_ = input.readMessage(com.google.protobuf.Int32Value.parser(), extensionRegistry);
                  if (subBuilder != null) {
                    // A second occurrence merges: an earlier 5 and a later 7 yield 7, while a
                    // later 0 leaves 5, following Int32Value's own merge rules.
                    subBuilder.mergeFrom(buildNumber_);
                    buildNumber_ = subBuilder.buildPartial();
                  }

                  break;
                }
                case 114: {
                  // Same merge-on-repeat handling for the DeviceID of field 14.
                  DeviceID.Builder subBuilder = null;
                  if (deviceId_ != null) {
                    subBuilder = deviceId_.toBuilder();
                  }
                  deviceId_ = input.readMessage(DeviceID.parser(), extensionRegistry);
                  if (subBuilder != null) {
                    subBuilder.mergeFrom(deviceId_);
                    deviceId_ = subBuilder.buildPartial();
                  }

                  break;
                }
                case 120: {

                  // Tag 120 is field 15 as a varint; the last occurrence wins.
                  freshInstall_ = input.readBool();
                  break;
                }
                case 130: {
                  // Tag 130 is the two-byte tag of field 16.
                  String s = input.readStringRequireUtf8();

                  timezone_ = s;
                  break;
                }
                case 138: {
                  // Field 17 repeats are merged exactly as build_number's are.
                  com.google.protobuf.Int32Value.Builder subBuilder = null;
                  if (sessionCount_ != null) {
                    subBuilder = sessionCount_.toBuilder();
                  }
                  sessionCount_ = input.readMessage(com.google.protobuf.Int32Value.parser(), extensionRegistry);
                  if (subBuilder != null) {
                    subBuilder.mergeFrom(sessionCount_);
                    sessionCount_ = subBuilder.buildPartial();
                  }

                  break;
                }
                case 146: {
                  com.google.protobuf.Int32Value.Builder subBuilder = null;
                  if (daysActive_ != null) {
                    subBuilder = daysActive_.toBuilder();
                  }
                  // Field 18 parsed with the Int32Value parser, merged over any earlier
                  // occurrence.
                  daysActive_ = input.readMessage(com.google.protobuf.Int32Value.parser(), extensionRegistry);
                  if (subBuilder != null) {
                    subBuilder.mergeFrom(daysActive_);
                    daysActive_ = subBuilder.buildPartial();
                  }

                  break;
                }
                case 152: {
                  // Tag 152 is field 19; the raw number is kept even when unknown.
                  int rawValue = input.readEnum();

                  userType_ = rawValue;
                  break;
                }
                case 160: {

                  // Tag 160 is field 20; the last occurrence wins.
                  isJailBroken_ = input.readBool();
                  break;
                }
                case 170: {
                  String s = input.readStringRequireUtf8();

                  connectionType_ = s;
                  break;
                }
                case 178: {
                  String s = input.readStringRequireUtf8();

                  deviceModel_ = s;
                  break;
                }
                case 186: {
                  // Tag 186 is field 23, the last field this message reads.
                  String s = input.readStringRequireUtf8();

                  customUserId_ = s;
                  break;
                }
              }
            }
          } catch (com.google.protobuf.InvalidProtocolBufferException e) {
            // dynamicMethod declares no checked exceptions, so parse failures are wrapped in
            // RuntimeException; setUnfinishedMessage attaches this partly filled instance so the
            // caller can inspect what was read.
            throw new RuntimeException(e.setUnfinishedMessage(this));
          } catch (java.io.IOException e) {
            // Plain IO failures are first turned into InvalidProtocolBufferException with the same
            // text, so the caller sees one exception kind.
            throw new RuntimeException(
                new com.google.protobuf.InvalidProtocolBufferException(
                    e.getMessage()).setUnfinishedMessage(this));
          }
          // falls through to return DEFAULT_INSTANCE
        }
        case GET_DEFAULT_INSTANCE: {
          // Also the result after a successful stream read; the parsed data stays in this
          // instance, not in the returned default.
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          // Lazily creates the shared parser; double-checked locking on the volatile PARSER field
          // means one parser is published even when several threads make the first call.
          if (PARSER == null) {    synchronized (AdsConfigurationGetMsg.class) {
              if (PARSER == null) {
                // The parser creates instances from DEFAULT_INSTANCE and routes parsing back
                // through dynamicMethod.
                PARSER = new DefaultInstanceBasedParser(DEFAULT_INSTANCE);
              }
            }
          }
          return PARSER;
        }
      }
      // Reached for any MethodToInvoke value not handled above.
      throw new UnsupportedOperationException();
    }


    /**
     * Shared frozen instance with every field unset; parsers and builders start from it, and
     * getters of absent message fields in other types return it.
     */
    private static final AdsConfigurationGetMsg DEFAULT_INSTANCE;
    static {
      DEFAULT_INSTANCE = new AdsConfigurationGetMsg();
      // Frozen during class initialization, before any other code can obtain it.
      DEFAULT_INSTANCE.makeImmutable();
    }

    /**
     * Returns the same object on every call; the merge helpers compare against it by identity to
     * choose between merging and replacing.
     */
    public static AdsConfigurationGetMsg getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    /**
     * volatile so the double-checked creation in GET_PARSER publishes a fully built parser to
     * other threads.
     */
    private static volatile com.google.protobuf.Parser<AdsConfigurationGetMsg> PARSER;

    public static com.google.protobuf.Parser<AdsConfigurationGetMsg> parser() {
      // Goes through getParserForType, which reaches GET_PARSER, so every caller shares the lazily
      // created PARSER.
      return DEFAULT_INSTANCE.getParserForType();
    }
  }

  /**
   * Read view of AdsConfigurationGetReply shared by the message and its Builder; the providers
   * list is offered as a whole list, by index and as a count.
   */
  public interface AdsConfigurationGetReplyOrBuilder extends
      com.google.protobuf.MessageLiteOrBuilder {

    /**
     * <code>bool ads_enabled = 1;</code>
     */
    boolean getAdsEnabled();

    int getTestModeStatusValue();
    StatusOuterClass.Status getTestModeStatus();

    /**
     * <code>string publisher_id = 3;</code>
     */
    String getPublisherId();
    /**
     * <code>string publisher_id = 3;</code>
     */
    com.google.protobuf.ByteString
        getPublisherIdBytes();

    /**
     * <code>string application_id = 4;</code>
     */
    String getApplicationId();
    /**
     * <code>string application_id = 4;</code>
     */
    com.google.protobuf.ByteString
        getApplicationIdBytes();

    /**
     * <code>string sdk_provider = 5;</code>
     */
    String getSdkProvider();
    /**
     * <code>string sdk_provider = 5;</code>
     */
    com.google.protobuf.ByteString
        getSdkProviderBytes();

    /**
     * <code>string sdk_version = 6;</code>
     */
    String getSdkVersion();
    /**
     * <code>string sdk_version = 6;</code>
     */
    com.google.protobuf.ByteString
        getSdkVersionBytes();

    int getPlatformValue();
    PlatformOuterClass.Platform getPlatform();

    boolean hasMediaTypes();
    MediaTypesOuterClass.MediaTypes getMediaTypes();

    /**
     * Provider elements in the order they were added or read.
     */
    java.util.List<ProviderOuterClass.Provider> 
        getProvidersList();
    ProviderOuterClass.Provider getProviders(int index);
    int getProvidersCount();

    boolean hasWaterfalls();
    WaterfallsOuterClass.Waterfalls getWaterfalls();

    boolean hasRealTimeBidding();
    RealTimeBiddingOuterClass.RealTimeBidding getRealTimeBidding();

    boolean hasCrosspromo();
    CrosspromoOuterClass.Crosspromo getCrosspromo();

    boolean hasSdkLoggingConfiguration();
    SdkLoggingConfiguration.SDKLoggingConfiguration getSdkLoggingConfiguration();
  }
  /**
   * Protobuf type {@code cads.v1.AdsConfigurationGetReply}
   */
  public  static final class AdsConfigurationGetReply extends
      com.google.protobuf.GeneratedMessageLite<
          AdsConfigurationGetReply, AdsConfigurationGetReply.Builder> implements
      AdsConfigurationGetReplyOrBuilder {
    /**
     * providers_ starts as the shared immutable empty list from emptyProtobufList; the first
     * change copies it through ensureProvidersIsMutable.
     */
    private AdsConfigurationGetReply() {
      testModeStatus_ = 0;
      publisherId_ = "";
      applicationId_ = "";
      sdkProvider_ = "";
      sdkVersion_ = "";
      platform_ = 0;
      providers_ = emptyProtobufList();
    }

    /**
     * Word of presence bits, combined by OR from the other message during a merge visit.
     */
    private int bitField0_;

    /**
     * <code>bool ads_enabled = 1;</code>
     */
    public boolean getAdsEnabled() {
      // Plain boolean; false and never sent read the same.
      return adsEnabled_;
    }
    /**
     * <code>bool ads_enabled = 1;</code>
     */
    private void setAdsEnabled(boolean value) {

      // Any value is stored; false stops the field being written.
      adsEnabled_ = value;
    }
    /**
     * <code>bool ads_enabled = 1;</code>
     */
    private void clearAdsEnabled() {

      // Clearing equals setting false on the wire.
      adsEnabled_ = false;
    }

    /**
     * Field 1 as a varint gives tag 8 (1 << 3 | 0).
     */
    public static final int ADS_ENABLED_FIELD_NUMBER = 1;
    private boolean adsEnabled_;

    public int getTestModeStatusValue() {
      // Raw stored number, unknown values included.
      return testModeStatus_;
    }
    public StatusOuterClass.Status getTestModeStatus() {
      // Unknown numbers give null here and become UNRECOGNIZED on the next line.
      StatusOuterClass.Status result = StatusOuterClass.Status.forNumber(testModeStatus_);
      return result == null ? StatusOuterClass.Status.UNRECOGNIZED : result;
    }
    private void setTestModeStatusValue(int value) {
      // Any int is stored without checking it against the enum.
      testModeStatus_ = value;
    }
    private void setTestModeStatus(StatusOuterClass.Status value) {
      if (value == null) { throw new NullPointerException(); }
      // Stores the constant's number; null is refused before getNumber.
      testModeStatus_ = value.getNumber();
    }
    private void clearTestModeStatus() {
      // Zero counts as unset in the merge visit.
      testModeStatus_ = 0;
    }

    /**
     * Field 2 as a varint gives tag 16 (2 << 3 | 0).
     */
    public static final int TEST_MODE_STATUS_FIELD_NUMBER = 2;
    private int testModeStatus_;

    /**
     * <code>string publisher_id = 3;</code>
     */
    public String getPublisherId() {
      // Returns the stored text; unset reads as the empty string.
      return publisherId_;
    }
    /**
     * <code>string publisher_id = 3;</code>
     */
    public com.google.protobuf.ByteString
        getPublisherIdBytes() {
      // Fresh UTF-8 bytes per call.
      return com.google.protobuf.ByteString.copyFromUtf8(publisherId_);
    }
    /**
     * <code>string publisher_id = 3;</code>
     */
    private void setPublisherId(
        String value) {
      // Null is refused so the isEmpty checks in writeTo never meet null.
      if (value == null) { throw new NullPointerException(); }
      publisherId_ = value;
    }
    /**
     * <code>string publisher_id = 3;</code>
     */
    private void clearPublisherId() {
      // Cleared to the default instance's empty string.
      publisherId_ = getDefaultInstance().getPublisherId();
    }
    /**
     * <code>string publisher_id = 3;</code>
     */
    private void setPublisherIdBytes(
        com.google.protobuf.ByteString value) {
      if (value == null) { throw new NullPointerException(); }
      checkByteStringIsUtf8(value);
      // Decoded only after the UTF-8 check passed.
      publisherId_ = value.toStringUtf8();
    }

    /**
     * Here publisher_id is field 3, tag 26 (3 << 3 | 2), not the field 2 it is in the request
     * message; the two messages number shared names differently.
     */
    public static final int PUBLISHER_ID_FIELD_NUMBER = 3;
    private String publisherId_;

    /**
     * <code>string application_id = 4;</code>
     */
    public String getApplicationId() {
      // Returns the stored text.
      return applicationId_;
    }
    /**
     * <code>string application_id = 4;</code>
     */
    public com.google.protobuf.ByteString
        getApplicationIdBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(applicationId_);
    }
    /**
     * <code>string application_id = 4;</code>
     */
    private void setApplicationId(
        String value) {
      // Non-null rule kept by refusing null.
      if (value == null) { throw new NullPointerException(); }
      applicationId_ = value;
    }
    /**
     * <code>string application_id = 4;</code>
     */
    private void clearApplicationId() {
      // Back to the empty default.
      applicationId_ = getDefaultInstance().getApplicationId();
    }
    /**
     * <code>string application_id = 4;</code>
     */
    private void setApplicationIdBytes(
        com.google.protobuf.ByteString value) {
      if (value == null) { throw new NullPointerException(); }
      checkByteStringIsUtf8(value);
      applicationId_ = value.toStringUtf8();
    }

    /**
     * Field 4 length-delimited: tag 34 here, while application_id is field 1 in the request
     * message.
     */
    public static final int APPLICATION_ID_FIELD_NUMBER = 4;
    private String applicationId_;

    /**
     * <code>string sdk_provider = 5;</code>
     */
    public String getSdkProvider() {
      return sdkProvider_;
    }
    /**
     * <code>string sdk_provider = 5;</code>
     */
    public com.google.protobuf.ByteString
        getSdkProviderBytes() {
      // Encodes from the stored String on each call.
      return com.google.protobuf.ByteString.copyFromUtf8(sdkProvider_);
    }
    /**
     * <code>string sdk_provider = 5;</code>
     */
    private void setSdkProvider(
        String value) {
      if (value == null) { throw new NullPointerException(); }
      sdkProvider_ = value;
    }
    /**
     * <code>string sdk_provider = 5;</code>
     */
    private void clearSdkProvider() {
      // Cleared to the empty default, which is skipped on write.
      sdkProvider_ = getDefaultInstance().getSdkProvider();
    }
    /**
     * <code>string sdk_provider = 5;</code>
     */
    private void setSdkProviderBytes(
        com.google.protobuf.ByteString value) {
      if (value == null) { throw new NullPointerException(); }
      checkByteStringIsUtf8(value);
      sdkProvider_ = value.toStringUtf8();
    }

    /**
     * Field 5 length-delimited: tag 42.
     */
    public static final int SDK_PROVIDER_FIELD_NUMBER = 5;
    private String sdkProvider_;

    /**
     * <code>string sdk_version = 6;</code>
     */
    public String getSdkVersion() {
      return sdkVersion_;
    }
    /**
     * <code>string sdk_version = 6;</code>
     */
    public com.google.protobuf.ByteString
        getSdkVersionBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(sdkVersion_);
    }
    /**
     * <code>string sdk_version = 6;</code>
     */
    private void setSdkVersion(
        String value) {
      if (value == null) { throw new NullPointerException(); }
      // Stores the value after the null check.
      sdkVersion_ = value;
    }
    /**
     * <code>string sdk_version = 6;</code>
     */
    private void clearSdkVersion() {
      sdkVersion_ = getDefaultInstance().getSdkVersion();
    }
    /**
     * <code>string sdk_version = 6;</code>
     */
    private void setSdkVersionBytes(
        com.google.protobuf.ByteString value) {
      if (value == null) { throw new NullPointerException(); }
      checkByteStringIsUtf8(value);
      // Decoded after the UTF-8 check.
      sdkVersion_ = value.toStringUtf8();
    }

    /**
     * Field 6 length-delimited: tag 50, whereas sdk_version is field 4 in the request message.
     */
    public static final int SDK_VERSION_FIELD_NUMBER = 6;
    private String sdkVersion_;

    public int getPlatformValue() {
      // Raw stored number.
      return platform_;
    }
    public PlatformOuterClass.Platform getPlatform() {
      // Unknown numbers end up as UNRECOGNIZED.
      PlatformOuterClass.Platform result = PlatformOuterClass.Platform.forNumber(platform_);
      return result == null ? PlatformOuterClass.Platform.UNRECOGNIZED : result;
    }
    private void setPlatformValue(int value) {
      // Stores any int unchecked.
      platform_ = value;
    }
    private void setPlatform(PlatformOuterClass.Platform value) {
      if (value == null) { throw new NullPointerException(); }
      // Stores the constant's number.
      platform_ = value.getNumber();
    }
    private void clearPlatform() {
      // Resets to 0, unset under merge.
      platform_ = 0;
    }

    /**
     * Field 7 as a varint: 7 << 3 | 0 = 56.
     */
    public static final int PLATFORM_FIELD_NUMBER = 7;
    private int platform_;

    public boolean hasMediaTypes() {
      // Presence is decided by null alone.
      return mediaTypes_ != null;
    }
    public MediaTypesOuterClass.MediaTypes getMediaTypes() {
      // Falls back to MediaTypes' default instance when absent.
      return mediaTypes_ == null ? MediaTypesOuterClass.MediaTypes.getDefaultInstance() : mediaTypes_;
    }
    private void setMediaTypes(MediaTypesOuterClass.MediaTypes value) {
      // Null is refused; clearMediaTypes removes the value instead.
      if (value == null) {
        throw new NullPointerException();
      }
      mediaTypes_ = value;

    }
    private void setMediaTypes(
        MediaTypesOuterClass.MediaTypes.Builder builderForValue) {
      // Built now from the passed builder.
      mediaTypes_ = builderForValue.build();

    }
    private void mergeMediaTypes(MediaTypesOuterClass.MediaTypes value) {
      // Absent or default-object fields are replaced, not merged.
      if (mediaTypes_ != null &&
          mediaTypes_ != MediaTypesOuterClass.MediaTypes.getDefaultInstance()) {
        // Otherwise value's set fields are merged over a copy of the stored MediaTypes.
        mediaTypes_ =
            MediaTypesOuterClass.MediaTypes.newBuilder(mediaTypes_).mergeFrom(value).buildPartial();
      } else {
        mediaTypes_ = value;
      }

    }
    /**
     * Makes hasMediaTypes false.
     */
    private void clearMediaTypes() {  mediaTypes_ = null;

    }

    /**
     * Field 8 length-delimited: tag 66.
     */
    public static final int MEDIA_TYPES_FIELD_NUMBER = 8;
    private MediaTypesOuterClass.MediaTypes mediaTypes_;

    public java.util.List<ProviderOuterClass.Provider> getProvidersList() {
      // Returns the backing list itself, not a copy; the Builder's accessor wraps it as
      // unmodifiable for its callers.
      return providers_;
    }
    public java.util.List<? extends ProviderOuterClass.ProviderOrBuilder> 
        getProvidersOrBuilderList() {
      // Same list viewed through the OrBuilder element type.
      return providers_;
    }
    public int getProvidersCount() {
      // Zero for the initial empty list.
      return providers_.size();
    }
    public ProviderOuterClass.Provider getProviders(int index) {
      // An index outside 0 to count minus 1 throws IndexOutOfBoundsException from the list.
      return providers_.get(index);
    }
    public ProviderOuterClass.ProviderOrBuilder getProvidersOrBuilder(
        int index) {
      // Same element as getProviders, seen through the OrBuilder type.
      return providers_.get(index);
    }
    private void ensureProvidersIsMutable() {
      // The initial list, and any list frozen by MAKE_IMMUTABLE, cannot be modified, so the first
      // change replaces it with a mutable copy; later changes reuse that copy.
      if (!providers_.isModifiable()) {
        providers_ =
            com.google.protobuf.GeneratedMessageLite.mutableCopy(providers_);
       }
    }

    private void setProviders(
        int index, ProviderOuterClass.Provider value) {
      // Null elements are refused before the list is touched.
      if (value == null) {
        throw new NullPointerException();
      }
      ensureProvidersIsMutable();
      // Replaces the element at index; the index must already exist.
      providers_.set(index, value);
    }
    private void setProviders(
        int index, ProviderOuterClass.Provider.Builder builderForValue) {
      ensureProvidersIsMutable();
      // Builds the element first, then stores it at index.
      providers_.set(index, builderForValue.build());
    }
    private void addProviders(ProviderOuterClass.Provider value) {
      // Null is refused, so the list never holds null.
      if (value == null) {
        throw new NullPointerException();
      }
      ensureProvidersIsMutable();
      // Appends at the end, so write order follows add order.
      providers_.add(value);
    }
    private void addProviders(
        int index, ProviderOuterClass.Provider value) {
      // Null is refused before the insert.
      if (value == null) {
        throw new NullPointerException();
      }
      ensureProvidersIsMutable();
      // Inserts at index and shifts later elements up by one.
      providers_.add(index, value);
    }
    private void addProviders(
        ProviderOuterClass.Provider.Builder builderForValue) {
      ensureProvidersIsMutable();
      // Builds the element, then appends it.
      providers_.add(builderForValue.build());
    }
    private void addProviders(
        int index, ProviderOuterClass.Provider.Builder builderForValue) {
      ensureProvidersIsMutable();
      // Builds the element, then inserts it at index.
      providers_.add(index, builderForValue.build());
    }
    private void addAllProviders(
        Iterable<? extends ProviderOuterClass.Provider> values) {
      ensureProvidersIsMutable();
      // Appends every element of values in iteration order after making the list mutable.
      com.google.protobuf.AbstractMessageLite.addAll(
          values, providers_);
    }
    private void clearProviders() {
      // Replaces the list with the shared empty one rather than emptying it in place, so a list
      // that may still be held elsewhere is not touched.
      providers_ = emptyProtobufList();
    }
    private void removeProviders(int index) {
      ensureProvidersIsMutable();
      // Removes the element at index; later ones shift down.
      providers_.remove(index);
    }

    /**
     * Field 9 length-delimited: tag 74, repeated once per element.
     */
    public static final int PROVIDERS_FIELD_NUMBER = 9;
    /**
     * Immutable when empty at start or after MAKE_IMMUTABLE; changed only after
     * ensureProvidersIsMutable.
     */
    private com.google.protobuf.Internal.ProtobufList<ProviderOuterClass.Provider> providers_;

    public boolean hasWaterfalls() {
      // Presence decided by null.
      return waterfalls_ != null;
    }
    public WaterfallsOuterClass.Waterfalls getWaterfalls() {
      // Falls back to the Waterfalls default instance when absent.
      return waterfalls_ == null ? WaterfallsOuterClass.Waterfalls.getDefaultInstance() : waterfalls_;
    }
    private void setWaterfalls(WaterfallsOuterClass.Waterfalls value) {
      // Null is refused.
      if (value == null) {
        throw new NullPointerException();
      }
      waterfalls_ = value;

    }
    private void setWaterfalls(
        WaterfallsOuterClass.Waterfalls.Builder builderForValue) {
      // Built now from the passed builder.
      waterfalls_ = builderForValue.build();

    }
    private void mergeWaterfalls(WaterfallsOuterClass.Waterfalls value) {
      // Absent or default-object fields are replaced.
      if (waterfalls_ != null &&
          waterfalls_ != WaterfallsOuterClass.Waterfalls.getDefaultInstance()) {
        // Otherwise merged over a copy of the stored value.
        waterfalls_ =
            WaterfallsOuterClass.Waterfalls.newBuilder(waterfalls_).mergeFrom(value).buildPartial();
      } else {
        waterfalls_ = value;
      }

    }
    /**
     * Makes hasWaterfalls false.
     */
    private void clearWaterfalls() {  waterfalls_ = null;

    }

    /**
     * Field 10 length-delimited: tag 82.
     */
    public static final int WATERFALLS_FIELD_NUMBER = 10;
    private WaterfallsOuterClass.Waterfalls waterfalls_;

    public boolean hasRealTimeBidding() {
      // Non-null means present.
      return realTimeBidding_ != null;
    }
    public RealTimeBiddingOuterClass.RealTimeBidding getRealTimeBidding() {
      // Default instance returned when absent.
      return realTimeBidding_ == null ? RealTimeBiddingOuterClass.RealTimeBidding.getDefaultInstance() : realTimeBidding_;
    }
    private void setRealTimeBidding(RealTimeBiddingOuterClass.RealTimeBidding value) {
      // Null is refused.
      if (value == null) {
        throw new NullPointerException();
      }
      realTimeBidding_ = value;

    }
    private void setRealTimeBidding(
        RealTimeBiddingOuterClass.RealTimeBidding.Builder builderForValue) {
      // Built at call time.
      realTimeBidding_ = builderForValue.build();

    }
    private void mergeRealTimeBidding(RealTimeBiddingOuterClass.RealTimeBidding value) {
      // Replace when absent or holding the shared default object.
      if (realTimeBidding_ != null &&
          realTimeBidding_ != RealTimeBiddingOuterClass.RealTimeBidding.getDefaultInstance()) {
        // Merge over a copy otherwise.
        realTimeBidding_ =
            RealTimeBiddingOuterClass.RealTimeBidding.newBuilder(realTimeBidding_).mergeFrom(value).buildPartial();
      } else {
        realTimeBidding_ = value;
      }

    }
    /**
     * Clears presence of field 11.
     */
    private void clearRealTimeBidding() {  realTimeBidding_ = null;

    }

    /**
     * Field 11 length-delimited: tag 90.
     */
    public static final int REAL_TIME_BIDDING_FIELD_NUMBER = 11;
    private RealTimeBiddingOuterClass.RealTimeBidding realTimeBidding_;

    public boolean hasCrosspromo() {
      // Non-null means present.
      return crosspromo_ != null;
    }
    public CrosspromoOuterClass.Crosspromo getCrosspromo() {
      // Default instance returned when absent.
      return crosspromo_ == null ? CrosspromoOuterClass.Crosspromo.getDefaultInstance() : crosspromo_;
    }
    private void setCrosspromo(CrosspromoOuterClass.Crosspromo value) {
      // Null is refused.
      if (value == null) {
        throw new NullPointerException();
      }
      crosspromo_ = value;

    }
    private void setCrosspromo(
        CrosspromoOuterClass.Crosspromo.Builder builderForValue) {
      // Built at call time.
      crosspromo_ = builderForValue.build();

    }
    private void mergeCrosspromo(CrosspromoOuterClass.Crosspromo value) {
      // Replace when absent or holding the shared default object.
      if (crosspromo_ != null &&
          crosspromo_ != CrosspromoOuterClass.Crosspromo.getDefaultInstance()) {
        // Merge over a copy otherwise.
        crosspromo_ =
            CrosspromoOuterClass.Crosspromo.newBuilder(crosspromo_).mergeFrom(value).buildPartial();
      } else {
        crosspromo_ = value;
      }

    }
    /**
     * Clears presence of field 12.
     */
    private void clearCrosspromo() {  crosspromo_ = null;

    }

    /**
     * Field 12 length-delimited: tag 98.
     */
    public static final int CROSSPROMO_FIELD_NUMBER = 12;
    private CrosspromoOuterClass.Crosspromo crosspromo_;

    public boolean hasSdkLoggingConfiguration() {
      // Non-null means present.
      return sdkLoggingConfiguration_ != null;
    }
    public SdkLoggingConfiguration.SDKLoggingConfiguration getSdkLoggingConfiguration() {
      // Default instance returned when absent.
      return sdkLoggingConfiguration_ == null ? SdkLoggingConfiguration.SDKLoggingConfiguration.getDefaultInstance() : sdkLoggingConfiguration_;
    }
    private void setSdkLoggingConfiguration(SdkLoggingConfiguration.SDKLoggingConfiguration value) {
      // Null is refused.
      if (value == null) {
        throw new NullPointerException();
      }
      sdkLoggingConfiguration_ = value;

    }
    private void setSdkLoggingConfiguration(
        SdkLoggingConfiguration.SDKLoggingConfiguration.Builder builderForValue) {
      // Built at call time.
      sdkLoggingConfiguration_ = builderForValue.build();

    }
    private void mergeSdkLoggingConfiguration(SdkLoggingConfiguration.SDKLoggingConfiguration value) {
      // Replace when absent or holding the shared default object.
      if (sdkLoggingConfiguration_ != null &&
          sdkLoggingConfiguration_ != SdkLoggingConfiguration.SDKLoggingConfiguration.getDefaultInstance()) {
        // Merge over a copy otherwise.
        sdkLoggingConfiguration_ =
            SdkLoggingConfiguration.SDKLoggingConfiguration.newBuilder(sdkLoggingConfiguration_).mergeFrom(value).buildPartial();
      } else {
        sdkLoggingConfiguration_ = value;
      }

    }
    /**
     * Clears presence of field 13.
     */
    private void clearSdkLoggingConfiguration() {  sdkLoggingConfiguration_ = null;

    }

    /**
     * Field 13 length-delimited: tag 106.
     */
    public static final int SDK_LOGGING_CONFIGURATION_FIELD_NUMBER = 13;
    private SdkLoggingConfiguration.SDKLoggingConfiguration sdkLoggingConfiguration_;

    /**
     * Writes set fields in field-number order, with each provider as its own record; conditions
     * must mirror getSerializedSize so the byte count matches.
     */
    public void writeTo(com.google.protobuf.CodedOutputStream output)
                        throws java.io.IOException {
      // Only true is written.
      if (adsEnabled_ != false) {
        output.writeBool(1, adsEnabled_);
      }
      // Skipped when equal to STATUS_INVALID's number; otherwise the raw number is written.
      if (testModeStatus_ != StatusOuterClass.Status.STATUS_INVALID.getNumber()) {
        output.writeEnum(2, testModeStatus_);
      }
      if (!publisherId_.isEmpty()) {
        output.writeString(3, getPublisherId());
      }
      if (!applicationId_.isEmpty()) {
        output.writeString(4, getApplicationId());
      }
      if (!sdkProvider_.isEmpty()) {
        output.writeString(5, getSdkProvider());
      }
      if (!sdkVersion_.isEmpty()) {
        output.writeString(6, getSdkVersion());
      }
      // Raw platform number written unless it equals PLATFORM_INVALID's number.
      if (platform_ != PlatformOuterClass.Platform.PLATFORM_INVALID.getNumber()) {
        output.writeEnum(7, platform_);
      }
      // Written whenever present, even if the nested message is empty.
      if (mediaTypes_ != null) {
        output.writeMessage(8, getMediaTypes());
      }
      // Each element becomes its own length-delimited record with tag 74, in list order; an empty
      // list writes nothing, and the reader appends the records back in the same order.
      for (int i = 0; i < providers_.size(); i++) {
        output.writeMessage(9, providers_.get(i));
      }
      if (waterfalls_ != null) {
        output.writeMessage(10, getWaterfalls());
      }
      if (realTimeBidding_ != null) {
        output.writeMessage(11, getRealTimeBidding());
      }
      if (crosspromo_ != null) {
        output.writeMessage(12, getCrosspromo());
      }
      if (sdkLoggingConfiguration_ != null) {
        // Field 13 is the last one written.
        output.writeMessage(13, getSdkLoggingConfiguration());
      }
    }

    /**
     * Same caching scheme as the request message: -1 means not computed, and a built message never
     * changes afterwards.
     */
    public int getSerializedSize() {
      int size = memoizedSerializedSize;
      if (size != -1) return size;

      size = 0;
      if (adsEnabled_ != false) {
        // A true boolean at field 1 costs 2 bytes.
        size += com.google.protobuf.CodedOutputStream
          .computeBoolSize(1, adsEnabled_);
      }
      if (testModeStatus_ != StatusOuterClass.Status.STATUS_INVALID.getNumber()) {
        size += com.google.protobuf.CodedOutputStream
          .computeEnumSize(2, testModeStatus_);
      }
      if (!publisherId_.isEmpty()) {
        size += com.google.protobuf.CodedOutputStream
          .computeStringSize(3, getPublisherId());
      }
      if (!applicationId_.isEmpty()) {
        size += com.google.protobuf.CodedOutputStream
          .computeStringSize(4, getApplicationId());
      }
      if (!sdkProvider_.isEmpty()) {
        size += com.google.protobuf.CodedOutputStream
          .computeStringSize(5, getSdkProvider());
      }
      if (!sdkVersion_.isEmpty()) {
        size += com.google.protobuf.CodedOutputStream
          .computeStringSize(6, getSdkVersion());
      }
      if (platform_ != PlatformOuterClass.Platform.PLATFORM_INVALID.getNumber()) {
        size += com.google.protobuf.CodedOutputStream
          .computeEnumSize(7, platform_);
      }
      if (mediaTypes_ != null) {
        size += com.google.protobuf.CodedOutputStream
          .computeMessageSize(8, getMediaTypes());
      }
      // Sums each element separately: two providers of 4 bytes each cost 2 × (1 + 1 + 4) = 12.
      for (int i = 0; i < providers_.size(); i++) {
        size += com.google.protobuf.CodedOutputStream
          .computeMessageSize(9, providers_.get(i));
      }
      if (waterfalls_ != null) {
        size += com.google.protobuf.CodedOutputStream
          .computeMessageSize(10, getWaterfalls());
      }
      if (realTimeBidding_ != null) {
        size += com.google.protobuf.CodedOutputStream
          .computeMessageSize(11, getRealTimeBidding());
      }
      if (crosspromo_ != null) {
        size += com.google.protobuf.CodedOutputStream
          .computeMessageSize(12, getCrosspromo());
      }
      if (sdkLoggingConfiguration_ != null) {
        size += com.google.protobuf.CodedOutputStream
          .computeMessageSize(13, getSdkLoggingConfiguration());
      }
      // Cached for later calls.
      memoizedSerializedSize = size;
      return size;
    }

    /**
     * Parses through the library using DEFAULT_INSTANCE as the prototype.
     */
    public static AdsConfigurationGetReply parseFrom(
        com.google.protobuf.ByteString data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static AdsConfigurationGetReply parseFrom(
        com.google.protobuf.ByteString data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    /**
     * The array must hold exactly one message.
     */
    public static AdsConfigurationGetReply parseFrom(byte[] data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static AdsConfigurationGetReply parseFrom(
        byte[] data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    /**
     * Reads to the end of the stream.
     */
    public static AdsConfigurationGetReply parseFrom(java.io.InputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static AdsConfigurationGetReply parseFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    /**
     * Length-prefixed form, for several messages in one stream; null at a clean end of stream.
     */
    public static AdsConfigurationGetReply parseDelimitedFrom(java.io.InputStream input)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static AdsConfigurationGetReply parseDelimitedFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static AdsConfigurationGetReply parseFrom(
        com.google.protobuf.CodedInputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static AdsConfigurationGetReply parseFrom(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }

    /**
     * Builder over a working instance created from the default.
     */
    public static Builder newBuilder() {
      return (Builder) DEFAULT_INSTANCE.toBuilder();
    }
    /**
     * Copies prototype's set fields, providers included, onto a fresh builder.
     */
    public static Builder newBuilder(AdsConfigurationGetReply prototype) {
      return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    /**
     * Protobuf type {@code cads.v1.AdsConfigurationGetReply}
     */
    public static final class Builder extends
        com.google.protobuf.GeneratedMessageLite.Builder<
          AdsConfigurationGetReply, Builder> implements
        AdsConfigurationGetReplyOrBuilder {
      /**
       * Same construction as the request builder: the library creates a working instance from
       * DEFAULT_INSTANCE.
       */
      private Builder() {
        super(DEFAULT_INSTANCE);
      }


      /**
       * <code>bool ads_enabled = 1;</code>
       */
      public boolean getAdsEnabled() {
        return instance.getAdsEnabled();
      }
      /**
       * <code>bool ads_enabled = 1;</code>
       */
      public Builder setAdsEnabled(boolean value) {
        copyOnWrite();
        // Stores the flag after copyOnWrite.
        instance.setAdsEnabled(value);
        return this;
      }
      /**
       * <code>bool ads_enabled = 1;</code>
       */
      public Builder clearAdsEnabled() {
        copyOnWrite();
        instance.clearAdsEnabled();
        return this;
      }

      public int getTestModeStatusValue() {
        return instance.getTestModeStatusValue();
      }
      public Builder setTestModeStatusValue(int value) {
        copyOnWrite();
        // Stores any int unchecked.
        instance.setTestModeStatusValue(value);
        return this;
      }
      public StatusOuterClass.Status getTestModeStatus() {
        return instance.getTestModeStatus();
      }
      public Builder setTestModeStatus(StatusOuterClass.Status value) {
        copyOnWrite();
        // Stores the constant's number; null throws.
        instance.setTestModeStatus(value);
        return this;
      }
      public Builder clearTestModeStatus() {
        copyOnWrite();
        instance.clearTestModeStatus();
        return this;
      }

      /**
       * <code>string publisher_id = 3;</code>
       */
      public String getPublisherId() {
        return instance.getPublisherId();
      }
      /**
       * <code>string publisher_id = 3;</code>
       */
      public com.google.protobuf.ByteString
          getPublisherIdBytes() {
        return instance.getPublisherIdBytes();
      }
      /**
       * <code>string publisher_id = 3;</code>
       */
      public Builder setPublisherId(
          String value) {
        copyOnWrite();
        // Delegates after the copy step.
        instance.setPublisherId(value);
        return this;
      }
      /**
       * <code>string publisher_id = 3;</code>
       */
      public Builder clearPublisherId() {
        copyOnWrite();
        instance.clearPublisherId();
        return this;
      }
      /**
       * <code>string publisher_id = 3;</code>
       */
      public Builder setPublisherIdBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setPublisherIdBytes(value);
        return this;
      }

      /**
       * <code>string application_id = 4;</code>
       */
      public String getApplicationId() {
        return instance.getApplicationId();
      }
      /**
       * <code>string application_id = 4;</code>
       */
      public com.google.protobuf.ByteString
          getApplicationIdBytes() {
        return instance.getApplicationIdBytes();
      }
      /**
       * <code>string application_id = 4;</code>
       */
      public Builder setApplicationId(
          String value) {
        copyOnWrite();
        // Null is refused in the private setter.
        instance.setApplicationId(value);
        return this;
      }
      /**
       * <code>string application_id = 4;</code>
       */
      public Builder clearApplicationId() {
        copyOnWrite();
        instance.clearApplicationId();
        return this;
      }
      /**
       * <code>string application_id = 4;</code>
       */
      public Builder setApplicationIdBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setApplicationIdBytes(value);
        return this;
      }

      /**
       * <code>string sdk_provider = 5;</code>
       */
      public String getSdkProvider() {
        return instance.getSdkProvider();
      }
      /**
       * <code>string sdk_provider = 5;</code>
       */
      public com.google.protobuf.ByteString
          getSdkProviderBytes() {
        return instance.getSdkProviderBytes();
      }
      /**
       * <code>string sdk_provider = 5;</code>
       */
      public Builder setSdkProvider(
          String value) {
        copyOnWrite();
        // Copy first, then store.
        instance.setSdkProvider(value);
        return this;
      }
      /**
       * <code>string sdk_provider = 5;</code>
       */
      public Builder clearSdkProvider() {
        copyOnWrite();
        instance.clearSdkProvider();
        return this;
      }
      /**
       * <code>string sdk_provider = 5;</code>
       */
      public Builder setSdkProviderBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setSdkProviderBytes(value);
        return this;
      }

      /**
       * <code>string sdk_version = 6;</code>
       */
      public String getSdkVersion() {
        return instance.getSdkVersion();
      }
      /**
       * <code>string sdk_version = 6;</code>
       */
      public com.google.protobuf.ByteString
          getSdkVersionBytes() {
        return instance.getSdkVersionBytes();
      }
      /**
       * <code>string sdk_version = 6;</code>
       */
      public Builder setSdkVersion(
          String value) {
        copyOnWrite();
        // Stores the text after copyOnWrite.
        instance.setSdkVersion(value);
        return this;
      }
      /**
       * <code>string sdk_version = 6;</code>
       */
      public Builder clearSdkVersion() {
        copyOnWrite();
        instance.clearSdkVersion();
        return this;
      }
      /**
       * <code>string sdk_version = 6;</code>
       */
      public Builder setSdkVersionBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setSdkVersionBytes(value);
        return this;
      }

      public int getPlatformValue() {
        return instance.getPlatformValue();
      }
      public Builder setPlatformValue(int value) {
        copyOnWrite();
        // Raw enum number stored unchecked.
        instance.setPlatformValue(value);
        return this;
      }
      public PlatformOuterClass.Platform getPlatform() {
        return instance.getPlatform();
      }
      public Builder setPlatform(PlatformOuterClass.Platform value) {
        copyOnWrite();
        instance.setPlatform(value);
        return this;
      }
      public Builder clearPlatform() {
        copyOnWrite();
        instance.clearPlatform();
        return this;
      }

      public boolean hasMediaTypes() {
        return instance.hasMediaTypes();
      }
      public MediaTypesOuterClass.MediaTypes getMediaTypes() {
        return instance.getMediaTypes();
      }
      public Builder setMediaTypes(MediaTypesOuterClass.MediaTypes value) {
        copyOnWrite();
        // Rejects null in the private setter.
        instance.setMediaTypes(value);
        return this;
        }
      public Builder setMediaTypes(
          MediaTypesOuterClass.MediaTypes.Builder builderForValue) {
        copyOnWrite();
        instance.setMediaTypes(builderForValue);
        return this;
      }
      public Builder mergeMediaTypes(MediaTypesOuterClass.MediaTypes value) {
        copyOnWrite();
        // Merges over any present MediaTypes.
        instance.mergeMediaTypes(value);
        return this;
      }
      public Builder clearMediaTypes() {  copyOnWrite();
        instance.clearMediaTypes();
        return this;
      }

      public java.util.List<ProviderOuterClass.Provider> getProvidersList() {
        // Wrapped as unmodifiable so callers cannot edit the list without going through
        // copyOnWrite.
        return java.util.Collections.unmodifiableList(
            instance.getProvidersList());
      }
      public int getProvidersCount() {
        return instance.getProvidersCount();
      }
      public ProviderOuterClass.Provider getProviders(int index) {
        // An out-of-range index throws from the list.
        return instance.getProviders(index);
      }
      public Builder setProviders(
          int index, ProviderOuterClass.Provider value) {
        copyOnWrite();
        // Copies if needed, then replaces the element at an existing index.
        instance.setProviders(index, value);
        return this;
      }
      public Builder setProviders(
          int index, ProviderOuterClass.Provider.Builder builderForValue) {
        copyOnWrite();
        instance.setProviders(index, builderForValue);
        return this;
      }
      public Builder addProviders(ProviderOuterClass.Provider value) {
        copyOnWrite();
        // Appends after the copy step; null is refused.
        instance.addProviders(value);
        return this;
      }
      public Builder addProviders(
          int index, ProviderOuterClass.Provider value) {
        copyOnWrite();
        // Inserts at index, shifting later elements.
        instance.addProviders(index, value);
        return this;
      }
      public Builder addProviders(
          ProviderOuterClass.Provider.Builder builderForValue) {
        copyOnWrite();
        instance.addProviders(builderForValue);
        return this;
      }
      public Builder addProviders(
          int index, ProviderOuterClass.Provider.Builder builderForValue) {
        copyOnWrite();
        instance.addProviders(index, builderForValue);
        return this;
      }
      public Builder addAllProviders(
          Iterable<? extends ProviderOuterClass.Provider> values) {
        copyOnWrite();
        // Appends all elements of values in order.
        instance.addAllProviders(values);
        return this;
      }
      public Builder clearProviders() {
        copyOnWrite();
        // Replaces the list with the shared empty one.
        instance.clearProviders();
        return this;
      }
      public Builder removeProviders(int index) {
        copyOnWrite();
        // Removes the element at index.
        instance.removeProviders(index);
        return this;
      }

      public boolean hasWaterfalls() {
        return instance.hasWaterfalls();
      }
      public WaterfallsOuterClass.Waterfalls getWaterfalls() {
        return instance.getWaterfalls();
      }
      public Builder setWaterfalls(WaterfallsOuterClass.Waterfalls value) {
        copyOnWrite();
        // Rejects null.
        instance.setWaterfalls(value);
        return this;
        }
      public Builder setWaterfalls(
          WaterfallsOuterClass.Waterfalls.Builder builderForValue) {
        copyOnWrite();
        instance.setWaterfalls(builderForValue);
        return this;
      }
      public Builder mergeWaterfalls(WaterfallsOuterClass.Waterfalls value) {
        copyOnWrite();
        // Merges over an existing Waterfalls when present.
        instance.mergeWaterfalls(value);
        return this;
      }
      public Builder clearWaterfalls() {  copyOnWrite();
        instance.clearWaterfalls();
        return this;
      }

      public boolean hasRealTimeBidding() {
        return instance.hasRealTimeBidding();
      }
      public RealTimeBiddingOuterClass.RealTimeBidding getRealTimeBidding() {
        return instance.getRealTimeBidding();
      }
      public Builder setRealTimeBidding(RealTimeBiddingOuterClass.RealTimeBidding value) {
        copyOnWrite();
        // Rejects null.
        instance.setRealTimeBidding(value);
        return this;
        }
      public Builder setRealTimeBidding(
          RealTimeBiddingOuterClass.RealTimeBidding.Builder builderForValue) {
        copyOnWrite();
        instance.setRealTimeBidding(builderForValue);
        return this;
      }
      public Builder mergeRealTimeBidding(RealTimeBiddingOuterClass.RealTimeBidding value) {
        copyOnWrite();
        // Merges over an existing value when present.
        instance.mergeRealTimeBidding(value);
        return this;
      }
      public Builder clearRealTimeBidding() {  copyOnWrite();
        instance.clearRealTimeBidding();
        return this;
      }

      public boolean hasCrosspromo() {
        return instance.hasCrosspromo();
      }
      public CrosspromoOuterClass.Crosspromo getCrosspromo() {
        return instance.getCrosspromo();
      }
      public Builder setCrosspromo(CrosspromoOuterClass.Crosspromo value) {
        copyOnWrite();
        // Rejects null.
        instance.setCrosspromo(value);
        return this;
        }
      public Builder setCrosspromo(
          CrosspromoOuterClass.Crosspromo.Builder builderForValue) {
        copyOnWrite();
        instance.setCrosspromo(builderForValue);
        return this;
      }
      public Builder mergeCrosspromo(CrosspromoOuterClass.Crosspromo value) {
        copyOnWrite();
        // Merges over an existing value when present.
        instance.mergeCrosspromo(value);
        return this;
      }
      public Builder clearCrosspromo() {  copyOnWrite();
        instance.clearCrosspromo();
        return this;
      }

      public boolean hasSdkLoggingConfiguration() {
        return instance.hasSdkLoggingConfiguration();
      }
      public SdkLoggingConfiguration.SDKLoggingConfiguration getSdkLoggingConfiguration() {
        return instance.getSdkLoggingConfiguration();
      }
      public Builder setSdkLoggingConfiguration(SdkLoggingConfiguration.SDKLoggingConfiguration value) {
        copyOnWrite();
        // Rejects null.
        instance.setSdkLoggingConfiguration(value);
        return this;
        }
      public Builder setSdkLoggingConfiguration(
          SdkLoggingConfiguration.SDKLoggingConfiguration.Builder builderForValue) {
        copyOnWrite();
        instance.setSdkLoggingConfiguration(builderForValue);
        return this;
      }
      public Builder mergeSdkLoggingConfiguration(SdkLoggingConfiguration.SDKLoggingConfiguration value) {
        copyOnWrite();
        // Merges over an existing value when present.
        instance.mergeSdkLoggingConfiguration(value);
        return this;
      }
      public Builder clearSdkLoggingConfiguration() {  copyOnWrite();
        // Clears presence of field 13.
        instance.clearSdkLoggingConfiguration();
        return this;
      }
    }
    /**
     * Same dispatch as the request message, with list freezing and presence-bit merging added for
     * this type.
     */
    protected final Object dynamicMethod(
        com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
        Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          // Fresh instance whose providers list is the shared immutable empty list.
          return new AdsConfigurationGetReply();
        }
        case IS_INITIALIZED: {
          // Non-null result means initialized; no fields are checked.
          return DEFAULT_INSTANCE;
        }
        case MAKE_IMMUTABLE: {
          // Freezes the providers list so a built message cannot be changed through
          // getProvidersList; a later builder change copies the list first.
          providers_.makeImmutable();
          return null;
        }
        case NEW_BUILDER: {
          return new Builder();
        }
        case VISIT: {
          Visitor visitor = (Visitor) arg0;
          AdsConfigurationGetReply other = (AdsConfigurationGetReply) arg1;
          // The boolean serves as its own presence flag: this true and other false stays true
          // under merge.
          adsEnabled_ = visitor.visitBoolean(
              adsEnabled_, adsEnabled_,
              other.adsEnabled_, other.adsEnabled_);
          // Nonzero counts as set; under merge, other's nonzero status replaces this one.
          testModeStatus_ = visitor.visitInt(
              testModeStatus_ != 0, testModeStatus_,
              other.testModeStatus_ != 0, other.testModeStatus_);
          publisherId_ = visitor.visitString(
              !publisherId_.isEmpty(), publisherId_,
              !other.publisherId_.isEmpty(), other.publisherId_);
          applicationId_ = visitor.visitString(
              !applicationId_.isEmpty(), applicationId_,
              !other.applicationId_.isEmpty(), other.applicationId_);
          sdkProvider_ = visitor.visitString(
              !sdkProvider_.isEmpty(), sdkProvider_,
              !other.sdkProvider_.isEmpty(), other.sdkProvider_);
          sdkVersion_ = visitor.visitString(
              !sdkVersion_.isEmpty(), sdkVersion_,
              !other.sdkVersion_.isEmpty(), other.sdkVersion_);
          platform_ = visitor.visitInt(
              platform_ != 0, platform_,
              other.platform_ != 0, other.platform_);
          // Nested messages are combined by the visitor when both are present.
          mediaTypes_ = (MediaTypesOuterClass.MediaTypes) visitor.visitMessage(mediaTypes_, other.mediaTypes_);
          // Under merge, other's elements are appended after this list's: 2 elements plus 3 give
          // 5, in that order.
          providers_= visitor.visitList(providers_, other.providers_);
          waterfalls_ = (WaterfallsOuterClass.Waterfalls) visitor.visitMessage(waterfalls_, other.waterfalls_);
          realTimeBidding_ = (RealTimeBiddingOuterClass.RealTimeBidding) visitor.visitMessage(realTimeBidding_, other.realTimeBidding_);
          crosspromo_ = (CrosspromoOuterClass.Crosspromo) visitor.visitMessage(crosspromo_, other.crosspromo_);
          sdkLoggingConfiguration_ = (SdkLoggingConfiguration.SDKLoggingConfiguration) visitor.visitMessage(sdkLoggingConfiguration_, other.sdkLoggingConfiguration_);
          if (visitor == com.google.protobuf.GeneratedMessageLite.MergeFromVisitor
              .INSTANCE) {
            // Presence bits from other are added only when merging, not when comparing.
            bitField0_ |= other.bitField0_;
          }
          return this;
        }
        case MERGE_FROM_STREAM: {
          com.google.protobuf.CodedInputStream input =
              (com.google.protobuf.CodedInputStream) arg0;
          com.google.protobuf.ExtensionRegistryLite extensionRegistry =
              (com.google.protobuf.ExtensionRegistryLite) arg1;
          try {
            boolean done = false;
            while (!done) {
              // Zero marks end of input.
              int tag = input.readTag();
              switch (tag) {
                case 0:
                  done = true;
                  break;
                default: {
                  // Unknown fields are skipped and dropped; a false result stops reading.
                  if (!input.skipField(tag)) {
                    done = true;
                  }
                  break;
                }
                case 8: {

                  // Tag 8 is field 1; the last occurrence wins.
                  adsEnabled_ = input.readBool();
                  break;
                }
                case 16: {
                  int rawValue = input.readEnum();

                  // Tag 16 is field 2; the raw number is kept, even if unknown.
                  testModeStatus_ = rawValue;
                  break;
                }
                case 26: {
                  String s = input.readStringRequireUtf8();

                  // Tag 26 is field 3 here.
                  publisherId_ = s;
                  break;
                }
                case 34: {
                  String s = input.readStringRequireUtf8();

                  applicationId_ = s;
                  break;
                }
                case 42: {
                  String s = input.readStringRequireUtf8();

                  sdkProvider_ = s;
                  break;
                }
                case 50: {
                  String s = input.readStringRequireUtf8();

                  sdkVersion_ = s;
                  break;
                }
                case 56: {
                  int rawValue = input.readEnum();

                  // Tag 56 is field 7.
                  platform_ = rawValue;
                  break;
                }
                case 66: {
                  // Tag 66: a repeated MediaTypes is merged over the earlier one.
                  MediaTypesOuterClass.MediaTypes.Builder subBuilder = null;
                  if (mediaTypes_ != null) {
                    subBuilder = mediaTypes_.toBuilder();
                  }
                  mediaTypes_ = input.readMessage(MediaTypesOuterClass.MediaTypes.parser(), extensionRegistry);
                  if (subBuilder != null) {
                    subBuilder.mergeFrom(mediaTypes_);
                    mediaTypes_ = subBuilder.buildPartial();
                  }

                  break;
                }
                case 74: {
                  // The list may be the shared immutable one, so it is copied before the first
                  // append.
                  if (!providers_.isModifiable()) {
                    providers_ =
                        com.google.protobuf.GeneratedMessageLite.mutableCopy(providers_);
                  }
                  // Each occurrence of tag 74 appends one element; providers are never merged with
                  // each other.
                  providers_.add(
                      input.readMessage(ProviderOuterClass.Provider.parser(), extensionRegistry));
                  break;
                }
                case 82: {
                  // Tag 82: repeats merge into the earlier Waterfalls.
                  WaterfallsOuterClass.Waterfalls.Builder subBuilder = null;
                  if (waterfalls_ != null) {
                    subBuilder = waterfalls_.toBuilder();
                  }
                  waterfalls_ = input.readMessage(WaterfallsOuterClass.Waterfalls.parser(), extensionRegistry);
                  if (subBuilder != null) {
                    subBuilder.mergeFrom(waterfalls_);
                    waterfalls_ = subBuilder.buildPartial();
                  }

                  break;
                }
                case 90: {
                  // Tag 90: repeats merge into the earlier value.
                  RealTimeBiddingOuterClass.RealTimeBidding.Builder subBuilder = null;
                  if (realTimeBidding_ != null) {
                    subBuilder = realTimeBidding_.toBuilder();
                  }
                  realTimeBidding_ = input.readMessage(RealTimeBiddingOuterClass.RealTimeBidding.parser(), extensionRegistry);
                  if (subBuilder != null) {
                    subBuilder.mergeFrom(realTimeBidding_);
                    realTimeBidding_ = subBuilder.buildPartial();
                  }

                  break;
                }
                case 98: {
                  // Tag 98: repeats merge into the earlier value.
                  CrosspromoOuterClass.Crosspromo.Builder subBuilder = null;
                  if (crosspromo_ != null) {
                    subBuilder = crosspromo_.toBuilder();
                  }
                  crosspromo_ = input.readMessage(CrosspromoOuterClass.Crosspromo.parser(), extensionRegistry);
                  if (subBuilder != null) {
                    subBuilder.mergeFrom(crosspromo_);
                    crosspromo_ = subBuilder.buildPartial();
                  }

                  break;
                }
                case 106: {
                  // Tag 106: repeats merge into the earlier value.
                  SdkLoggingConfiguration.SDKLoggingConfiguration.Builder subBuilder = null;
                  if (sdkLoggingConfiguration_ != null) {
                    subBuilder = sdkLoggingConfiguration_.toBuilder();
                  }
                  sdkLoggingConfiguration_ = input.readMessage(SdkLoggingConfiguration.SDKLoggingConfiguration.parser(), extensionRegistry);
                  if (subBuilder != null) {
                    subBuilder.mergeFrom(sdkLoggingConfiguration_);
                    sdkLoggingConfiguration_ = subBuilder.buildPartial();
                  }

                  break;
                }
              }
            }
          } catch (com.google.protobuf.InvalidProtocolBufferException e) {
            // Wrapped because dynamicMethod declares no checked exceptions; the partly filled
            // instance travels with the exception.
            throw new RuntimeException(e.setUnfinishedMessage(this));
          } catch (java.io.IOException e) {
            // IO failures are converted to InvalidProtocolBufferException first.
            throw new RuntimeException(
                new com.google.protobuf.InvalidProtocolBufferException(
                    e.getMessage()).setUnfinishedMessage(this));
          }
          // falls through to return DEFAULT_INSTANCE
        }
        case GET_DEFAULT_INSTANCE: {
          // Also returned after a successful stream read; the data stays in this instance.
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          // Lazy parser creation with double-checked locking on a volatile field.
          if (PARSER == null) {    synchronized (AdsConfigurationGetReply.class) {
              if (PARSER == null) {
                PARSER = new DefaultInstanceBasedParser(DEFAULT_INSTANCE);
              }
            }
          }
          return PARSER;
        }
      }
      // Reached for any unhandled MethodToInvoke value.
      throw new UnsupportedOperationException();
    }


    /**
     * Frozen empty reply; FixedAdsConfigurationSetMsg returns it for an absent configuration.
     */
    private static final AdsConfigurationGetReply DEFAULT_INSTANCE;
    static {
      DEFAULT_INSTANCE = new AdsConfigurationGetReply();
      // makeImmutable also freezes the providers list through the MAKE_IMMUTABLE case.
      DEFAULT_INSTANCE.makeImmutable();
    }

    /**
     * Same object on every call, compared by identity in the merge helpers.
     */
    public static AdsConfigurationGetReply getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    /**
     * volatile for the double-checked creation in GET_PARSER.
     */
    private static volatile com.google.protobuf.Parser<AdsConfigurationGetReply> PARSER;

    public static com.google.protobuf.Parser<AdsConfigurationGetReply> parser() {
      // Reaches the shared lazily created parser through GET_PARSER.
      return DEFAULT_INSTANCE.getParserForType();
    }
  }

  /**
   * Read view of FixedAdsConfigurationSetMsg: platform, publisher id, device id and a whole nested
   * reply.
   */
  public interface FixedAdsConfigurationSetMsgOrBuilder extends
      com.google.protobuf.MessageLiteOrBuilder {

    int getPlatformValue();
    PlatformOuterClass.Platform getPlatform();

    /**
     * <code>string publisher_id = 2;</code>
     */
    String getPublisherId();
    /**
     * <code>string publisher_id = 2;</code>
     */
    com.google.protobuf.ByteString
        getPublisherIdBytes();

    boolean hasDeviceId();
    DeviceID getDeviceId();

    /**
     * <code>.cads.v1.AdsConfigurationGetReply configuration = 4;</code>
     */
    boolean hasConfiguration();
    /**
     * <code>.cads.v1.AdsConfigurationGetReply configuration = 4;</code>
     */
    AdsConfigurationGetReply getConfiguration();
  }
  /**
   * Protobuf type {@code cads.v1.FixedAdsConfigurationSetMsg}
   */
  public  static final class FixedAdsConfigurationSetMsg extends
      com.google.protobuf.GeneratedMessageLite<
          FixedAdsConfigurationSetMsg, FixedAdsConfigurationSetMsg.Builder> implements
      FixedAdsConfigurationSetMsgOrBuilder {
    /**
     * Only platform and publisher id need starting values; device id and configuration stay null,
     * meaning absent.
     */
    private FixedAdsConfigurationSetMsg() {
      platform_ = 0;
      publisherId_ = "";
    }

    public int getPlatformValue() {
      // Raw stored number.
      return platform_;
    }
    public PlatformOuterClass.Platform getPlatform() {
      // Unknown numbers become UNRECOGNIZED.
      PlatformOuterClass.Platform result = PlatformOuterClass.Platform.forNumber(platform_);
      return result == null ? PlatformOuterClass.Platform.UNRECOGNIZED : result;
    }
    private void setPlatformValue(int value) {
      // Stores any int unchecked.
      platform_ = value;
    }
    private void setPlatform(PlatformOuterClass.Platform value) {
      if (value == null) { throw new NullPointerException(); }
      // Stores the constant's number; null is refused.
      platform_ = value.getNumber();
    }
    private void clearPlatform() {
      // Resets to 0, unset under merge.
      platform_ = 0;
    }

    /**
     * Field 1 as a varint: tag 8.
     */
    public static final int PLATFORM_FIELD_NUMBER = 1;
    private int platform_;

    /**
     * <code>string publisher_id = 2;</code>
     */
    public String getPublisherId() {
      // Returns the stored text.
      return publisherId_;
    }
    /**
     * <code>string publisher_id = 2;</code>
     */
    public com.google.protobuf.ByteString
        getPublisherIdBytes() {
      // Fresh UTF-8 bytes per call.
      return com.google.protobuf.ByteString.copyFromUtf8(publisherId_);
    }
    /**
     * <code>string publisher_id = 2;</code>
     */
    private void setPublisherId(
        String value) {
      // Null is refused.
      if (value == null) { throw new NullPointerException(); }
      publisherId_ = value;
    }
    /**
     * <code>string publisher_id = 2;</code>
     */
    private void clearPublisherId() {
      // Cleared to the empty default.
      publisherId_ = getDefaultInstance().getPublisherId();
    }
    /**
     * <code>string publisher_id = 2;</code>
     */
    private void setPublisherIdBytes(
        com.google.protobuf.ByteString value) {
      if (value == null) { throw new NullPointerException(); }
      checkByteStringIsUtf8(value);
      // Decoded after the UTF-8 check.
      publisherId_ = value.toStringUtf8();
    }

    /**
     * Field 2 length-delimited: tag 18.
     */
    public static final int PUBLISHER_ID_FIELD_NUMBER = 2;
    private String publisherId_;

    public boolean hasDeviceId() {
      // Non-null means present.
      return deviceId_ != null;
    }
    public DeviceID getDeviceId() {
      // Default DeviceID returned when absent.
      return deviceId_ == null ? DeviceID.getDefaultInstance() : deviceId_;
    }
    private void setDeviceId(DeviceID value) {
      // Null is refused.
      if (value == null) {
        throw new NullPointerException();
      }
      deviceId_ = value;

    }
    private void setDeviceId(
        DeviceID.Builder builderForValue) {
      // Built at call time.
      deviceId_ = builderForValue.build();

    }
    private void mergeDeviceId(DeviceID value) {
      // Replace when absent or holding the shared default object.
      if (deviceId_ != null &&
          deviceId_ != DeviceID.getDefaultInstance()) {
        // Merge over a copy otherwise.
        deviceId_ =
            DeviceID.newBuilder(deviceId_).mergeFrom(value).buildPartial();
      } else {
        deviceId_ = value;
      }

    }
    /**
     * Clears presence of field 3.
     */
    private void clearDeviceId() {  deviceId_ = null;

    }

    /**
     * Field 3 length-delimited: tag 26.
     */
    public static final int DEVICE_ID_FIELD_NUMBER = 3;
    private DeviceID deviceId_;

    /**
     * <code>.cads.v1.AdsConfigurationGetReply configuration = 4;</code>
     */
    public boolean hasConfiguration() {
      // True even when the nested reply has no fields set, as long as one was set or parsed.
      return configuration_ != null;
    }
    /**
     * <code>.cads.v1.AdsConfigurationGetReply configuration = 4;</code>
     */
    public AdsConfigurationGetReply getConfiguration() {
      // An absent configuration reads as the frozen empty reply, with no providers and every flag
      // false.
      return configuration_ == null ? AdsConfigurationGetReply.getDefaultInstance() : configuration_;
    }
    /**
     * <code>.cads.v1.AdsConfigurationGetReply configuration = 4;</code>
     */
    private void setConfiguration(AdsConfigurationGetReply value) {
      // Null is refused; clearConfiguration removes the value instead.
      if (value == null) {
        throw new NullPointerException();
      }
      configuration_ = value;

    }
    /**
     * <code>.cads.v1.AdsConfigurationGetReply configuration = 4;</code>
     */
    private void setConfiguration(
        AdsConfigurationGetReply.Builder builderForValue) {
      // The reply builder is built now; later edits to it are not seen.
      configuration_ = builderForValue.build();

    }
    /**
     * <code>.cads.v1.AdsConfigurationGetReply configuration = 4;</code>
     */
    private void mergeConfiguration(AdsConfigurationGetReply value) {
      // Replace when absent or holding the shared default reply.
      if (configuration_ != null &&
          configuration_ != AdsConfigurationGetReply.getDefaultInstance()) {
        // Otherwise value is merged over a copy of the stored reply: set scalars in value win,
        // nested messages combine, and providers lists are appended, so 2 stored plus 3 incoming
        // give 5.
        configuration_ =
            AdsConfigurationGetReply.newBuilder(configuration_).mergeFrom(value).buildPartial();
      } else {
        // Takes value directly.
        configuration_ = value;
      }

    }
    /**
     * <code>.cads.v1.AdsConfigurationGetReply configuration = 4;</code>
     */
    private void clearConfiguration() {  configuration_ = null;

    }

    /**
     * Field 4 length-delimited: tag 34.
     */
    public static final int CONFIGURATION_FIELD_NUMBER = 4;
    private AdsConfigurationGetReply configuration_;

    /**
     * Writes fields 1 to 4 in order, skipping unset ones.
     */
    public void writeTo(com.google.protobuf.CodedOutputStream output)
                        throws java.io.IOException {
      if (platform_ != PlatformOuterClass.Platform.PLATFORM_INVALID.getNumber()) {
        output.writeEnum(1, platform_);
      }
      if (!publisherId_.isEmpty()) {
        output.writeString(2, getPublisherId());
      }
      if (deviceId_ != null) {
        output.writeMessage(3, getDeviceId());
      }
      if (configuration_ != null) {
        // The nested reply is written with a length prefix taken from its own cached
        // getSerializedSize.
        output.writeMessage(4, getConfiguration());
      }
    }

    /**
     * Cached size, -1 meaning not computed.
     */
    public int getSerializedSize() {
      int size = memoizedSerializedSize;
      if (size != -1) return size;

      size = 0;
      if (platform_ != PlatformOuterClass.Platform.PLATFORM_INVALID.getNumber()) {
        size += com.google.protobuf.CodedOutputStream
          .computeEnumSize(1, platform_);
      }
      if (!publisherId_.isEmpty()) {
        size += com.google.protobuf.CodedOutputStream
          .computeStringSize(2, getPublisherId());
      }
      if (deviceId_ != null) {
        size += com.google.protobuf.CodedOutputStream
          .computeMessageSize(3, getDeviceId());
      }
      if (configuration_ != null) {
        // Costs the tag, the length varint and the whole nested reply's size.
        size += com.google.protobuf.CodedOutputStream
          .computeMessageSize(4, getConfiguration());
      }
      // Stored for later calls.
      memoizedSerializedSize = size;
      return size;
    }

    /**
     * Parses via the library with DEFAULT_INSTANCE as prototype.
     */
    public static FixedAdsConfigurationSetMsg parseFrom(
        com.google.protobuf.ByteString data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static FixedAdsConfigurationSetMsg parseFrom(
        com.google.protobuf.ByteString data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static FixedAdsConfigurationSetMsg parseFrom(byte[] data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static FixedAdsConfigurationSetMsg parseFrom(
        byte[] data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static FixedAdsConfigurationSetMsg parseFrom(java.io.InputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static FixedAdsConfigurationSetMsg parseFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    /**
     * Length-prefixed form; null at a clean end of stream.
     */
    public static FixedAdsConfigurationSetMsg parseDelimitedFrom(java.io.InputStream input)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static FixedAdsConfigurationSetMsg parseDelimitedFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static FixedAdsConfigurationSetMsg parseFrom(
        com.google.protobuf.CodedInputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static FixedAdsConfigurationSetMsg parseFrom(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }

    /**
     * Builder over a working instance created from the default.
     */
    public static Builder newBuilder() {
      return (Builder) DEFAULT_INSTANCE.toBuilder();
    }
    /**
     * Copies prototype's set fields, including the nested reply.
     */
    public static Builder newBuilder(FixedAdsConfigurationSetMsg prototype) {
      return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    /**
     * Protobuf type {@code cads.v1.FixedAdsConfigurationSetMsg}
     */
    public static final class Builder extends
        com.google.protobuf.GeneratedMessageLite.Builder<
          FixedAdsConfigurationSetMsg, Builder> implements
        FixedAdsConfigurationSetMsgOrBuilder {
      /**
       * The library creates the working instance from DEFAULT_INSTANCE.
       */
      private Builder() {
        super(DEFAULT_INSTANCE);
      }


      public int getPlatformValue() {
        return instance.getPlatformValue();
      }
      public Builder setPlatformValue(int value) {
        // Stores any int unchecked.
        copyOnWrite();
        instance.setPlatformValue(value);
        return this;
      }
      public PlatformOuterClass.Platform getPlatform() {
        return instance.getPlatform();
      }
      public Builder setPlatform(PlatformOuterClass.Platform value) {
        copyOnWrite();
        instance.setPlatform(value);
        return this;
      }
      public Builder clearPlatform() {
        copyOnWrite();
        instance.clearPlatform();
        return this;
      }

      /**
       * <code>string publisher_id = 2;</code>
       */
      public String getPublisherId() {
        return instance.getPublisherId();
      }
      /**
       * <code>string publisher_id = 2;</code>
       */
      public com.google.protobuf.ByteString
          getPublisherIdBytes() {
        return instance.getPublisherIdBytes();
      }
      /**
       * <code>string publisher_id = 2;</code>
       */
      public Builder setPublisherId(
          String value) {
        copyOnWrite();
        // Copy, then store after the null check.
        instance.setPublisherId(value);
        return this;
      }
      /**
       * <code>string publisher_id = 2;</code>
       */
      public Builder clearPublisherId() {
        copyOnWrite();
        instance.clearPublisherId();
        return this;
      }
      /**
       * <code>string publisher_id = 2;</code>
       */
      public Builder setPublisherIdBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setPublisherIdBytes(value);
        return this;
      }

      public boolean hasDeviceId() {
        return instance.hasDeviceId();
      }
      public DeviceID getDeviceId() {
        return instance.getDeviceId();
      }
      public Builder setDeviceId(DeviceID value) {
        copyOnWrite();
        // Rejects null.
        instance.setDeviceId(value);
        return this;
        }
      public Builder setDeviceId(
          DeviceID.Builder builderForValue) {
        copyOnWrite();
        instance.setDeviceId(builderForValue);
        return this;
      }
      public Builder mergeDeviceId(DeviceID value) {
        copyOnWrite();
        // Merges over any present DeviceID.
        instance.mergeDeviceId(value);
        return this;
      }
      public Builder clearDeviceId() {  copyOnWrite();
        instance.clearDeviceId();
        return this;
      }

      /**
       * <code>.cads.v1.AdsConfigurationGetReply configuration = 4;</code>
       */
      public boolean hasConfiguration() {
        return instance.hasConfiguration();
      }
      /**
       * <code>.cads.v1.AdsConfigurationGetReply configuration = 4;</code>
       */
      public AdsConfigurationGetReply getConfiguration() {
        return instance.getConfiguration();
      }
      /**
       * <code>.cads.v1.AdsConfigurationGetReply configuration = 4;</code>
       */
      public Builder setConfiguration(AdsConfigurationGetReply value) {
        copyOnWrite();
        // Rejects null.
        instance.setConfiguration(value);
        return this;
        }
      /**
       * <code>.cads.v1.AdsConfigurationGetReply configuration = 4;</code>
       */
      public Builder setConfiguration(
          AdsConfigurationGetReply.Builder builderForValue) {
        copyOnWrite();
        // Builds the reply builder now.
        instance.setConfiguration(builderForValue);
        return this;
      }
      /**
       * <code>.cads.v1.AdsConfigurationGetReply configuration = 4;</code>
       */
      public Builder mergeConfiguration(AdsConfigurationGetReply value) {
        copyOnWrite();
        // Merges over the stored reply, appending providers.
        instance.mergeConfiguration(value);
        return this;
      }
      /**
       * <code>.cads.v1.AdsConfigurationGetReply configuration = 4;</code>
       */
      public Builder clearConfiguration() {  copyOnWrite();
        // Makes hasConfiguration false.
        instance.clearConfiguration();
        return this;
      }
    }
    /**
     * Same dispatch as the other message types.
     */
    protected final Object dynamicMethod(
        com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
        Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          return new FixedAdsConfigurationSetMsg();
        }
        case IS_INITIALIZED: {
          return DEFAULT_INSTANCE;
        }
        case MAKE_IMMUTABLE: {
          // No list at this level; the nested reply was frozen when it was built.
          return null;
        }
        case NEW_BUILDER: {
          return new Builder();
        }
        case VISIT: {
          Visitor visitor = (Visitor) arg0;
          FixedAdsConfigurationSetMsg other = (FixedAdsConfigurationSetMsg) arg1;
          // Nonzero platform in other replaces this one under merge.
          platform_ = visitor.visitInt(
              platform_ != 0, platform_,
              other.platform_ != 0, other.platform_);
          publisherId_ = visitor.visitString(
              !publisherId_.isEmpty(), publisherId_,
              !other.publisherId_.isEmpty(), other.publisherId_);
          deviceId_ = (DeviceID) visitor.visitMessage(deviceId_, other.deviceId_);
          // Under merge, the two replies combine when both are present.
          configuration_ = (AdsConfigurationGetReply) visitor.visitMessage(configuration_, other.configuration_);
          // No presence bits here, so no extra merge step.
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
          try {
            boolean done = false;
            while (!done) {
              // Zero ends input.
              int tag = input.readTag();
              switch (tag) {
                case 0:
                  done = true;
                  break;
                default: {
                  // Unknown fields are dropped; a false result stops reading.
                  if (!input.skipField(tag)) {
                    done = true;
                  }
                  break;
                }
                case 8: {
                  // Tag 8 is field 1; the raw number is kept.
                  int rawValue = input.readEnum();

                  platform_ = rawValue;
                  break;
                }
                case 18: {
                  // Tag 18 is field 2.
                  String s = input.readStringRequireUtf8();

                  publisherId_ = s;
                  break;
                }
                case 26: {
                  // Tag 26: a repeated DeviceID merges over the earlier one.
                  DeviceID.Builder subBuilder = null;
                  if (deviceId_ != null) {
                    subBuilder = deviceId_.toBuilder();
                  }
                  deviceId_ = input.readMessage(DeviceID.parser(), extensionRegistry);
                  if (subBuilder != null) {
                    subBuilder.mergeFrom(deviceId_);
                    deviceId_ = subBuilder.buildPartial();
                  }

                  break;
                }
                case 34: {
                  // Tag 34: a repeated configuration merges over the earlier one, so providers
                  // from both occurrences end up in one list.
                  AdsConfigurationGetReply.Builder subBuilder = null;
                  if (configuration_ != null) {
                    subBuilder = configuration_.toBuilder();
                  }
                  // Reads the length-prefixed reply with its own parser.
                  configuration_ = input.readMessage(AdsConfigurationGetReply.parser(), extensionRegistry);
                  if (subBuilder != null) {
                    // Merges the newly read reply over the earlier occurrence.
                    subBuilder.mergeFrom(configuration_);
                    configuration_ = subBuilder.buildPartial();
                  }

                  break;
                }
              }
            }
          } catch (com.google.protobuf.InvalidProtocolBufferException e) {
            // Wrapped because dynamicMethod declares no checked exceptions.
            throw new RuntimeException(e.setUnfinishedMessage(this));
          } catch (java.io.IOException e) {
            // IO failures are converted to InvalidProtocolBufferException first.
            throw new RuntimeException(
                new com.google.protobuf.InvalidProtocolBufferException(
                    e.getMessage()).setUnfinishedMessage(this));
          }
          // falls through to return DEFAULT_INSTANCE
        }
        case GET_DEFAULT_INSTANCE: {
          // Also returned after a successful read; data stays in this instance.
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          // Lazy parser creation with double-checked locking.
          if (PARSER == null) {    synchronized (FixedAdsConfigurationSetMsg.class) {
              if (PARSER == null) {
                PARSER = new DefaultInstanceBasedParser(DEFAULT_INSTANCE);
              }
            }
          }
          return PARSER;
        }
      }
      // Reached for unhandled MethodToInvoke values.
      throw new UnsupportedOperationException();
    }


    /**
     * Frozen empty instance used as prototype and default.
     */
    private static final FixedAdsConfigurationSetMsg DEFAULT_INSTANCE;
    static {
      DEFAULT_INSTANCE = new FixedAdsConfigurationSetMsg();
      // Frozen at class initialization.
      DEFAULT_INSTANCE.makeImmutable();
    }

    public static FixedAdsConfigurationSetMsg getDefaultInstance() {
      // Same object each call.
      return DEFAULT_INSTANCE;
    }

    /**
     * volatile for safe publication in GET_PARSER.
     */
    private static volatile com.google.protobuf.Parser<FixedAdsConfigurationSetMsg> PARSER;

    public static com.google.protobuf.Parser<FixedAdsConfigurationSetMsg> parser() {
      // Reaches the shared parser.
      return DEFAULT_INSTANCE.getParserForType();
    }
  }

  /**
   * Read view of FixedAdsConfigurationIDMsg. Its fields 1 to 3 have the same numbers and wire
   * types as FixedAdsConfigurationSetMsg, so its bytes parse as that message with no
   * configuration, and that message's bytes parse as this one with field 4 skipped.
   */
  public interface FixedAdsConfigurationIDMsgOrBuilder extends
      com.google.protobuf.MessageLiteOrBuilder {

    int getPlatformValue();
    PlatformOuterClass.Platform getPlatform();

    /**
     * <code>string publisher_id = 2;</code>
     */
    String getPublisherId();
    /**
     * <code>string publisher_id = 2;</code>
     */
    com.google.protobuf.ByteString
        getPublisherIdBytes();

    boolean hasDeviceId();
    DeviceID getDeviceId();
  }
  /**
   * Protobuf type {@code cads.v1.FixedAdsConfigurationIDMsg}
   */
  public  static final class FixedAdsConfigurationIDMsg extends
      com.google.protobuf.GeneratedMessageLite<
          FixedAdsConfigurationIDMsg, FixedAdsConfigurationIDMsg.Builder> implements
      FixedAdsConfigurationIDMsgOrBuilder {
    /**
     * Device id stays null, meaning absent.
     */
    private FixedAdsConfigurationIDMsg() {
      platform_ = 0;
      publisherId_ = "";
    }

    public int getPlatformValue() {
      // Raw stored number.
      return platform_;
    }
    public PlatformOuterClass.Platform getPlatform() {
      // Unknown numbers become UNRECOGNIZED.
      PlatformOuterClass.Platform result = PlatformOuterClass.Platform.forNumber(platform_);
      return result == null ? PlatformOuterClass.Platform.UNRECOGNIZED : result;
    }
    private void setPlatformValue(int value) {
      // Stores any int unchecked.
      platform_ = value;
    }
    private void setPlatform(PlatformOuterClass.Platform value) {
      if (value == null) { throw new NullPointerException(); }
      // Stores the constant's number; null is refused.
      platform_ = value.getNumber();
    }
    private void clearPlatform() {
      // Resets to 0, unset under merge.
      platform_ = 0;
    }

    /**
     * Field 1 as a varint: tag 8.
     */
    public static final int PLATFORM_FIELD_NUMBER = 1;
    private int platform_;

    /**
     * <code>string publisher_id = 2;</code>
     */
    public String getPublisherId() {
      // Returns the stored text.
      return publisherId_;
    }
    /**
     * <code>string publisher_id = 2;</code>
     */
    public com.google.protobuf.ByteString
        getPublisherIdBytes() {
      // Fresh UTF-8 bytes per call.
      return com.google.protobuf.ByteString.copyFromUtf8(publisherId_);
    }
    /**
     * <code>string publisher_id = 2;</code>
     */
    private void setPublisherId(
        String value) {
      // Null is refused.
      if (value == null) { throw new NullPointerException(); }
      publisherId_ = value;
    }
    /**
     * <code>string publisher_id = 2;</code>
     */
    private void clearPublisherId() {
      // Cleared to the empty default.
      publisherId_ = getDefaultInstance().getPublisherId();
    }
    /**
     * <code>string publisher_id = 2;</code>
     */
    private void setPublisherIdBytes(
        com.google.protobuf.ByteString value) {
      if (value == null) { throw new NullPointerException(); }
      checkByteStringIsUtf8(value);
      // Decoded after the UTF-8 check.
      publisherId_ = value.toStringUtf8();
    }

    /**
     * Field 2 length-delimited: tag 18.
     */
    public static final int PUBLISHER_ID_FIELD_NUMBER = 2;
    private String publisherId_;

    public boolean hasDeviceId() {
      // Non-null means present.
      return deviceId_ != null;
    }
    public DeviceID getDeviceId() {
      // Default DeviceID when absent.
      return deviceId_ == null ? DeviceID.getDefaultInstance() : deviceId_;
    }
    private void setDeviceId(DeviceID value) {
      // Null is refused.
      if (value == null) {
        throw new NullPointerException();
      }
      deviceId_ = value;

    }
    private void setDeviceId(
        DeviceID.Builder builderForValue) {
      // Built at call time.
      deviceId_ = builderForValue.build();

    }
    private void mergeDeviceId(DeviceID value) {
      // Replace when absent or holding the shared default object.
      if (deviceId_ != null &&
          deviceId_ != DeviceID.getDefaultInstance()) {
        // Merge over a copy otherwise.
        deviceId_ =
            DeviceID.newBuilder(deviceId_).mergeFrom(value).buildPartial();
      } else {
        deviceId_ = value;
      }

    }
    /**
     * Clears presence of field 3.
     */
    private void clearDeviceId() {  deviceId_ = null;

    }

    /**
     * Field 3 length-delimited: tag 26.
     */
    public static final int DEVICE_ID_FIELD_NUMBER = 3;
    private DeviceID deviceId_;

    /**
     * Writes fields 1 to 3 in order, skipping unset ones.
     */
    public void writeTo(com.google.protobuf.CodedOutputStream output)
                        throws java.io.IOException {
      if (platform_ != PlatformOuterClass.Platform.PLATFORM_INVALID.getNumber()) {
        output.writeEnum(1, platform_);
      }
      if (!publisherId_.isEmpty()) {
        output.writeString(2, getPublisherId());
      }
      if (deviceId_ != null) {
        output.writeMessage(3, getDeviceId());
      }
    }

    /**
     * Cached size, computed under the same conditions as writeTo.
     */
    public int getSerializedSize() {
      int size = memoizedSerializedSize;
      if (size != -1) return size;

      size = 0;
      if (platform_ != PlatformOuterClass.Platform.PLATFORM_INVALID.getNumber()) {
        size += com.google.protobuf.CodedOutputStream
          .computeEnumSize(1, platform_);
      }
      if (!publisherId_.isEmpty()) {
        size += com.google.protobuf.CodedOutputStream
          .computeStringSize(2, getPublisherId());
      }
      if (deviceId_ != null) {
        size += com.google.protobuf.CodedOutputStream
          .computeMessageSize(3, getDeviceId());
      }
      // Stored for later calls.
      memoizedSerializedSize = size;
      return size;
    }

    /**
     * Parses via the library with DEFAULT_INSTANCE as prototype.
     */
    public static FixedAdsConfigurationIDMsg parseFrom(
        com.google.protobuf.ByteString data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static FixedAdsConfigurationIDMsg parseFrom(
        com.google.protobuf.ByteString data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static FixedAdsConfigurationIDMsg parseFrom(byte[] data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static FixedAdsConfigurationIDMsg parseFrom(
        byte[] data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static FixedAdsConfigurationIDMsg parseFrom(java.io.InputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static FixedAdsConfigurationIDMsg parseFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    /**
     * Length-prefixed form; null at a clean end of stream.
     */
    public static FixedAdsConfigurationIDMsg parseDelimitedFrom(java.io.InputStream input)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static FixedAdsConfigurationIDMsg parseDelimitedFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static FixedAdsConfigurationIDMsg parseFrom(
        com.google.protobuf.CodedInputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static FixedAdsConfigurationIDMsg parseFrom(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }

    /**
     * Builder over a working instance created from the default.
     */
    public static Builder newBuilder() {
      return (Builder) DEFAULT_INSTANCE.toBuilder();
    }
    /**
     * Copies prototype's set fields.
     */
    public static Builder newBuilder(FixedAdsConfigurationIDMsg prototype) {
      return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    /**
     * Protobuf type {@code cads.v1.FixedAdsConfigurationIDMsg}
     */
    public static final class Builder extends
        com.google.protobuf.GeneratedMessageLite.Builder<
          FixedAdsConfigurationIDMsg, Builder> implements
        FixedAdsConfigurationIDMsgOrBuilder {
      /**
       * The library creates the working instance from DEFAULT_INSTANCE.
       */
      private Builder() {
        super(DEFAULT_INSTANCE);
      }


      public int getPlatformValue() {
        return instance.getPlatformValue();
      }
      /**
       * Stores any int unchecked.
       */
      public Builder setPlatformValue(int value) {
        copyOnWrite();
        instance.setPlatformValue(value);
        return this;
      }
      public PlatformOuterClass.Platform getPlatform() {
        return instance.getPlatform();
      }
      public Builder setPlatform(PlatformOuterClass.Platform value) {
        copyOnWrite();
        instance.setPlatform(value);
        return this;
      }
      public Builder clearPlatform() {
        copyOnWrite();
        instance.clearPlatform();
        return this;
      }

      /**
       * <code>string publisher_id = 2;</code>
       */
      public String getPublisherId() {
        return instance.getPublisherId();
      }
      /**
       * <code>string publisher_id = 2;</code>
       */
      public com.google.protobuf.ByteString
          getPublisherIdBytes() {
        return instance.getPublisherIdBytes();
      }
      /**
       * <code>string publisher_id = 2;</code>
       */
      public Builder setPublisherId(
          String value) {
        copyOnWrite();
        // Copy, then store after the null check.
        instance.setPublisherId(value);
        return this;
      }
      /**
       * <code>string publisher_id = 2;</code>
       */
      public Builder clearPublisherId() {
        copyOnWrite();
        instance.clearPublisherId();
        return this;
      }
      /**
       * <code>string publisher_id = 2;</code>
       */
      public Builder setPublisherIdBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setPublisherIdBytes(value);
        return this;
      }

      public boolean hasDeviceId() {
        return instance.hasDeviceId();
      }
      public DeviceID getDeviceId() {
        return instance.getDeviceId();
      }
      public Builder setDeviceId(DeviceID value) {
        copyOnWrite();
        // Rejects null.
        instance.setDeviceId(value);
        return this;
        }
      public Builder setDeviceId(
          DeviceID.Builder builderForValue) {
        copyOnWrite();
        instance.setDeviceId(builderForValue);
        return this;
      }
      public Builder mergeDeviceId(DeviceID value) {
        copyOnWrite();
        // Merges over any present DeviceID.
        instance.mergeDeviceId(value);
        return this;
      }
      public Builder clearDeviceId() {  copyOnWrite();
        // Makes hasDeviceId false.
        instance.clearDeviceId();
        return this;
      }
    }
    /**
     * Same dispatch as the other message types.
     */
    protected final Object dynamicMethod(
        com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
        Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          return new FixedAdsConfigurationIDMsg();
        }
        case IS_INITIALIZED: {
          return DEFAULT_INSTANCE;
        }
        case MAKE_IMMUTABLE: {
          // No list field to freeze.
          return null;
        }
        case NEW_BUILDER: {
          return new Builder();
        }
        case VISIT: {
          Visitor visitor = (Visitor) arg0;
          FixedAdsConfigurationIDMsg other = (FixedAdsConfigurationIDMsg) arg1;
          // Nonzero platform in other replaces this one under merge.
          platform_ = visitor.visitInt(
              platform_ != 0, platform_,
              other.platform_ != 0, other.platform_);
          publisherId_ = visitor.visitString(
              !publisherId_.isEmpty(), publisherId_,
              !other.publisherId_.isEmpty(), other.publisherId_);
          // Device ids combine when both are present.
          deviceId_ = (DeviceID) visitor.visitMessage(deviceId_, other.deviceId_);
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
          try {
            boolean done = false;
            while (!done) {
              // Zero ends input.
              int tag = input.readTag();
              switch (tag) {
                case 0:
                  done = true;
                  break;
                default: {
                  // Unknown fields, such as field 4 of a FixedAdsConfigurationSetMsg, are dropped
                  // here; a false result stops reading.
                  if (!input.skipField(tag)) {
                    done = true;
                  }
                  break;
                }
                case 8: {
                  int rawValue = input.readEnum();

                  // Tag 8; the raw number is kept.
                  platform_ = rawValue;
                  break;
                }
                case 18: {
                  String s = input.readStringRequireUtf8();

                  // Tag 18; the last occurrence wins.
                  publisherId_ = s;
                  break;
                }
                case 26: {
                  // Tag 26: a repeated DeviceID merges over the earlier one.
                  DeviceID.Builder subBuilder = null;
                  if (deviceId_ != null) {
                    subBuilder = deviceId_.toBuilder();
                  }
                  deviceId_ = input.readMessage(DeviceID.parser(), extensionRegistry);
                  if (subBuilder != null) {
                    subBuilder.mergeFrom(deviceId_);
                    deviceId_ = subBuilder.buildPartial();
                  }

                  break;
                }
              }
            }
          } catch (com.google.protobuf.InvalidProtocolBufferException e) {
            // Wrapped because dynamicMethod declares no checked exceptions.
            throw new RuntimeException(e.setUnfinishedMessage(this));
          } catch (java.io.IOException e) {
            // IO failures are converted to InvalidProtocolBufferException first.
            throw new RuntimeException(
                new com.google.protobuf.InvalidProtocolBufferException(
                    e.getMessage()).setUnfinishedMessage(this));
          }
          // falls through to return DEFAULT_INSTANCE
        }
        case GET_DEFAULT_INSTANCE: {
          // Also returned after a successful read.
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          // Lazy parser creation with double-checked locking.
          if (PARSER == null) {    synchronized (FixedAdsConfigurationIDMsg.class) {
              if (PARSER == null) {
                PARSER = new DefaultInstanceBasedParser(DEFAULT_INSTANCE);
              }
            }
          }
          return PARSER;
        }
      }
      // Reached for unhandled MethodToInvoke values.
      throw new UnsupportedOperationException();
    }


    /**
     * Frozen empty instance used as prototype and default.
     */
    private static final FixedAdsConfigurationIDMsg DEFAULT_INSTANCE;
    static {
      DEFAULT_INSTANCE = new FixedAdsConfigurationIDMsg();
      DEFAULT_INSTANCE.makeImmutable();
    }

    public static FixedAdsConfigurationIDMsg getDefaultInstance() {
      // Same object each call.
      return DEFAULT_INSTANCE;
    }

    /**
     * volatile for the double-checked creation in GET_PARSER.
     */
    private static volatile com.google.protobuf.Parser<FixedAdsConfigurationIDMsg> PARSER;

    public static com.google.protobuf.Parser<FixedAdsConfigurationIDMsg> parser() {
      // Reaches the shared lazily created parser.
      return DEFAULT_INSTANCE.getParserForType();
    }
  }
}
