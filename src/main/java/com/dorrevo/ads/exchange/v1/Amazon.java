/*
 * Holds one Amazon exchange entry: a UTF-8 slot string plus at most one of three ad media messages
 * (interstitial, rewarded video or banner), kept as a oneof in the shared pair mediaTypeCase_ and
 * mediaType_. Instances are immutable to callers; changes go through Builder, which calls
 * copyOnWrite and then the private mutators on its own instance. Encoding flows through writeTo
 * and getSerializedSize. Decoding and merging flow through the static parseFrom methods into
 * dynamicMethod, which reads tags from the stream or visits another instance field by field.
 */
package com.dorrevo.ads.exchange.v1;

import com.google.protobuf.GeneratedMessageLite;

/**
 * Protobuf type {@code exchange.v1.Amazon}
 */
public  final class Amazon extends
        GeneratedMessageLite<Amazon, Amazon.Builder> implements
        AmazonOrBuilder {
  /**
   * amznslots_ starts non-null so the isEmpty checks in writeTo, getSerializedSize and VISIT never
   * meet null; mediaType_ stays null until a member is set.
   */
  private Amazon() {
    amznslots_ = "";
  }
  /**
   * Holds the field number of the oneof member now set (2, 3 or 4), or 0 when none is; every
   * getter checks it before casting mediaType_.
   */
  private int mediaTypeCase_ = 0;
  private Object mediaType_;
  /**
   * Each constant's number equals its field number, so mediaTypeCase_ maps straight to a constant
   * through forNumber.
   */
  public enum MediaTypeCase
      implements com.google.protobuf.Internal.EnumLite {
    AMAZON_INTERSTITIAL(2),
    AMAZON_REWARDED_VIDEO(3),
    AMAZON_BANNER(4),
    MEDIATYPE_NOT_SET(0);
    private final int value;
    private MediaTypeCase(int value) {
      this.value = value;
    }
    /**
     * @deprecated Use {@link #forNumber(int)} instead.
     */
    @Deprecated
    public static MediaTypeCase valueOf(int value) {
      return forNumber(value);
    }

    /**
     * Any number outside 0, 2, 3 and 4 gives null, for example 1, which is the string field rather
     * than a oneof member, or 5.
     */
    public static MediaTypeCase forNumber(int value) {
      switch (value) {
        case 2: return AMAZON_INTERSTITIAL;
        case 3: return AMAZON_REWARDED_VIDEO;
        case 4: return AMAZON_BANNER;
        case 0: return MEDIATYPE_NOT_SET;
        default: return null;
      }
    }
    public int getNumber() {
      return this.value;
    }
  };

  public MediaTypeCase
  getMediaTypeCase() {
    return MediaTypeCase.forNumber(
        mediaTypeCase_);
  }

  /**
   * Resets the tag and the value together so the two never disagree about which member is held.
   */
  private void clearMediaType() {
    mediaTypeCase_ = 0;
    mediaType_ = null;
  }

  public static final int AMZNSLOTS_FIELD_NUMBER = 1;
  /**
   * Never null: the constructor sets it and both setters reject null.
   */
  private String amznslots_;
  /**
   * <code>string amznslots = 1;</code>
   */
  public String getAmznslots() {
    return amznslots_;
  }
  /**
   * <code>string amznslots = 1;</code>
   */
  public com.google.protobuf.ByteString
  getAmznslotsBytes() {
    // Encodes the String again on each call, so each call returns a fresh ByteString rather than a
    // cached one.
    return com.google.protobuf.ByteString.copyFromUtf8(amznslots_);
  }
  /**
   * <code>string amznslots = 1;</code>
   */
  private void setAmznslots(
      String value) {
    if (value == null) {
    throw new NullPointerException();
  }
  
    amznslots_ = value;
  }
  /**
   * <code>string amznslots = 1;</code>
   */
  private void clearAmznslots() {
    
    // Restores whatever value the default instance holds, which the private constructor set.
    amznslots_ = getDefaultInstance().getAmznslots();
  }
  /**
   * <code>string amznslots = 1;</code>
   */
  private void setAmznslotsBytes(
      com.google.protobuf.ByteString value) {
    if (value == null) {
    throw new NullPointerException();
  }
  // Invalid UTF-8 is rejected here, before decoding, so the field only ever holds text that came
  // from valid bytes.
  checkByteStringIsUtf8(value);
    
    amznslots_ = value.toStringUtf8();
  }

  public static final int AMAZON_INTERSTITIAL_FIELD_NUMBER = 2;
  /**
   * <code>.exchange.v1.AmazonInterstitial amazon_interstitial = 2;</code>
   */
  public AmazonInterstitial getAmazonInterstitial() {
    // When another member or no member is set, the shared default instance is returned instead of
    // null, so this getter alone cannot tell unset from empty; check getMediaTypeCase for that.
    if (mediaTypeCase_ == 2) {
       return (AmazonInterstitial) mediaType_;
    }
    return AmazonInterstitial.getDefaultInstance();
  }
  /**
   * <code>.exchange.v1.AmazonInterstitial amazon_interstitial = 2;</code>
   */
  private void setAmazonInterstitial(AmazonInterstitial value) {
    if (value == null) {
      throw new NullPointerException();
    }
    // Setting any member replaces whatever member was held before, because the oneof keeps only
    // one value and one tag.
    mediaType_ = value;
    mediaTypeCase_ = 2;
  }
  /**
   * <code>.exchange.v1.AmazonInterstitial amazon_interstitial = 2;</code>
   */
  private void setAmazonInterstitial(
      AmazonInterstitial.Builder builderForValue) {
    // The builder is built at once, so later changes to builderForValue do not reach this message.
    mediaType_ = builderForValue.build();
    mediaTypeCase_ = 2;
  }
  /**
   * <code>.exchange.v1.AmazonInterstitial amazon_interstitial = 2;</code>
   */
  private void mergeAmazonInterstitial(AmazonInterstitial value) {
    // Merges field by field only when an interstitial is already held and it is not the shared
    // default; otherwise value simply replaces the current member. For example, with a banner set
    // (case 4), merging an interstitial discards the banner and sets case 2.
    if (mediaTypeCase_ == 2
        && mediaType_ != AmazonInterstitial.getDefaultInstance()) {
      mediaType_ = AmazonInterstitial.newBuilder((AmazonInterstitial) mediaType_)
          .mergeFrom(value).buildPartial();
    } else {
      mediaType_ = value;
    }
    mediaTypeCase_ = 2;
  }
  /**
   * <code>.exchange.v1.AmazonInterstitial amazon_interstitial = 2;</code>
   */
  private void clearAmazonInterstitial() {
    // Clears only when this member is the one set, so clearing the interstitial while a banner is
    // held leaves the banner in place.
    if (mediaTypeCase_ == 2) {
      mediaTypeCase_ = 0;
      mediaType_ = null;
    }
  }

  public static final int AMAZON_REWARDED_VIDEO_FIELD_NUMBER = 3;
  /**
   * <code>.exchange.v1.AmazonRewardedVideo amazon_rewarded_video = 3;</code>
   */
  public AmazonRewardedVideo getAmazonRewardedVideo() {
    // Same rule as the interstitial getter, keyed on case 3.
    if (mediaTypeCase_ == 3) {
       return (AmazonRewardedVideo) mediaType_;
    }
    return AmazonRewardedVideo.getDefaultInstance();
  }
  /**
   * <code>.exchange.v1.AmazonRewardedVideo amazon_rewarded_video = 3;</code>
   */
  private void setAmazonRewardedVideo(AmazonRewardedVideo value) {
    if (value == null) {
      throw new NullPointerException();
    }
    mediaType_ = value;
    mediaTypeCase_ = 3;
  }
  /**
   * <code>.exchange.v1.AmazonRewardedVideo amazon_rewarded_video = 3;</code>
   */
  private void setAmazonRewardedVideo(
      AmazonRewardedVideo.Builder builderForValue) {
    mediaType_ = builderForValue.build();
    mediaTypeCase_ = 3;
  }
  /**
   * <code>.exchange.v1.AmazonRewardedVideo amazon_rewarded_video = 3;</code>
   */
  private void mergeAmazonRewardedVideo(AmazonRewardedVideo value) {
    // Same merge rule as for the interstitial: combine only with a non-default rewarded video
    // already held under case 3, else replace.
    if (mediaTypeCase_ == 3
        && mediaType_ != AmazonRewardedVideo.getDefaultInstance()) {
      mediaType_ = AmazonRewardedVideo.newBuilder((AmazonRewardedVideo) mediaType_)
          .mergeFrom(value).buildPartial();
    } else {
      mediaType_ = value;
    }
    mediaTypeCase_ = 3;
  }
  /**
   * <code>.exchange.v1.AmazonRewardedVideo amazon_rewarded_video = 3;</code>
   */
  private void clearAmazonRewardedVideo() {
    // No effect unless case 3 is set.
    if (mediaTypeCase_ == 3) {
      mediaTypeCase_ = 0;
      mediaType_ = null;
    }
  }

  public static final int AMAZON_BANNER_FIELD_NUMBER = 4;
  /**
   * <code>.exchange.v1.AmazonBanner amazon_banner = 4;</code>
   */
  public AmazonBanner getAmazonBanner() {
    // Same rule as the other oneof getters, keyed on case 4.
    if (mediaTypeCase_ == 4) {
       return (AmazonBanner) mediaType_;
    }
    return AmazonBanner.getDefaultInstance();
  }
  /**
   * <code>.exchange.v1.AmazonBanner amazon_banner = 4;</code>
   */
  private void setAmazonBanner(AmazonBanner value) {
    if (value == null) {
      throw new NullPointerException();
    }
    mediaType_ = value;
    mediaTypeCase_ = 4;
  }
  /**
   * <code>.exchange.v1.AmazonBanner amazon_banner = 4;</code>
   */
  private void setAmazonBanner(
      AmazonBanner.Builder builderForValue) {
    mediaType_ = builderForValue.build();
    mediaTypeCase_ = 4;
  }
  /**
   * <code>.exchange.v1.AmazonBanner amazon_banner = 4;</code>
   */
  private void mergeAmazonBanner(AmazonBanner value) {
    // Same merge rule, keyed on case 4.
    if (mediaTypeCase_ == 4
        && mediaType_ != AmazonBanner.getDefaultInstance()) {
      mediaType_ = AmazonBanner.newBuilder((AmazonBanner) mediaType_)
          .mergeFrom(value).buildPartial();
    } else {
      mediaType_ = value;
    }
    mediaTypeCase_ = 4;
  }
  /**
   * <code>.exchange.v1.AmazonBanner amazon_banner = 4;</code>
   */
  private void clearAmazonBanner() {
    // No effect unless case 4 is set.
    if (mediaTypeCase_ == 4) {
      mediaTypeCase_ = 0;
      mediaType_ = null;
    }
  }

  @Override
  public void writeTo(com.google.protobuf.CodedOutputStream output)
                      throws java.io.IOException {
    // An empty slot string is not written at all, so it reads back as the empty default.
    if (!amznslots_.isEmpty()) {
      output.writeString(1, getAmznslots());
    }
    // The three checks are exclusive because mediaTypeCase_ holds one value, so at most one media
    // message is written.
    if (mediaTypeCase_ == 2) {
      output.writeMessage(2, (AmazonInterstitial) mediaType_);
    }
    if (mediaTypeCase_ == 3) {
      output.writeMessage(3, (AmazonRewardedVideo) mediaType_);
    }
    if (mediaTypeCase_ == 4) {
      output.writeMessage(4, (AmazonBanner) mediaType_);
    }
  }

  @Override
  public int getSerializedSize() {
    // The size is cached after the first computation; -1 marks a size not yet computed. Instances
    // do not change after being built, so the cache stays valid.
    int size = memoizedSerializedSize;
    if (size != -1) return size;

    size = 0;
    // Mirrors the conditions in writeTo exactly; if they differ, the reported size will not match
    // the bytes written.
    if (!amznslots_.isEmpty()) {
      size += com.google.protobuf.CodedOutputStream
        .computeStringSize(1, getAmznslots());
    }
    if (mediaTypeCase_ == 2) {
      size += com.google.protobuf.CodedOutputStream
        .computeMessageSize(2, (AmazonInterstitial) mediaType_);
    }
    if (mediaTypeCase_ == 3) {
      size += com.google.protobuf.CodedOutputStream
        .computeMessageSize(3, (AmazonRewardedVideo) mediaType_);
    }
    if (mediaTypeCase_ == 4) {
      size += com.google.protobuf.CodedOutputStream
        .computeMessageSize(4, (AmazonBanner) mediaType_);
    }
    memoizedSerializedSize = size;
    return size;
  }

  /**
   * All parseFrom overloads go through the default instance, which supplies the type's parsing
   * logic; malformed input raises InvalidProtocolBufferException.
   */
  public static Amazon parseFrom(
      com.google.protobuf.ByteString data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
  }
  public static Amazon parseFrom(
      com.google.protobuf.ByteString data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static Amazon parseFrom(byte[] data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
  }
  public static Amazon parseFrom(
      byte[] data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static Amazon parseFrom(java.io.InputStream input)
      throws java.io.IOException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static Amazon parseFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  /**
   * Reads a varint length prefix first and then only that many bytes, so several messages can
   * share one stream.
   */
  public static Amazon parseDelimitedFrom(java.io.InputStream input)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static Amazon parseDelimitedFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static Amazon parseFrom(
      com.google.protobuf.CodedInputStream input)
      throws java.io.IOException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static Amazon parseFrom(
      com.google.protobuf.CodedInputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }

  /**
   * Starts from the empty default instance; the builder copies it before its first change.
   */
  public static Builder newBuilder() {
    return (Builder) DEFAULT_INSTANCE.toBuilder();
  }
  public static Builder newBuilder(Amazon prototype) {
    // Copies prototype's set fields onto a fresh builder, leaving prototype unchanged.
    return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
  }

  /**
   * Protobuf type {@code exchange.v1.Amazon}
   */
  public static final class Builder extends
      GeneratedMessageLite.Builder<
        Amazon, Builder> implements
      AmazonOrBuilder {
    // Construct using com.dorrevo.ads.exchange.v1.Amazon.newBuilder()
    private Builder() {
      // The builder wraps the default instance until copyOnWrite gives it a private mutable copy.
      super(DEFAULT_INSTANCE);
    }

    public MediaTypeCase
        getMediaTypeCase() {
      // Read methods go straight to the current instance and need no copy.
      return instance.getMediaTypeCase();
    }

    public Builder clearMediaType() {
      // copyOnWrite runs before each change, so a message already returned from build is not
      // altered by later builder calls.
      copyOnWrite();
      instance.clearMediaType();
      return this;
    }


    /**
     * <code>string amznslots = 1;</code>
     */
    public String getAmznslots() {
      return instance.getAmznslots();
    }
    /**
     * <code>string amznslots = 1;</code>
     */
    public com.google.protobuf.ByteString
        getAmznslotsBytes() {
      return instance.getAmznslotsBytes();
    }
    /**
     * <code>string amznslots = 1;</code>
     */
    public Builder setAmznslots(
        String value) {
      copyOnWrite();
      // A null value is rejected by the instance setter with NullPointerException.
      instance.setAmznslots(value);
      return this;
    }
    /**
     * <code>string amznslots = 1;</code>
     */
    public Builder clearAmznslots() {
      copyOnWrite();
      instance.clearAmznslots();
      return this;
    }
    /**
     * <code>string amznslots = 1;</code>
     */
    public Builder setAmznslotsBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      // Bytes that are not valid UTF-8 are rejected by the instance setter before the field
      // changes.
      instance.setAmznslotsBytes(value);
      return this;
    }

    /**
     * <code>.exchange.v1.AmazonInterstitial amazon_interstitial = 2;</code>
     */
    public AmazonInterstitial getAmazonInterstitial() {
      return instance.getAmazonInterstitial();
    }
    /**
     * <code>.exchange.v1.AmazonInterstitial amazon_interstitial = 2;</code>
     */
    public Builder setAmazonInterstitial(AmazonInterstitial value) {
      // Switches the oneof to the interstitial, dropping any other member held.
      copyOnWrite();
      instance.setAmazonInterstitial(value);
      return this;
      }
    /**
     * <code>.exchange.v1.AmazonInterstitial amazon_interstitial = 2;</code>
     */
    public Builder setAmazonInterstitial(
        AmazonInterstitial.Builder builderForValue) {
      copyOnWrite();
      instance.setAmazonInterstitial(builderForValue);
      return this;
    }
    /**
     * <code>.exchange.v1.AmazonInterstitial amazon_interstitial = 2;</code>
     */
    public Builder mergeAmazonInterstitial(AmazonInterstitial value) {
      // Follows the instance merge rule: combine with an existing interstitial, otherwise replace
      // the member.
      copyOnWrite();
      instance.mergeAmazonInterstitial(value);
      return this;
    }
    /**
     * <code>.exchange.v1.AmazonInterstitial amazon_interstitial = 2;</code>
     */
    public Builder clearAmazonInterstitial() {
      copyOnWrite();
      instance.clearAmazonInterstitial();
      return this;
    }

    /**
     * <code>.exchange.v1.AmazonRewardedVideo amazon_rewarded_video = 3;</code>
     */
    public AmazonRewardedVideo getAmazonRewardedVideo() {
      return instance.getAmazonRewardedVideo();
    }
    /**
     * <code>.exchange.v1.AmazonRewardedVideo amazon_rewarded_video = 3;</code>
     */
    public Builder setAmazonRewardedVideo(AmazonRewardedVideo value) {
      // Switches the oneof to the rewarded video, dropping any other member held.
      copyOnWrite();
      instance.setAmazonRewardedVideo(value);
      return this;
      }
    /**
     * <code>.exchange.v1.AmazonRewardedVideo amazon_rewarded_video = 3;</code>
     */
    public Builder setAmazonRewardedVideo(
        AmazonRewardedVideo.Builder builderForValue) {
      copyOnWrite();
      instance.setAmazonRewardedVideo(builderForValue);
      return this;
    }
    /**
     * <code>.exchange.v1.AmazonRewardedVideo amazon_rewarded_video = 3;</code>
     */
    public Builder mergeAmazonRewardedVideo(AmazonRewardedVideo value) {
      copyOnWrite();
      instance.mergeAmazonRewardedVideo(value);
      return this;
    }
    /**
     * <code>.exchange.v1.AmazonRewardedVideo amazon_rewarded_video = 3;</code>
     */
    public Builder clearAmazonRewardedVideo() {
      copyOnWrite();
      instance.clearAmazonRewardedVideo();
      return this;
    }

    /**
     * <code>.exchange.v1.AmazonBanner amazon_banner = 4;</code>
     */
    public AmazonBanner getAmazonBanner() {
      return instance.getAmazonBanner();
    }
    /**
     * <code>.exchange.v1.AmazonBanner amazon_banner = 4;</code>
     */
    public Builder setAmazonBanner(AmazonBanner value) {
      // Switches the oneof to the banner, dropping any other member held.
      copyOnWrite();
      instance.setAmazonBanner(value);
      return this;
      }
    /**
     * <code>.exchange.v1.AmazonBanner amazon_banner = 4;</code>
     */
    public Builder setAmazonBanner(
        AmazonBanner.Builder builderForValue) {
      copyOnWrite();
      instance.setAmazonBanner(builderForValue);
      return this;
    }
    /**
     * <code>.exchange.v1.AmazonBanner amazon_banner = 4;</code>
     */
    public Builder mergeAmazonBanner(AmazonBanner value) {
      copyOnWrite();
      instance.mergeAmazonBanner(value);
      return this;
    }
    /**
     * <code>.exchange.v1.AmazonBanner amazon_banner = 4;</code>
     */
    public Builder clearAmazonBanner() {
      copyOnWrite();
      instance.clearAmazonBanner();
      return this;
    }
  }
  /**
   * The base message class calls this single entry point to create instances and builders, visit
   * another instance, read a stream and get the default instance and parser.
   */
  @Override
  @SuppressWarnings({"unchecked", "fallthrough"})
  protected final Object dynamicMethod(
      MethodToInvoke method,
      Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new Amazon();
      }
      case IS_INITIALIZED: {
        return DEFAULT_INSTANCE;
      }
      // No per-field freezing is done here; this returns null.
      case MAKE_IMMUTABLE: {
        return null;
      }
      case NEW_BUILDER: {
        return new Builder();
      }
      case VISIT: {
        Visitor visitor = (Visitor) arg0;
        Amazon other = (Amazon) arg1;
        // Chooses between this and the other instance's string, passing whether each is non-empty
        // so the visitor can tell set from unset.
        amznslots_ = visitor.visitString(
            !amznslots_.isEmpty(), amznslots_,
            !other.amznslots_.isEmpty(), other.amznslots_);
        // Dispatches on the other instance's member; the boolean passed tells the visitor whether
        // this instance holds the same member.
        switch (other.getMediaTypeCase()) {
          case AMAZON_INTERSTITIAL: {
            mediaType_ = visitor.visitOneofMessage(
                mediaTypeCase_ == 2, mediaType_, other.mediaType_);
              break;
            }
          case AMAZON_REWARDED_VIDEO: {
            mediaType_ = visitor.visitOneofMessage(
                mediaTypeCase_ == 3, mediaType_, other.mediaType_);
              break;
            }
          case AMAZON_BANNER: {
            mediaType_ = visitor.visitOneofMessage(
                mediaTypeCase_ == 4, mediaType_, other.mediaType_);
              break;
            }
          case MEDIATYPE_NOT_SET: {
            visitor.visitOneofNotSet(mediaTypeCase_ != 0);
            break;
          }
        }
        // Only a merge copies the other instance's tag, and only when it has one, so merging an
        // instance with no member keeps this instance's member.
        if (visitor == MergeFromVisitor
            .INSTANCE) {
          int value = other.mediaTypeCase_;
          if (value != 0) {
            mediaTypeCase_ = other.mediaTypeCase_;
          }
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
          // Reads tag after tag until the end of input or an end-group tag ends the loop.
          while (!done) {
            int tag = input.readTag();
            switch (tag) {
              // A tag of 0 means the input has run out.
              case 0:
                done = true;
                break;
              default: {
                // Fields with unknown numbers are skipped; skipField returns false on an end-group
                // tag, which ends this message.
                if (!input.skipField(tag)) {
                  done = true;
                }
                break;
              }
              // A tag is (field number << 3) | wire type, so 10 is field 1 with length-delimited
              // type 2.
              case 10: {
                String s = input.readStringRequireUtf8();

                amznslots_ = s;
                break;
              }
              // Tag 18 is (2 << 3) | 2, the interstitial as a length-delimited message.
              case 18: {
                AmazonInterstitial.Builder subBuilder = null;
                // If an interstitial is already held, the newly read one is merged over it, so the
                // same field repeated in the stream combines instead of replacing.
                if (mediaTypeCase_ == 2) {
                  subBuilder = ((AmazonInterstitial) mediaType_).toBuilder();
                }
                mediaType_ =
                    input.readMessage(AmazonInterstitial.parser(), extensionRegistry);
                if (subBuilder != null) {
                  subBuilder.mergeFrom((AmazonInterstitial) mediaType_);
                  mediaType_ = subBuilder.buildPartial();
                }
                mediaTypeCase_ = 2;
                break;
              }
              // Tag 26 is (3 << 3) | 2, the rewarded video; the merge over an existing value
              // follows the same rule as tag 18.
              case 26: {
                AmazonRewardedVideo.Builder subBuilder = null;
                if (mediaTypeCase_ == 3) {
                  subBuilder = ((AmazonRewardedVideo) mediaType_).toBuilder();
                }
                mediaType_ =
                    input.readMessage(AmazonRewardedVideo.parser(), extensionRegistry);
                if (subBuilder != null) {
                  subBuilder.mergeFrom((AmazonRewardedVideo) mediaType_);
                  mediaType_ = subBuilder.buildPartial();
                }
                mediaTypeCase_ = 3;
                break;
              }
              // Tag 34 is (4 << 3) | 2, the banner. If a stream holds tag 18 and then 34, the
              // banner replaces the interstitial and the case ends at 4.
              case 34: {
                AmazonBanner.Builder subBuilder = null;
                if (mediaTypeCase_ == 4) {
                  subBuilder = ((AmazonBanner) mediaType_).toBuilder();
                }
                mediaType_ =
                    input.readMessage(AmazonBanner.parser(), extensionRegistry);
                if (subBuilder != null) {
                  subBuilder.mergeFrom((AmazonBanner) mediaType_);
                  mediaType_ = subBuilder.buildPartial();
                }
                mediaTypeCase_ = 4;
                break;
              }
            }
          }
        } catch (com.google.protobuf.InvalidProtocolBufferException e) {
          // Parse errors are wrapped in RuntimeException with this partly read message attached,
          // so the caller can see what was decoded before the failure.
          throw new RuntimeException(e.setUnfinishedMessage(this));
        } catch (java.io.IOException e) {
          throw new RuntimeException(
              new com.google.protobuf.InvalidProtocolBufferException(
                  e.getMessage()).setUnfinishedMessage(this));
        } finally {
        }
      }
      // Besides direct requests, a stream merge that finishes normally has no return of its own,
      // falls through to this case, and returns the default instance.
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        // Double-checked locking creates the parser once; the volatile field makes the fully built
        // parser visible to other threads.
        if (PARSER == null) {    synchronized (Amazon.class) {
            if (PARSER == null) {
              PARSER = new DefaultInstanceBasedParser(DEFAULT_INSTANCE);
            }
          }
        }
        return PARSER;
      }
    }
    // Any method kind not handled above reaches this throw.
    throw new UnsupportedOperationException();
  }


  /**
   * Built once when the class loads and made immutable, so it can be shared as the empty value
   * returned by getters and used as the start of every builder.
   */
  private static final Amazon DEFAULT_INSTANCE;
  static {
    DEFAULT_INSTANCE = new Amazon();
    DEFAULT_INSTANCE.makeImmutable();
  }

  public static Amazon getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  /**
   * Created lazily by GET_PARSER and shared by all callers after that.
   */
  private static volatile com.google.protobuf.Parser<Amazon> PARSER;

  public static com.google.protobuf.Parser<Amazon> parser() {
    // Takes the parser through the default instance, which triggers the lazy creation in
    // GET_PARSER.
    return DEFAULT_INSTANCE.getParserForType();
  }
}
