/*
 * Defines four protocol-buffer lite message types for ad configuration. MediaTypes holds three
 * optional sub-messages, one each for rewarded video, banner and interstitial settings. Each of
 * those holds enum status numbers plus optional Int32Value wrappers for timings and counts.
 * Callers treat message instances as read-only and change them through a nested Builder, which
 * copies its instance on the first write and then calls the message's private setters. Bytes come
 * in through the static parseFrom overloads, whose library calls reach dynamicMethod with
 * MERGE_FROM_STREAM; writeTo and getSerializedSize go the other way and emit only fields that are
 * set. Each type shares one immutable DEFAULT_INSTANCE, which getters return for unset
 * sub-messages, and one parser created lazily.
 */
package cads.v1;

/**
 * Outer holder that only groups the four message classes and their read-only interfaces under one
 * name; it has no state of its own, and every member is a static nested type.
 */
public final class MediaTypesOuterClass {
  /**
   * Private so the holder cannot be instantiated; nothing in it needs an instance.
   */
  private MediaTypesOuterClass() {}
  /**
   * No extensions are declared for these messages, so the body is empty and the registry passed in
   * is left untouched.
   */
  public static void registerAllExtensions(
      com.google.protobuf.ExtensionRegistryLite registry) {
  }
  /**
   * Top-level message with three optional sub-message fields, numbered 1 to 3 on the wire.
   * Presence is tracked by whether the field reference is null. A sub-message that is set but
   * empty still counts as present, is reported by the has-method and is still written.
   */
  public  static final class MediaTypes extends
      com.google.protobuf.GeneratedMessageLite<
          MediaTypes, MediaTypes.Builder> implements
      MediaTypesOrBuilder {
    /**
     * Private: instances come from the static DEFAULT_INSTANCE, from the NEW_MUTABLE_INSTANCE case
     * in dynamicMethod or from parsing, never from outside callers directly.
     */
    private MediaTypes() {
    }
    /**
     * Wire field number for rewarded_video. The tag 10 in the parse loop is derived from it: 1
     * shifted left by 3 is 8, plus wire type 2 for a length-delimited message gives 10.
     */
    public static final int REWARDED_VIDEO_FIELD_NUMBER = 1;
    /**
     * Null means unset. Getters substitute the default instance, but hasRewardedVideo, writeTo and
     * getSerializedSize test the reference itself, so assigning the default instance here counts
     * as set while null does not.
     */
    private RewardedVideoConfig rewardedVideo_;
    /**
     * <code>RewardedVideoConfig rewarded_video = 1;</code>
     */
    public boolean hasRewardedVideo() {
      // Presence is a plain reference test; an empty RewardedVideoConfig stored here still reports
      // true, and writeTo then emits two bytes for it: tag 10 and length 0.
      return rewardedVideo_ != null;
    }
    /**
     * <code>RewardedVideoConfig rewarded_video = 1;</code>
     */
    public RewardedVideoConfig getRewardedVideo() {
      // Never returns null. For an unset field the shared immutable default instance comes back,
      // so callers cannot tell unset from empty through this getter and should ask
      // hasRewardedVideo first.
      return rewardedVideo_ == null ? RewardedVideoConfig.getDefaultInstance() : rewardedVideo_;
    }
    /**
     * <code>RewardedVideoConfig rewarded_video = 1;</code>
     */
    private void setRewardedVideo(RewardedVideoConfig value) {
      // Null is rejected with NullPointerException; the only way to make the field unset again is
      // clearRewardedVideo.
      if (value == null) {
        throw new NullPointerException();
      }
      rewardedVideo_ = value;
      
    }
    /**
     * <code>RewardedVideoConfig rewarded_video = 1;</code>
     */
    private void setRewardedVideo(
        RewardedVideoConfig.Builder builderForValue) {
      // The nested builder is built at the moment of this call, and the field stores the resulting
      // message rather than the builder itself.
      rewardedVideo_ = builderForValue.build();
      
    }
    /**
     * <code>RewardedVideoConfig rewarded_video = 1;</code>
     */
    private void mergeRewardedVideo(RewardedVideoConfig value) {
      // Combines field by field instead of replacing when a real value is already present. For
      // example, an existing config with status set, merged with an incoming one that only sets
      // the cache timeout, keeps both. When the field is null or is the shared default instance,
      // merging would only copy value's content, so value is stored as it is.
      if (rewardedVideo_ != null &&
          rewardedVideo_ != RewardedVideoConfig.getDefaultInstance()) {
        // A fresh builder seeded with the current value takes value's set fields on top;
        // buildPartial returns the result without the initialization check that build performs.
        rewardedVideo_ =
          RewardedVideoConfig.newBuilder(rewardedVideo_).mergeFrom(value).buildPartial();
      } else {
        rewardedVideo_ = value;
      }
      
    }
    /**
     * <code>RewardedVideoConfig rewarded_video = 1;</code>
     */
    private void clearRewardedVideo() {  rewardedVideo_ = null;
      
    }

    /**
     * Field 2; its tag in the parse loop is 18, which is 2 shifted left by 3 (16) plus wire type 2
     * for a length-delimited message.
     */
    public static final int BANNER_FIELD_NUMBER = 2;
    /**
     * Banner settings; null when unset, with the same presence rules as rewardedVideo_.
     */
    private BannerConfig banner_;
    /**
     * <code>BannerConfig banner = 2;</code>
     */
    public boolean hasBanner() {
      // True for any non-null reference, including an empty BannerConfig or the default instance
      // stored by setBanner.
      return banner_ != null;
    }
    /**
     * <code>BannerConfig banner = 2;</code>
     */
    public BannerConfig getBanner() {
      // Falls back to BannerConfig's default instance, so chained reads such as
      // getBanner().getStatusValue() do not throw and yield 0 when nothing was set.
      return banner_ == null ? BannerConfig.getDefaultInstance() : banner_;
    }
    /**
     * <code>BannerConfig banner = 2;</code>
     */
    private void setBanner(BannerConfig value) {
      // Rejects null before assignment, so a failed call leaves the previous banner_ in place.
      if (value == null) {
        throw new NullPointerException();
      }
      banner_ = value;
      
    }
    /**
     * <code>BannerConfig banner = 2;</code>
     */
    private void setBanner(
        BannerConfig.Builder builderForValue) {
      banner_ = builderForValue.build();
      
    }
    /**
     * <code>BannerConfig banner = 2;</code>
     */
    private void mergeBanner(BannerConfig value) {
      // Same merge rule as the other sub-messages: replace when the field is null or the default
      // instance, otherwise merge value into a copy of the current config, with value's set fields
      // winning.
      if (banner_ != null &&
          banner_ != BannerConfig.getDefaultInstance()) {
        banner_ =
          BannerConfig.newBuilder(banner_).mergeFrom(value).buildPartial();
      } else {
        banner_ = value;
      }
      
    }
    /**
     * <code>BannerConfig banner = 2;</code>
     */
    private void clearBanner() {  banner_ = null;
      
    }

    /**
     * Field 3; its parse tag is 26, which is 3 shifted left by 3 (24) plus wire type 2.
     */
    public static final int INTERSTITIAL_FIELD_NUMBER = 3;
    /**
     * Interstitial settings; null when unset.
     */
    private InterstitialConfig interstitial_;
    /**
     * <code>InterstitialConfig interstitial = 3;</code>
     */
    public boolean hasInterstitial() {
      return interstitial_ != null;
    }
    /**
     * <code>InterstitialConfig interstitial = 3;</code>
     */
    public InterstitialConfig getInterstitial() {
      // Returns InterstitialConfig's default instance when unset, so the result is never null.
      return interstitial_ == null ? InterstitialConfig.getDefaultInstance() : interstitial_;
    }
    /**
     * <code>InterstitialConfig interstitial = 3;</code>
     */
    private void setInterstitial(InterstitialConfig value) {
      // Null is refused here; use clearInterstitial to unset the field.
      if (value == null) {
        throw new NullPointerException();
      }
      interstitial_ = value;
      
    }
    /**
     * <code>InterstitialConfig interstitial = 3;</code>
     */
    private void setInterstitial(
        InterstitialConfig.Builder builderForValue) {
      interstitial_ = builderForValue.build();
      
    }
    /**
     * <code>InterstitialConfig interstitial = 3;</code>
     */
    private void mergeInterstitial(InterstitialConfig value) {
      // If interstitial_ already holds real settings they are kept except where value sets a
      // field; otherwise value becomes the field as it is.
      if (interstitial_ != null &&
          interstitial_ != InterstitialConfig.getDefaultInstance()) {
        interstitial_ =
          InterstitialConfig.newBuilder(interstitial_).mergeFrom(value).buildPartial();
      } else {
        interstitial_ = value;
      }
      
    }
    /**
     * <code>InterstitialConfig interstitial = 3;</code>
     */
    private void clearInterstitial() {  interstitial_ = null;
      
    }

    /**
     * Emits the present sub-messages in ascending field-number order, skipping null ones, so a
     * MediaTypes with nothing set writes zero bytes. Each sub-message goes out as tag, varint
     * length and body; the library takes that length from the sub-message's own getSerializedSize.
     */
    public void writeTo(com.google.protobuf.CodedOutputStream output)
                        throws java.io.IOException {
      if (rewardedVideo_ != null) {
        // The null check above decides presence; the getter returns the same non-null reference
        // here.
        output.writeMessage(1, getRewardedVideo());
      }
      if (banner_ != null) {
        output.writeMessage(2, getBanner());
      }
      if (interstitial_ != null) {
        output.writeMessage(3, getInterstitial());
      }
    }

    /**
     * The total is cached in the inherited memoizedSerializedSize, where -1 marks it as not yet
     * computed; once stored, later calls return it without walking the fields again.
     */
    public int getSerializedSize() {
      int size = memoizedSerializedSize;
      if (size != -1) return size;

      size = 0;
      // Each present sub-message costs its one-byte tag, a varint length and its body. Example: a
      // banner holding only a cache timeout of 300 has a 5-byte body, so it adds 1 + 1 + 5 = 7
      // bytes here.
      if (rewardedVideo_ != null) {
        size += com.google.protobuf.CodedOutputStream
          .computeMessageSize(1, getRewardedVideo());
      }
      if (banner_ != null) {
        size += com.google.protobuf.CodedOutputStream
          .computeMessageSize(2, getBanner());
      }
      if (interstitial_ != null) {
        size += com.google.protobuf.CodedOutputStream
          .computeMessageSize(3, getInterstitial());
      }
      // Stores the result so that writeTo, which asks each nested message for its length, does not
      // recount the same sub-tree.
      memoizedSerializedSize = size;
      return size;
    }

    /**
     * Each parseFrom overload passes DEFAULT_INSTANCE so the library knows which message type to
     * build; the fields themselves are read in dynamicMethod under MERGE_FROM_STREAM.
     */
    public static MediaTypes parseFrom(
        com.google.protobuf.ByteString data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    /**
     * The registry is handed on to the nested readMessage calls in MERGE_FROM_STREAM; with no
     * extensions declared for these types it adds nothing to what is read.
     */
    public static MediaTypes parseFrom(
        com.google.protobuf.ByteString data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    /**
     * Parses a whole byte array as exactly one message; trailing bytes are read as more fields of
     * the same message, not as a second message.
     */
    public static MediaTypes parseFrom(byte[] data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static MediaTypes parseFrom(
        byte[] data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    /**
     * Reads until the stream ends, so the stream must hold exactly one message; use
     * parseDelimitedFrom when several messages share one stream.
     */
    public static MediaTypes parseFrom(java.io.InputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static MediaTypes parseFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    /**
     * Expects a varint byte count before the message bytes, the form written by writeDelimitedTo;
     * the library returns null instead of a message when the stream is already at its end.
     */
    public static MediaTypes parseDelimitedFrom(java.io.InputStream input)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static MediaTypes parseDelimitedFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    /**
     * For callers that already hold a CodedInputStream, for example while reading an enclosing
     * message; it reads up to the stream's current limit.
     */
    public static MediaTypes parseFrom(
        com.google.protobuf.CodedInputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static MediaTypes parseFrom(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }

    /**
     * Starts from the shared default instance; no copy exists until the first change, when
     * copyOnWrite makes one, so the default is not modified.
     */
    public static Builder newBuilder() {
      return DEFAULT_INSTANCE.toBuilder();
    }
    /**
     * Copies the prototype's present fields into a fresh builder by merging; since the builder
     * starts empty, the result holds the same values as prototype.
     */
    public static Builder newBuilder(MediaTypes prototype) {
      return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    /**
     * Mutable front for MediaTypes. It wraps an inherited instance and forwards every read to it.
     * Every write first calls copyOnWrite, which gives the builder its own copy when the current
     * instance may be shared, and then calls the message's private setter. Methods return this so
     * calls can be chained.
     */
    public static final class Builder extends
        com.google.protobuf.GeneratedMessageLite.Builder<
          MediaTypes, Builder> implements
        MediaTypesOrBuilder {
      // Construct using cads.v1.MediaTypesOuterClass.MediaTypes.newBuilder()
      private Builder() {
        // Begins by wrapping DEFAULT_INSTANCE; reads before any write therefore see unset fields
        // and default sub-messages.
        super(DEFAULT_INSTANCE);
      }


      /**
       * <code>RewardedVideoConfig rewarded_video = 1;</code>
       */
      public boolean hasRewardedVideo() {
        // Reads go straight to the current instance without copying, so a fresh builder reports
        // false here.
        return instance.hasRewardedVideo();
      }
      /**
       * <code>RewardedVideoConfig rewarded_video = 1;</code>
       */
      public RewardedVideoConfig getRewardedVideo() {
        // Like the message getter, this returns the default instance rather than null when the
        // field is unset.
        return instance.getRewardedVideo();
      }
      /**
       * <code>RewardedVideoConfig rewarded_video = 1;</code>
       */
      public Builder setRewardedVideo(RewardedVideoConfig value) {
        // copyOnWrite must come before the setter; without it the write could land on
        // DEFAULT_INSTANCE or on a message already handed out by build().
        copyOnWrite();
        instance.setRewardedVideo(value);
        return this;
        }
      /**
       * <code>RewardedVideoConfig rewarded_video = 1;</code>
       */
      public Builder setRewardedVideo(
          RewardedVideoConfig.Builder builderForValue) {
        // The nested builder is built during this call; edits made to it later do not reach this
        // field unless it is set again.
        copyOnWrite();
        instance.setRewardedVideo(builderForValue);
        return this;
      }
      /**
       * <code>RewardedVideoConfig rewarded_video = 1;</code>
       */
      public Builder mergeRewardedVideo(RewardedVideoConfig value) {
        // Delegates to mergeRewardedVideo, so an existing non-default config is combined with
        // value rather than replaced.
        copyOnWrite();
        instance.mergeRewardedVideo(value);
        return this;
      }
      /**
       * <code>RewardedVideoConfig rewarded_video = 1;</code>
       */
      public Builder clearRewardedVideo() {  copyOnWrite();
        // After this, hasRewardedVideo reports false, writeTo omits field 1 and getRewardedVideo
        // falls back to the default instance.
        instance.clearRewardedVideo();
        return this;
      }

      /**
       * <code>BannerConfig banner = 2;</code>
       */
      public boolean hasBanner() {
        // Reflects the builder's current copy, so it turns true right after setBanner or
        // mergeBanner with a non-null value.
        return instance.hasBanner();
      }
      /**
       * <code>BannerConfig banner = 2;</code>
       */
      public BannerConfig getBanner() {
        return instance.getBanner();
      }
      /**
       * <code>BannerConfig banner = 2;</code>
       */
      public Builder setBanner(BannerConfig value) {
        // copyOnWrite runs first even if setBanner then throws on null, so a failed call may still
        // leave the builder with its own unchanged copy.
        copyOnWrite();
        instance.setBanner(value);
        return this;
        }
      /**
       * <code>BannerConfig banner = 2;</code>
       */
      public Builder setBanner(
          BannerConfig.Builder builderForValue) {
        copyOnWrite();
        instance.setBanner(builderForValue);
        return this;
      }
      /**
       * <code>BannerConfig banner = 2;</code>
       */
      public Builder mergeBanner(BannerConfig value) {
        // Merges into the banner already set on the builder; on a fresh builder this is the same
        // as setBanner.
        copyOnWrite();
        instance.mergeBanner(value);
        return this;
      }
      /**
       * <code>BannerConfig banner = 2;</code>
       */
      public Builder clearBanner() {  copyOnWrite();
        // Sets banner_ to null on the builder's copy, so the built message omits field 2.
        instance.clearBanner();
        return this;
      }

      /**
       * <code>InterstitialConfig interstitial = 3;</code>
       */
      public boolean hasInterstitial() {
        // Forwards to the wrapped instance; no copy is made for reads.
        return instance.hasInterstitial();
      }
      /**
       * <code>InterstitialConfig interstitial = 3;</code>
       */
      public InterstitialConfig getInterstitial() {
        return instance.getInterstitial();
      }
      /**
       * <code>InterstitialConfig interstitial = 3;</code>
       */
      public Builder setInterstitial(InterstitialConfig value) {
        // Replaces any interstitial settings the builder holds; use mergeInterstitial to keep
        // fields the new value leaves unset.
        copyOnWrite();
        instance.setInterstitial(value);
        return this;
        }
      /**
       * <code>InterstitialConfig interstitial = 3;</code>
       */
      public Builder setInterstitial(
          InterstitialConfig.Builder builderForValue) {
        copyOnWrite();
        instance.setInterstitial(builderForValue);
        return this;
      }
      /**
       * <code>InterstitialConfig interstitial = 3;</code>
       */
      public Builder mergeInterstitial(InterstitialConfig value) {
        // Combines value with the interstitial config already set, value's set fields taking
        // precedence.
        copyOnWrite();
        instance.mergeInterstitial(value);
        return this;
      }
      /**
       * <code>InterstitialConfig interstitial = 3;</code>
       */
      public Builder clearInterstitial() {  copyOnWrite();
        // Leaves the other two fields untouched; only field 3 becomes unset.
        instance.clearInterstitial();
        return this;
      }
    }
    /**
     * Single dispatch point the lite runtime calls for type-specific work: creating instances and
     * builders, combining with another message through a visitor, reading from a stream, and
     * handing out the default instance and the parser. Any MethodToInvoke value not listed falls
     * out of the switch and throws UnsupportedOperationException.
     */
    protected final Object dynamicMethod(
        com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
        Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          // A blank mutable instance with every field null, used as the starting point for a copy
          // or a parse.
          return new MediaTypes();
        }
        case IS_INITIALIZED: {
          // Returns without inspecting any field: none of the three sub-messages is required, so
          // every instance passes.
          return DEFAULT_INSTANCE;
        }
        case MAKE_IMMUTABLE: {
          // The case does no work: there is no list or map field to freeze.
          return null;
        }
        case NEW_BUILDER: {
          // Each call creates a new Builder wrapping DEFAULT_INSTANCE.
          return new Builder();
        }
        case VISIT: {
          // arg0 is the visitor and arg1 the other message, both cast without checks; each field
          // is reassigned from what the visitor returns for the pair of this message's value and
          // other's value.
          Visitor visitor = (Visitor) arg0;
          MediaTypes other = (MediaTypes) arg1;
          // Sub-messages go through visitMessage, which receives both references, null or not, and
          // decides how to combine them.
          rewardedVideo_ = visitor.visitMessage(rewardedVideo_, other.rewardedVideo_);
          banner_ = visitor.visitMessage(banner_, other.banner_);
          interstitial_ = visitor.visitMessage(interstitial_, other.interstitial_);
          if (visitor == 
              com.google.protobuf.GeneratedMessageLite.MergeFromVisitor
              .INSTANCE) {

          }
          // Returns this instance, whose fields now hold the visitor's results.
          return this;
        }
        case MERGE_FROM_STREAM: {
          // Reads tags until end of input, updating fields in place; arg0 is the stream and arg1
          // the extension registry.
          com.google.protobuf.CodedInputStream input = 
              (com.google.protobuf.CodedInputStream) arg0;
          com.google.protobuf.ExtensionRegistryLite extensionRegistry = 
              (com.google.protobuf.ExtensionRegistryLite) arg1;
          // done turns true either on tag 0, which readTag returns at end of input, or when
          // skipField reports an end-group tag.
          boolean done = false;
          while (!done) {
            try {
              // Each tag packs field number and wire type as number << 3 | type; the cases below
              // match whole tags, so a known field number arriving with an unexpected wire type
              // goes to default and is skipped.
              int tag = input.readTag();
              switch (tag) {
                // Tag 0 is not a valid field tag; readTag returns it at the end of the input or of
                // the current length limit.
                case 0:
                  done = true;
                  break;
                default: {
                  // Unknown fields are read past and not stored, so they do not survive a parse
                  // and re-serialize round trip.
                  if (!input.skipField(tag)) {
                    done = true;
                  }
                  break;
                }
                // Tag 10 is field 1 with wire type 2. If the field already holds a value, for
                // example because field 1 appears twice in the input, the new occurrence is merged
                // into the old one instead of replacing it.
                case 10: {
                  RewardedVideoConfig.Builder subBuilder = null;
                  if (rewardedVideo_ != null) {
                    // Captures the earlier value as a builder before readMessage overwrites the
                    // field.
                    subBuilder = rewardedVideo_.toBuilder();
                  }
                  // Reads a length-prefixed RewardedVideoConfig using that type's own parser and
                  // the same registry.
                  rewardedVideo_ = input.readMessage(RewardedVideoConfig.parser(), extensionRegistry);
                  if (subBuilder != null) {
                    // Old first, then new: fields set in the later occurrence win, and fields set
                    // only in the earlier one are kept.
                    subBuilder.mergeFrom(rewardedVideo_);
                    rewardedVideo_ = subBuilder.buildPartial();
                  }

                  break;
                }
                // Tag 18 is field 2 with wire type 2; a repeat is merged into the earlier banner
                // in the same way as for tag 10.
                case 18: {
                  BannerConfig.Builder subBuilder = null;
                  if (banner_ != null) {
                    subBuilder = banner_.toBuilder();
                  }
                  banner_ = input.readMessage(BannerConfig.parser(), extensionRegistry);
                  if (subBuilder != null) {
                    subBuilder.mergeFrom(banner_);
                    banner_ = subBuilder.buildPartial();
                  }

                  break;
                }
                // Tag 26 is field 3 with wire type 2; it follows the same read-then-merge steps.
                case 26: {
                  InterstitialConfig.Builder subBuilder = null;
                  if (interstitial_ != null) {
                    subBuilder = interstitial_.toBuilder();
                  }
                  interstitial_ = input.readMessage(InterstitialConfig.parser(), extensionRegistry);
                  if (subBuilder != null) {
                    subBuilder.mergeFrom(interstitial_);
                    interstitial_ = subBuilder.buildPartial();
                  }

                  break;
                }
              }
            } catch (com.google.protobuf.InvalidProtocolBufferException e) {
              // Attaches this partly filled instance to the exception and wraps it in
              // RuntimeException so it can leave dynamicMethod, whose signature declares no
              // checked exceptions.
              throw new RuntimeException(e.setUnfinishedMessage(this));
            } catch (java.io.IOException e) {
              // Other I/O failures become an InvalidProtocolBufferException carrying only the
              // original message text, also with this partial instance attached, so callers see
              // one exception type.
              throw new RuntimeException(
                  new com.google.protobuf.InvalidProtocolBufferException(
                      e.getMessage()).setUnfinishedMessage(this));
            }
          }
        }
        // MERGE_FROM_STREAM has no return or break, so after its loop ends control falls into this
        // case and returns DEFAULT_INSTANCE; inserting a case between the two would change that.
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          // Double-checked lazy creation: the outer check avoids locking once PARSER exists, and
          // the inner check under the class lock stops two threads from each creating one.
          if (PARSER == null) {    synchronized (MediaTypes.class) {
              if (PARSER == null) {
                // The parser uses DEFAULT_INSTANCE to create new messages of this type.
                PARSER = new DefaultInstanceBasedParser(DEFAULT_INSTANCE);
              }
            }
          }
          return PARSER;
        }
      }
      // Reached for any MethodToInvoke value the switch does not handle.
      throw new UnsupportedOperationException();
    }


    /**
     * Shared empty message returned by getDefaultInstance, used by getters of enclosing messages
     * for unset fields and used as the builder's starting point.
     */
    private static final MediaTypes DEFAULT_INSTANCE;
    static {
      // makeImmutable runs once, in the static initializer, before any getter can hand the
      // instance out.
      DEFAULT_INSTANCE = new MediaTypes();
      DEFAULT_INSTANCE.makeImmutable();
    }

    /**
     * Returns the same immutable instance on every call; identity comparisons against it, as in
     * the merge methods of enclosing messages, rely on that.
     */
    public static MediaTypes getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    /**
     * volatile so that a parser created by one thread under the lock is seen fully built by
     * threads that read PARSER without locking.
     */
    private static volatile com.google.protobuf.Parser<MediaTypes> PARSER;

    public static com.google.protobuf.Parser<MediaTypes> parser() {
      // getParserForType ends in the GET_PARSER case of dynamicMethod, so every call returns the
      // same lazily created parser.
      return DEFAULT_INSTANCE.getParserForType();
    }
  }

  /**
   * Read-only view shared by MediaTypes and its Builder, so code that only reads can accept either
   * one.
   */
  public interface MediaTypesOrBuilder extends
      com.google.protobuf.MessageLiteOrBuilder {

    /**
     * <code>RewardedVideoConfig rewarded_video = 1;</code>
     */
    boolean hasRewardedVideo();
    /**
     * <code>RewardedVideoConfig rewarded_video = 1;</code>
     */
    RewardedVideoConfig getRewardedVideo();

    /**
     * <code>BannerConfig banner = 2;</code>
     */
    boolean hasBanner();
    /**
     * <code>BannerConfig banner = 2;</code>
     */
    BannerConfig getBanner();

    /**
     * <code>InterstitialConfig interstitial = 3;</code>
     */
    boolean hasInterstitial();
    /**
     * <code>InterstitialConfig interstitial = 3;</code>
     */
    InterstitialConfig getInterstitial();
  }

  /**
   * Rewarded video settings: four enum fields kept as raw int numbers and two optional Int32Value
   * wrappers. Enum fields have no presence flag; a number equal to STATUS_INVALID's is left out on
   * output. The wrappers use null for unset, so an explicit 0 can still be sent and told apart
   * from unset.
   */
  public  static final class RewardedVideoConfig extends
      com.google.protobuf.GeneratedMessageLite<
          RewardedVideoConfig, RewardedVideoConfig.Builder> implements
      RewardedVideoConfigOrBuilder {
    /**
     * Private: new instances come from DEFAULT_INSTANCE, dynamicMethod or the parser.
     */
    private RewardedVideoConfig() {
    }
    /**
     * Field 1; its tag is 8, which is 1 shifted left by 3 with wire type 0 for a varint.
     */
    public static final int STATUS_FIELD_NUMBER = 1;
    /**
     * Raw enum number; it may hold values the Status enum does not define, because parsing and
     * setStatusValue store any int.
     */
    private int status_;
    /**
     * <code>Status status = 1;</code>
     */
    public int getStatusValue() {
      // Returns the stored number unchanged, including numbers Status does not know.
      return status_;
    }
    /**
     * <code>Status status = 1;</code>
     */
    public StatusOuterClass.Status getStatus() {
      // forNumber gives null for an unknown number, which is mapped to UNRECOGNIZED. A number this
      // build does not know therefore reads as UNRECOGNIZED here, while getStatusValue still
      // returns it and writeTo sends it back unchanged.
      StatusOuterClass.Status result = StatusOuterClass.Status.forNumber(status_);
      return result == null ? StatusOuterClass.Status.UNRECOGNIZED : result;
    }
    /**
     * <code>Status status = 1;</code>
     */
    private void setStatusValue(int value) {
      // No range check: any int is accepted and will be written as it is, negatives included.
      status_ = value;
      
    }
    /**
     * <code>Status status = 1;</code>
     */
    private void setStatus(StatusOuterClass.Status value) {
      // Null is refused; UNRECOGNIZED itself has no valid number to store, so callers holding an
      // unknown value should use the int setter instead.
      if (value == null) {
        throw new NullPointerException();
      }
      // Stores the enum's number rather than the enum, so the raw getter and the enum getter stay
      // consistent.
      status_ = value.getNumber();
      
    }
    /**
     * <code>Status status = 1;</code>
     */
    private void clearStatus() {
      // Clearing stores 0; writeTo omits the field only when the stored number equals
      // STATUS_INVALID's.
      status_ = 0;
      
    }

    /**
     * Field 2; its tag is 16, which is 2 shifted left by 3 with wire type 0.
     */
    public static final int STATUS_FOR_PAYING_USERS_FIELD_NUMBER = 2;
    /**
     * Raw enum number for paying users, stored and written like status_.
     */
    private int statusForPayingUsers_;
    /**
     * <code>Status status_for_paying_users = 2;</code>
     */
    public int getStatusForPayingUsersValue() {
      // Returns the raw number, which may be one that Status does not define.
      return statusForPayingUsers_;
    }
    /**
     * <code>Status status_for_paying_users = 2;</code>
     */
    public StatusOuterClass.Status getStatusForPayingUsers() {
      // Unknown numbers come back as UNRECOGNIZED; the raw value stays available through
      // getStatusForPayingUsersValue.
      StatusOuterClass.Status result = StatusOuterClass.Status.forNumber(statusForPayingUsers_);
      return result == null ? StatusOuterClass.Status.UNRECOGNIZED : result;
    }
    /**
     * <code>Status status_for_paying_users = 2;</code>
     */
    private void setStatusForPayingUsersValue(int value) {
      // Any int is stored as is, so this is the way to keep a number Status does not define.
      statusForPayingUsers_ = value;
      
    }
    /**
     * <code>Status status_for_paying_users = 2;</code>
     */
    private void setStatusForPayingUsers(StatusOuterClass.Status value) {
      // Null is rejected before anything is stored.
      if (value == null) {
        throw new NullPointerException();
      }
      statusForPayingUsers_ = value.getNumber();
      
    }
    /**
     * <code>Status status_for_paying_users = 2;</code>
     */
    private void clearStatusForPayingUsers() {
      // Resets to 0 rather than to a named constant; the visitor treats 0 as unset.
      statusForPayingUsers_ = 0;
      
    }

    /**
     * Field 3; its tag is 24, which is 3 shifted left by 3 with wire type 0.
     */
    public static final int STATUS_FIRST_SESSION_FIELD_NUMBER = 3;
    /**
     * Raw enum number for the first session, with the same rules as the other status fields.
     */
    private int statusFirstSession_;
    /**
     * <code>Status status_first_session = 3;</code>
     */
    public int getStatusFirstSessionValue() {
      return statusFirstSession_;
    }
    /**
     * <code>Status status_first_session = 3;</code>
     */
    public StatusOuterClass.Status getStatusFirstSession() {
      // Maps the stored number through forNumber, giving UNRECOGNIZED when the number is not one
      // of Status's values.
      StatusOuterClass.Status result = StatusOuterClass.Status.forNumber(statusFirstSession_);
      return result == null ? StatusOuterClass.Status.UNRECOGNIZED : result;
    }
    /**
     * <code>Status status_first_session = 3;</code>
     */
    private void setStatusFirstSessionValue(int value) {
      // Accepts any int; the enum getter reports values outside Status as UNRECOGNIZED.
      statusFirstSession_ = value;
      
    }
    /**
     * <code>Status status_first_session = 3;</code>
     */
    private void setStatusFirstSession(StatusOuterClass.Status value) {
      if (value == null) {
        throw new NullPointerException();
      }
      // getNumber yields the enum's wire number, the same value parsing would store for it.
      statusFirstSession_ = value.getNumber();
      
    }
    /**
     * <code>Status status_first_session = 3;</code>
     */
    private void clearStatusFirstSession() {
      // Zero is what the field holds on a fresh instance, so clearing restores the fresh state.
      statusFirstSession_ = 0;
      
    }

    /**
     * Field 4; its tag is 34, which is 4 shifted left by 3 (32) plus wire type 2, since Int32Value
     * travels as a nested message.
     */
    public static final int CACHE_TIMEOUT_IN_MILLISECONDS_FIELD_NUMBER = 4;
    /**
     * Wrapper so that unset (null) and an explicit 0 differ: a wrapper holding 0 is still written,
     * as tag 34 followed by length 0, two bytes in all.
     */
    private com.google.protobuf.Int32Value cacheTimeoutInMilliseconds_;
    /**
     * <code>.google.protobuf.Int32Value cache_timeout_in_milliseconds = 4;</code>
     */
    public boolean hasCacheTimeoutInMilliseconds() {
      // Reference test; true even for a wrapper whose value is 0.
      return cacheTimeoutInMilliseconds_ != null;
    }
    /**
     * <code>.google.protobuf.Int32Value cache_timeout_in_milliseconds = 4;</code>
     */
    public com.google.protobuf.Int32Value getCacheTimeoutInMilliseconds() {
      // Unset reads as Int32Value's default instance, whose value is 0, so check
      // hasCacheTimeoutInMilliseconds before treating 0 as a configured timeout.
      return cacheTimeoutInMilliseconds_ == null ? com.google.protobuf.Int32Value.getDefaultInstance() : cacheTimeoutInMilliseconds_;
    }
    /**
     * <code>.google.protobuf.Int32Value cache_timeout_in_milliseconds = 4;</code>
     */
    private void setCacheTimeoutInMilliseconds(com.google.protobuf.Int32Value value) {
      // Null is rejected; clearCacheTimeoutInMilliseconds is the way back to unset.
      if (value == null) {
        throw new NullPointerException();
      }
      cacheTimeoutInMilliseconds_ = value;
      
    }
    /**
     * <code>.google.protobuf.Int32Value cache_timeout_in_milliseconds = 4;</code>
     */
    private void setCacheTimeoutInMilliseconds(
        com.google.protobuf.Int32Value.Builder builderForValue) {
      // Stores what the wrapper builder builds at this moment, not the builder.
      cacheTimeoutInMilliseconds_ = builderForValue.build();
      
    }
    /**
     * <code>.google.protobuf.Int32Value cache_timeout_in_milliseconds = 4;</code>
     */
    private void mergeCacheTimeoutInMilliseconds(com.google.protobuf.Int32Value value) {
      // Int32Value has one field, so merging into an existing non-default wrapper takes value's
      // number when it is non-zero and keeps the existing one when it is 0: 500 merged with 800
      // gives 800, 500 merged with 0 stays 500. A null or default current wrapper is replaced
      // outright.
      if (cacheTimeoutInMilliseconds_ != null &&
          cacheTimeoutInMilliseconds_ != com.google.protobuf.Int32Value.getDefaultInstance()) {
        cacheTimeoutInMilliseconds_ =
          com.google.protobuf.Int32Value.newBuilder(cacheTimeoutInMilliseconds_).mergeFrom(value).buildPartial();
      } else {
        cacheTimeoutInMilliseconds_ = value;
      }
      
    }
    /**
     * <code>.google.protobuf.Int32Value cache_timeout_in_milliseconds = 4;</code>
     */
    private void clearCacheTimeoutInMilliseconds() {  cacheTimeoutInMilliseconds_ = null;
      
    }

    /**
     * Field 5; its tag is 42, which is 5 shifted left by 3 (40) plus wire type 2.
     */
    public static final int MAX_CACHE_RETRIES_FIELD_NUMBER = 5;
    /**
     * Optional retry count; null when unset, with the same wrapper rules as the cache timeout.
     */
    private com.google.protobuf.Int32Value maxCacheRetries_;
    /**
     * <code>.google.protobuf.Int32Value max_cache_retries = 5;</code>
     */
    public boolean hasMaxCacheRetries() {
      // Distinguishes "not configured" from a configured count of 0, which the getter alone cannot
      // do.
      return maxCacheRetries_ != null;
    }
    /**
     * <code>.google.protobuf.Int32Value max_cache_retries = 5;</code>
     */
    public com.google.protobuf.Int32Value getMaxCacheRetries() {
      // Returns the default wrapper, whose value is 0, when unset.
      return maxCacheRetries_ == null ? com.google.protobuf.Int32Value.getDefaultInstance() : maxCacheRetries_;
    }
    /**
     * <code>.google.protobuf.Int32Value max_cache_retries = 5;</code>
     */
    private void setMaxCacheRetries(com.google.protobuf.Int32Value value) {
      if (value == null) {
        throw new NullPointerException();
      }
      // Keeps the caller's wrapper reference as it is.
      maxCacheRetries_ = value;
      
    }
    /**
     * <code>.google.protobuf.Int32Value max_cache_retries = 5;</code>
     */
    private void setMaxCacheRetries(
        com.google.protobuf.Int32Value.Builder builderForValue) {
      maxCacheRetries_ = builderForValue.build();
      
    }
    /**
     * <code>.google.protobuf.Int32Value max_cache_retries = 5;</code>
     */
    private void mergeMaxCacheRetries(com.google.protobuf.Int32Value value) {
      // Same merge rule as the cache timeout: a non-zero incoming count overrides, a zero one
      // leaves the current count alone.
      if (maxCacheRetries_ != null &&
          maxCacheRetries_ != com.google.protobuf.Int32Value.getDefaultInstance()) {
        maxCacheRetries_ =
          com.google.protobuf.Int32Value.newBuilder(maxCacheRetries_).mergeFrom(value).buildPartial();
      } else {
        maxCacheRetries_ = value;
      }
      
    }
    /**
     * <code>.google.protobuf.Int32Value max_cache_retries = 5;</code>
     */
    private void clearMaxCacheRetries() {  maxCacheRetries_ = null;
      
    }

    /**
     * Field 6 here; its tag is 48, which is 6 shifted left by 3 with wire type 0. The same-named
     * field is numbered 7 in BannerConfig and 8 in InterstitialConfig.
     */
    public static final int STATUS_SHOW_REGULAR_ADS_FOR_PAYING_USERS_FIELD_NUMBER = 6;
    /**
     * Raw enum number, written only when it differs from STATUS_INVALID's number.
     */
    private int statusShowRegularAdsForPayingUsers_;
    /**
     * <code>Status status_show_regular_ads_for_paying_users = 6;</code>
     */
    public int getStatusShowRegularAdsForPayingUsersValue() {
      return statusShowRegularAdsForPayingUsers_;
    }
    /**
     * <code>Status status_show_regular_ads_for_paying_users = 6;</code>
     */
    public StatusOuterClass.Status getStatusShowRegularAdsForPayingUsers() {
      // Unknown numbers map to UNRECOGNIZED; the raw number is kept and still serialized.
      StatusOuterClass.Status result = StatusOuterClass.Status.forNumber(statusShowRegularAdsForPayingUsers_);
      return result == null ? StatusOuterClass.Status.UNRECOGNIZED : result;
    }
    /**
     * <code>Status status_show_regular_ads_for_paying_users = 6;</code>
     */
    private void setStatusShowRegularAdsForPayingUsersValue(int value) {
      // Stores any int without validation.
      statusShowRegularAdsForPayingUsers_ = value;
      
    }
    /**
     * <code>Status status_show_regular_ads_for_paying_users = 6;</code>
     */
    private void setStatusShowRegularAdsForPayingUsers(StatusOuterClass.Status value) {
      if (value == null) {
        throw new NullPointerException();
      }
      // Stores the enum's number so writeTo can emit it directly as a varint.
      statusShowRegularAdsForPayingUsers_ = value.getNumber();
      
    }
    /**
     * <code>Status status_show_regular_ads_for_paying_users = 6;</code>
     */
    private void clearStatusShowRegularAdsForPayingUsers() {
      // Resets to 0, matching the value of a freshly created instance.
      statusShowRegularAdsForPayingUsers_ = 0;
      
    }

    /**
     * Writes present fields in number order 1 to 6: enum fields only when they differ from
     * STATUS_INVALID's number, wrappers only when non-null. An instance with every status equal to
     * that number and both wrappers unset writes nothing.
     */
    public void writeTo(com.google.protobuf.CodedOutputStream output)
                        throws java.io.IOException {
      // The comparison is against the enum constant's number rather than a literal, so what counts
      // as unset on output follows the Status definition.
      if (status_ != StatusOuterClass.Status.STATUS_INVALID.getNumber()) {
        output.writeEnum(1, status_);
      }
      if (statusForPayingUsers_ != StatusOuterClass.Status.STATUS_INVALID.getNumber()) {
        output.writeEnum(2, statusForPayingUsers_);
      }
      if (statusFirstSession_ != StatusOuterClass.Status.STATUS_INVALID.getNumber()) {
        output.writeEnum(3, statusFirstSession_);
      }
      // A non-null wrapper is written even when its value is 0, which is how an explicit zero
      // reaches the receiver.
      if (cacheTimeoutInMilliseconds_ != null) {
        output.writeMessage(4, getCacheTimeoutInMilliseconds());
      }
      if (maxCacheRetries_ != null) {
        output.writeMessage(5, getMaxCacheRetries());
      }
      if (statusShowRegularAdsForPayingUsers_ != StatusOuterClass.Status.STATUS_INVALID.getNumber()) {
        output.writeEnum(6, statusShowRegularAdsForPayingUsers_);
      }
    }

    /**
     * Cached in memoizedSerializedSize under the same -1 convention as MediaTypes. Example: with
     * only the cache timeout set to 300, the wrapper body is 1 tag byte plus 2 varint bytes for
     * 300, so this field costs 1 + 1 + 3 = 5 bytes in total.
     */
    public int getSerializedSize() {
      int size = memoizedSerializedSize;
      if (size != -1) return size;

      size = 0;
      // An enum field costs one tag byte plus its varint; a negative number stored through an int
      // setter takes 10 varint bytes, because enum numbers are sign-extended to 64 bits on the
      // wire.
      if (status_ != StatusOuterClass.Status.STATUS_INVALID.getNumber()) {
        size += com.google.protobuf.CodedOutputStream
          .computeEnumSize(1, status_);
      }
      if (statusForPayingUsers_ != StatusOuterClass.Status.STATUS_INVALID.getNumber()) {
        size += com.google.protobuf.CodedOutputStream
          .computeEnumSize(2, statusForPayingUsers_);
      }
      if (statusFirstSession_ != StatusOuterClass.Status.STATUS_INVALID.getNumber()) {
        size += com.google.protobuf.CodedOutputStream
          .computeEnumSize(3, statusFirstSession_);
      }
      // All tags in this message are below 128, so each one costs a single byte.
      if (cacheTimeoutInMilliseconds_ != null) {
        size += com.google.protobuf.CodedOutputStream
          .computeMessageSize(4, getCacheTimeoutInMilliseconds());
      }
      if (maxCacheRetries_ != null) {
        size += com.google.protobuf.CodedOutputStream
          .computeMessageSize(5, getMaxCacheRetries());
      }
      if (statusShowRegularAdsForPayingUsers_ != StatusOuterClass.Status.STATUS_INVALID.getNumber()) {
        size += com.google.protobuf.CodedOutputStream
          .computeEnumSize(6, statusShowRegularAdsForPayingUsers_);
      }
      // The same cached total is what a parent message's computeMessageSize and writeMessage use
      // as the length prefix.
      memoizedSerializedSize = size;
      return size;
    }

    /**
     * Passes DEFAULT_INSTANCE so the library knows to build a RewardedVideoConfig; fields are read
     * in dynamicMethod under MERGE_FROM_STREAM.
     */
    public static RewardedVideoConfig parseFrom(
        com.google.protobuf.ByteString data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static RewardedVideoConfig parseFrom(
        com.google.protobuf.ByteString data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    /**
     * Parses the whole array as one message; a field that appears twice in it is resolved as in
     * the parse loop, with the later enum winning and wrappers merged.
     */
    public static RewardedVideoConfig parseFrom(byte[] data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static RewardedVideoConfig parseFrom(
        byte[] data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    /**
     * Consumes the stream to its end, so the stream must hold this message only.
     */
    public static RewardedVideoConfig parseFrom(java.io.InputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static RewardedVideoConfig parseFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    /**
     * Reads a varint length first and then exactly that many bytes, so several messages can follow
     * one another in a stream.
     */
    public static RewardedVideoConfig parseDelimitedFrom(java.io.InputStream input)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static RewardedVideoConfig parseDelimitedFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    /**
     * Reads up to the current limit of the given stream.
     */
    public static RewardedVideoConfig parseFrom(
        com.google.protobuf.CodedInputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static RewardedVideoConfig parseFrom(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }

    /**
     * Starts from the shared default; the first setter call copies it.
     */
    public static Builder newBuilder() {
      return DEFAULT_INSTANCE.toBuilder();
    }
    /**
     * The prototype's values are merged into a fresh builder; enum fields equal to 0 in the
     * prototype count as absent, which leaves the builder's matching field at 0 as well.
     */
    public static Builder newBuilder(RewardedVideoConfig prototype) {
      return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    /**
     * Mutable front for RewardedVideoConfig with the same copy-on-write rule as
     * MediaTypes.Builder: reads forward to the wrapped instance, and every write calls copyOnWrite
     * before the private setter.
     */
    public static final class Builder extends
        com.google.protobuf.GeneratedMessageLite.Builder<
          RewardedVideoConfig, Builder> implements
        RewardedVideoConfigOrBuilder {
      // Construct using cads.v1.MediaTypesOuterClass.RewardedVideoConfig.newBuilder()
      private Builder() {
        // Wraps DEFAULT_INSTANCE until the first write.
        super(DEFAULT_INSTANCE);
      }


      /**
       * <code>Status status = 1;</code>
       */
      public int getStatusValue() {
        // Returns the raw stored number, which may be outside the Status enum.
        return instance.getStatusValue();
      }
      /**
       * <code>Status status = 1;</code>
       */
      public Builder setStatusValue(int value) {
        // Lets callers store numbers outside the Status enum, which getStatus then reports as
        // UNRECOGNIZED while they are still serialized.
        copyOnWrite();
        instance.setStatusValue(value);
        return this;
      }
      /**
       * <code>Status status = 1;</code>
       */
      public StatusOuterClass.Status getStatus() {
        // Reads through to the instance; unknown numbers map to UNRECOGNIZED.
        return instance.getStatus();
      }
      /**
       * <code>Status status = 1;</code>
       */
      public Builder setStatus(StatusOuterClass.Status value) {
        // copyOnWrite runs before the null check inside setStatus, so a null argument throws after
        // the copy is made but leaves the stored value unchanged.
        copyOnWrite();
        instance.setStatus(value);
        return this;
      }
      /**
       * <code>Status status = 1;</code>
       */
      public Builder clearStatus() {
        // Resets field 1 to 0 on the builder's copy.
        copyOnWrite();
        instance.clearStatus();
        return this;
      }

      /**
       * <code>Status status_for_paying_users = 2;</code>
       */
      public int getStatusForPayingUsersValue() {
        // Raw number read with no copy.
        return instance.getStatusForPayingUsersValue();
      }
      /**
       * <code>Status status_for_paying_users = 2;</code>
       */
      public Builder setStatusForPayingUsersValue(int value) {
        // Takes any int; no check against Status is made.
        copyOnWrite();
        instance.setStatusForPayingUsersValue(value);
        return this;
      }
      /**
       * <code>Status status_for_paying_users = 2;</code>
       */
      public StatusOuterClass.Status getStatusForPayingUsers() {
        return instance.getStatusForPayingUsers();
      }
      /**
       * <code>Status status_for_paying_users = 2;</code>
       */
      public Builder setStatusForPayingUsers(StatusOuterClass.Status value) {
        // Stores value.getNumber() on the builder's private copy.
        copyOnWrite();
        instance.setStatusForPayingUsers(value);
        return this;
      }
      /**
       * <code>Status status_for_paying_users = 2;</code>
       */
      public Builder clearStatusForPayingUsers() {
        // Returns the field to 0 without touching the other fields.
        copyOnWrite();
        instance.clearStatusForPayingUsers();
        return this;
      }

      /**
       * <code>Status status_first_session = 3;</code>
       */
      public int getStatusFirstSessionValue() {
        // Read-only pass-through to the instance.
        return instance.getStatusFirstSessionValue();
      }
      /**
       * <code>Status status_first_session = 3;</code>
       */
      public Builder setStatusFirstSessionValue(int value) {
        // Raw-number setter for field 3; unknown values are allowed.
        copyOnWrite();
        instance.setStatusFirstSessionValue(value);
        return this;
      }
      /**
       * <code>Status status_first_session = 3;</code>
       */
      public StatusOuterClass.Status getStatusFirstSession() {
        return instance.getStatusFirstSession();
      }
      /**
       * <code>Status status_first_session = 3;</code>
       */
      public Builder setStatusFirstSession(StatusOuterClass.Status value) {
        // Throws NullPointerException for null, as the message's private setter does.
        copyOnWrite();
        instance.setStatusFirstSession(value);
        return this;
      }
      /**
       * <code>Status status_first_session = 3;</code>
       */
      public Builder clearStatusFirstSession() {
        // Clears field 3 to 0 on the builder's copy.
        copyOnWrite();
        instance.clearStatusFirstSession();
        return this;
      }

      /**
       * <code>.google.protobuf.Int32Value cache_timeout_in_milliseconds = 4;</code>
       */
      public boolean hasCacheTimeoutInMilliseconds() {
        // True once a wrapper has been set or merged in, even one whose value is 0.
        return instance.hasCacheTimeoutInMilliseconds();
      }
      /**
       * <code>.google.protobuf.Int32Value cache_timeout_in_milliseconds = 4;</code>
       */
      public com.google.protobuf.Int32Value getCacheTimeoutInMilliseconds() {
        // Returns the default wrapper, value 0, when nothing is set.
        return instance.getCacheTimeoutInMilliseconds();
      }
      /**
       * <code>.google.protobuf.Int32Value cache_timeout_in_milliseconds = 4;</code>
       */
      public Builder setCacheTimeoutInMilliseconds(com.google.protobuf.Int32Value value) {
        // Replaces any earlier timeout wrapper outright.
        copyOnWrite();
        instance.setCacheTimeoutInMilliseconds(value);
        return this;
        }
      /**
       * <code>.google.protobuf.Int32Value cache_timeout_in_milliseconds = 4;</code>
       */
      public Builder setCacheTimeoutInMilliseconds(
          com.google.protobuf.Int32Value.Builder builderForValue) {
        // Builds the given wrapper builder now and stores the result.
        copyOnWrite();
        instance.setCacheTimeoutInMilliseconds(builderForValue);
        return this;
      }
      /**
       * <code>.google.protobuf.Int32Value cache_timeout_in_milliseconds = 4;</code>
       */
      public Builder mergeCacheTimeoutInMilliseconds(com.google.protobuf.Int32Value value) {
        // Merges into the current wrapper, so a 0 in value does not erase an earlier non-zero
        // timeout.
        copyOnWrite();
        instance.mergeCacheTimeoutInMilliseconds(value);
        return this;
      }
      /**
       * <code>.google.protobuf.Int32Value cache_timeout_in_milliseconds = 4;</code>
       */
      public Builder clearCacheTimeoutInMilliseconds() {  copyOnWrite();
        // Turns field 4 back to unset; writeTo then leaves it out entirely.
        instance.clearCacheTimeoutInMilliseconds();
        return this;
      }

      /**
       * <code>.google.protobuf.Int32Value max_cache_retries = 5;</code>
       */
      public boolean hasMaxCacheRetries() {
        // Reports whether a retry count wrapper is present.
        return instance.hasMaxCacheRetries();
      }
      /**
       * <code>.google.protobuf.Int32Value max_cache_retries = 5;</code>
       */
      public com.google.protobuf.Int32Value getMaxCacheRetries() {
        return instance.getMaxCacheRetries();
      }
      /**
       * <code>.google.protobuf.Int32Value max_cache_retries = 5;</code>
       */
      public Builder setMaxCacheRetries(com.google.protobuf.Int32Value value) {
        // Null throws; clearing is done with clearMaxCacheRetries.
        copyOnWrite();
        instance.setMaxCacheRetries(value);
        return this;
        }
      /**
       * <code>.google.protobuf.Int32Value max_cache_retries = 5;</code>
       */
      public Builder setMaxCacheRetries(
          com.google.protobuf.Int32Value.Builder builderForValue) {
        copyOnWrite();
        instance.setMaxCacheRetries(builderForValue);
        return this;
      }
      /**
       * <code>.google.protobuf.Int32Value max_cache_retries = 5;</code>
       */
      public Builder mergeMaxCacheRetries(com.google.protobuf.Int32Value value) {
        // Follows the wrapper merge rule: a non-zero incoming count replaces the current one.
        copyOnWrite();
        instance.mergeMaxCacheRetries(value);
        return this;
      }
      /**
       * <code>.google.protobuf.Int32Value max_cache_retries = 5;</code>
       */
      public Builder clearMaxCacheRetries() {  copyOnWrite();
        // Field 5 becomes unset and is omitted on output.
        instance.clearMaxCacheRetries();
        return this;
      }

      /**
       * <code>Status status_show_regular_ads_for_paying_users = 6;</code>
       */
      public int getStatusShowRegularAdsForPayingUsersValue() {
        // Raw number of field 6 as stored.
        return instance.getStatusShowRegularAdsForPayingUsersValue();
      }
      /**
       * <code>Status status_show_regular_ads_for_paying_users = 6;</code>
       */
      public Builder setStatusShowRegularAdsForPayingUsersValue(int value) {
        // Accepts any int for field 6.
        copyOnWrite();
        instance.setStatusShowRegularAdsForPayingUsersValue(value);
        return this;
      }
      /**
       * <code>Status status_show_regular_ads_for_paying_users = 6;</code>
       */
      public StatusOuterClass.Status getStatusShowRegularAdsForPayingUsers() {
        return instance.getStatusShowRegularAdsForPayingUsers();
      }
      /**
       * <code>Status status_show_regular_ads_for_paying_users = 6;</code>
       */
      public Builder setStatusShowRegularAdsForPayingUsers(StatusOuterClass.Status value) {
        // Stores the enum's number on the builder's copy; null throws.
        copyOnWrite();
        instance.setStatusShowRegularAdsForPayingUsers(value);
        return this;
      }
      /**
       * <code>Status status_show_regular_ads_for_paying_users = 6;</code>
       */
      public Builder clearStatusShowRegularAdsForPayingUsers() {
        // Resets field 6 to 0.
        copyOnWrite();
        instance.clearStatusShowRegularAdsForPayingUsers();
        return this;
      }
    }
    /**
     * Same dispatch as in MediaTypes, with integer handling for the enum fields and nested-message
     * handling for the two wrappers.
     */
    protected final Object dynamicMethod(
        com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
        Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          // Fresh instance with every enum at 0 and both wrappers null.
          return new RewardedVideoConfig();
        }
        case IS_INITIALIZED: {
          // No required fields exist, so initialization is not checked.
          return DEFAULT_INSTANCE;
        }
        case MAKE_IMMUTABLE: {
          // Nothing to freeze for scalar and wrapper fields.
          return null;
        }
        case NEW_BUILDER: {
          // A new Builder wrapping DEFAULT_INSTANCE.
          return new Builder();
        }
        case VISIT: {
          // arg0 is the visitor and arg1 the other RewardedVideoConfig; each field is replaced by
          // the visitor's result for the pair.
          Visitor visitor = (Visitor) arg0;
          RewardedVideoConfig other = (RewardedVideoConfig) arg1;
          // The presence flags passed to visitInt are value != 0, so a zero counts as absent on
          // either side whatever STATUS_INVALID's number is; a visitor merging by presence
          // therefore keeps this field's value when other's is 0.
          status_ = visitor.visitInt(status_ != 0, status_, other.status_ != 0, other.status_);
          statusForPayingUsers_ = visitor.visitInt(statusForPayingUsers_ != 0, statusForPayingUsers_, other.statusForPayingUsers_ != 0, other.statusForPayingUsers_);
          statusFirstSession_ = visitor.visitInt(statusFirstSession_ != 0, statusFirstSession_, other.statusFirstSession_ != 0, other.statusFirstSession_);
          // Wrappers are handed over as references, null meaning absent, so an explicit 0 wrapper
          // in other still counts as present.
          cacheTimeoutInMilliseconds_ = visitor.visitMessage(cacheTimeoutInMilliseconds_, other.cacheTimeoutInMilliseconds_);
          maxCacheRetries_ = visitor.visitMessage(maxCacheRetries_, other.maxCacheRetries_);
          statusShowRegularAdsForPayingUsers_ = visitor.visitInt(statusShowRegularAdsForPayingUsers_ != 0, statusShowRegularAdsForPayingUsers_, other.statusShowRegularAdsForPayingUsers_ != 0, other.statusShowRegularAdsForPayingUsers_);
          if (visitor == 
              com.google.protobuf.GeneratedMessageLite.MergeFromVisitor
              .INSTANCE) {

          }
          // Returns this instance with its fields updated.
          return this;
        }
        case MERGE_FROM_STREAM: {
          // Reads tags until end of input, with arg0 as the stream and arg1 as the registry for
          // nested reads.
          com.google.protobuf.CodedInputStream input = 
              (com.google.protobuf.CodedInputStream) arg0;
          com.google.protobuf.ExtensionRegistryLite extensionRegistry = 
              (com.google.protobuf.ExtensionRegistryLite) arg1;
          // Loop control: set on tag 0 or when skipField reports an end-group tag.
          boolean done = false;
          while (!done) {
            try {
              // readTag returns 0 when the input or its current limit is used up.
              int tag = input.readTag();
              switch (tag) {
                case 0:
                  done = true;
                  break;
                default: {
                  // Fields this type does not know, or known numbers with the wrong wire type, are
                  // skipped and not kept.
                  if (!input.skipField(tag)) {
                    done = true;
                  }
                  break;
                }
                // Tag 8 is field 1 as a varint. A later occurrence overwrites an earlier one, and
                // the number is stored without checking it against Status.
                case 8: {
                  status_ = input.readEnum();

                  break;
                }
                // Tag 16 is field 2; the last occurrence in the input wins.
                case 16: {
                  statusForPayingUsers_ = input.readEnum();

                  break;
                }
                // Tag 24 is field 3, read as a raw enum number.
                case 24: {
                  statusFirstSession_ = input.readEnum();

                  break;
                }
                // Tag 34 is field 4 as a nested message. If the wrapper was already read once, the
                // new one is merged into it, so a later 0 keeps the earlier non-zero timeout.
                case 34: {
                  com.google.protobuf.Int32Value.Builder subBuilder = null;
                  if (cacheTimeoutInMilliseconds_ != null) {
                    // Saves the earlier wrapper as a builder before readMessage overwrites the
                    // field.
                    subBuilder = cacheTimeoutInMilliseconds_.toBuilder();
                  }
                  cacheTimeoutInMilliseconds_ = input.readMessage(com.google.protobuf.Int32Value.parser(), extensionRegistry);
                  if (subBuilder != null) {
                    // Merges old then new, so the later occurrence's non-zero value wins.
                    subBuilder.mergeFrom(cacheTimeoutInMilliseconds_);
                    cacheTimeoutInMilliseconds_ = subBuilder.buildPartial();
                  }

                  break;
                }
                // Tag 42 is field 5, the retry count wrapper, with the same merge-on-repeat
                // handling as tag 34.
                case 42: {
                  com.google.protobuf.Int32Value.Builder subBuilder = null;
                  if (maxCacheRetries_ != null) {
                    subBuilder = maxCacheRetries_.toBuilder();
                  }
                  maxCacheRetries_ = input.readMessage(com.google.protobuf.Int32Value.parser(), extensionRegistry);
                  if (subBuilder != null) {
                    subBuilder.mergeFrom(maxCacheRetries_);
                    maxCacheRetries_ = subBuilder.buildPartial();
                  }

                  break;
                }
                // Tag 48 is field 6 as a varint; the value is stored as read.
                case 48: {
                  statusShowRegularAdsForPayingUsers_ = input.readEnum();

                  break;
                }
              }
            } catch (com.google.protobuf.InvalidProtocolBufferException e) {
              // Wraps the parse error, with this partial instance attached, in a RuntimeException,
              // since dynamicMethod declares no checked exceptions.
              throw new RuntimeException(e.setUnfinishedMessage(this));
            } catch (java.io.IOException e) {
              // Turns other I/O errors into InvalidProtocolBufferException with the same message
              // text and the partial instance attached.
              throw new RuntimeException(
                  new com.google.protobuf.InvalidProtocolBufferException(
                      e.getMessage()).setUnfinishedMessage(this));
            }
          }
        }
        // Also reached by falling through from MERGE_FROM_STREAM, which has no return of its own.
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          // Lazy double-checked creation of the one parser for this type, guarded by the class
          // lock and the volatile field.
          if (PARSER == null) {    synchronized (RewardedVideoConfig.class) {
              if (PARSER == null) {
                PARSER = new DefaultInstanceBasedParser(DEFAULT_INSTANCE);
              }
            }
          }
          return PARSER;
        }
      }
      // Thrown for any MethodToInvoke not handled above.
      throw new UnsupportedOperationException();
    }


    /**
     * Shared immutable empty config; enclosing messages return it for an unset rewarded_video
     * field.
     */
    private static final RewardedVideoConfig DEFAULT_INSTANCE;
    static {
      // Created and frozen in the static initializer, before any caller can obtain it.
      DEFAULT_INSTANCE = new RewardedVideoConfig();
      DEFAULT_INSTANCE.makeImmutable();
    }

    /**
     * The same instance on every call; enclosing merge methods compare against it by identity.
     */
    public static RewardedVideoConfig getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    /**
     * volatile so a parser published under the lock is visible to threads that skip the lock.
     */
    private static volatile com.google.protobuf.Parser<RewardedVideoConfig> PARSER;

    public static com.google.protobuf.Parser<RewardedVideoConfig> parser() {
      // Resolves through GET_PARSER, so it returns the single lazily created parser.
      return DEFAULT_INSTANCE.getParserForType();
    }
  }

  /**
   * Read-only view shared by RewardedVideoConfig and its Builder.
   */
  public interface RewardedVideoConfigOrBuilder extends
      com.google.protobuf.MessageLiteOrBuilder {

    /**
     * <code>Status status = 1;</code>
     */
    int getStatusValue();
    /**
     * <code>Status status = 1;</code>
     */
    StatusOuterClass.Status getStatus();

    /**
     * <code>Status status_for_paying_users = 2;</code>
     */
    int getStatusForPayingUsersValue();
    /**
     * <code>Status status_for_paying_users = 2;</code>
     */
    StatusOuterClass.Status getStatusForPayingUsers();

    /**
     * <code>Status status_first_session = 3;</code>
     */
    int getStatusFirstSessionValue();
    /**
     * <code>Status status_first_session = 3;</code>
     */
    StatusOuterClass.Status getStatusFirstSession();

    /**
     * <code>.google.protobuf.Int32Value cache_timeout_in_milliseconds = 4;</code>
     */
    boolean hasCacheTimeoutInMilliseconds();
    /**
     * <code>.google.protobuf.Int32Value cache_timeout_in_milliseconds = 4;</code>
     */
    com.google.protobuf.Int32Value getCacheTimeoutInMilliseconds();

    /**
     * <code>.google.protobuf.Int32Value max_cache_retries = 5;</code>
     */
    boolean hasMaxCacheRetries();
    /**
     * <code>.google.protobuf.Int32Value max_cache_retries = 5;</code>
     */
    com.google.protobuf.Int32Value getMaxCacheRetries();

    /**
     * <code>Status status_show_regular_ads_for_paying_users = 6;</code>
     */
    int getStatusShowRegularAdsForPayingUsersValue();
    /**
     * <code>Status status_show_regular_ads_for_paying_users = 6;</code>
     */
    StatusOuterClass.Status getStatusShowRegularAdsForPayingUsers();
  }

  /**
   * Banner settings: four enum fields as raw numbers and two optional Int32Value wrappers, the
   * cache timeout and the time between reloads. The shared names carry different numbers than in
   * the other configs: status_show_regular_ads_for_paying_users is field 7 here, tag 56, against
   * field 6, tag 48, in RewardedVideoConfig.
   */
  public  static final class BannerConfig extends
      com.google.protobuf.GeneratedMessageLite<
          BannerConfig, BannerConfig.Builder> implements
      BannerConfigOrBuilder {
    /**
     * Private; instances come from DEFAULT_INSTANCE, dynamicMethod or the parser.
     */
    private BannerConfig() {
    }
    /**
     * Field 1, tag 8 as a varint.
     */
    public static final int STATUS_FIELD_NUMBER = 1;
    /**
     * Raw enum number, not checked against Status when stored.
     */
    private int status_;
    /**
     * <code>Status status = 1;</code>
     */
    public int getStatusValue() {
      // Returns exactly what was stored or parsed.
      return status_;
    }
    /**
     * <code>Status status = 1;</code>
     */
    public StatusOuterClass.Status getStatus() {
      // Unknown numbers come back as UNRECOGNIZED rather than null.
      StatusOuterClass.Status result = StatusOuterClass.Status.forNumber(status_);
      return result == null ? StatusOuterClass.Status.UNRECOGNIZED : result;
    }
    /**
     * <code>Status status = 1;</code>
     */
    private void setStatusValue(int value) {
      // Accepts any int, including numbers Status does not define.
      status_ = value;
      
    }
    /**
     * <code>Status status = 1;</code>
     */
    private void setStatus(StatusOuterClass.Status value) {
      // Null throws before the field is touched.
      if (value == null) {
        throw new NullPointerException();
      }
      // The enum's number is stored so the raw getter and writeTo can use it directly.
      status_ = value.getNumber();
      
    }
    /**
     * <code>Status status = 1;</code>
     */
    private void clearStatus() {
      // Restores the fresh-instance value 0.
      status_ = 0;
      
    }

    /**
     * Field 2, tag 16.
     */
    public static final int STATUS_FOR_PAYING_USERS_FIELD_NUMBER = 2;
    /**
     * Raw enum number for paying users.
     */
    private int statusForPayingUsers_;
    /**
     * <code>Status status_for_paying_users = 2;</code>
     */
    public int getStatusForPayingUsersValue() {
      // Raw value; may be one Status does not define.
      return statusForPayingUsers_;
    }
    /**
     * <code>Status status_for_paying_users = 2;</code>
     */
    public StatusOuterClass.Status getStatusForPayingUsers() {
      // UNRECOGNIZED stands in for numbers forNumber does not know.
      StatusOuterClass.Status result = StatusOuterClass.Status.forNumber(statusForPayingUsers_);
      return result == null ? StatusOuterClass.Status.UNRECOGNIZED : result;
    }
    /**
     * <code>Status status_for_paying_users = 2;</code>
     */
    private void setStatusForPayingUsersValue(int value) {
      // No validation of the number.
      statusForPayingUsers_ = value;
      
    }
    /**
     * <code>Status status_for_paying_users = 2;</code>
     */
    private void setStatusForPayingUsers(StatusOuterClass.Status value) {
      // Rejects null.
      if (value == null) {
        throw new NullPointerException();
      }
      statusForPayingUsers_ = value.getNumber();
      
    }
    /**
     * <code>Status status_for_paying_users = 2;</code>
     */
    private void clearStatusForPayingUsers() {
      // Sets field 2 back to 0.
      statusForPayingUsers_ = 0;
      
    }

    /**
     * Field 3, tag 24.
     */
    public static final int STATUS_FIRST_SESSION_FIELD_NUMBER = 3;
    /**
     * Raw enum number for the first session.
     */
    private int statusFirstSession_;
    /**
     * <code>Status status_first_session = 3;</code>
     */
    public int getStatusFirstSessionValue() {
      // Returns the raw number.
      return statusFirstSession_;
    }
    /**
     * <code>Status status_first_session = 3;</code>
     */
    public StatusOuterClass.Status getStatusFirstSession() {
      // Maps unknown numbers to UNRECOGNIZED.
      StatusOuterClass.Status result = StatusOuterClass.Status.forNumber(statusFirstSession_);
      return result == null ? StatusOuterClass.Status.UNRECOGNIZED : result;
    }
    /**
     * <code>Status status_first_session = 3;</code>
     */
    private void setStatusFirstSessionValue(int value) {
      // Stores any int as is.
      statusFirstSession_ = value;
      
    }
    /**
     * <code>Status status_first_session = 3;</code>
     */
    private void setStatusFirstSession(StatusOuterClass.Status value) {
      // Null is refused.
      if (value == null) {
        throw new NullPointerException();
      }
      statusFirstSession_ = value.getNumber();
      
    }
    /**
     * <code>Status status_first_session = 3;</code>
     */
    private void clearStatusFirstSession() {
      // Resets to 0.
      statusFirstSession_ = 0;
      
    }

    /**
     * Field 4, tag 34: 4 shifted left by 3 plus wire type 2 for the nested wrapper.
     */
    public static final int CACHE_TIMEOUT_IN_MILLISECONDS_FIELD_NUMBER = 4;
    /**
     * Null means unset; a wrapper holding 0 is present and is written.
     */
    private com.google.protobuf.Int32Value cacheTimeoutInMilliseconds_;
    /**
     * <code>.google.protobuf.Int32Value cache_timeout_in_milliseconds = 4;</code>
     */
    public boolean hasCacheTimeoutInMilliseconds() {
      // Presence by reference; the wrapper's value is not examined.
      return cacheTimeoutInMilliseconds_ != null;
    }
    /**
     * <code>.google.protobuf.Int32Value cache_timeout_in_milliseconds = 4;</code>
     */
    public com.google.protobuf.Int32Value getCacheTimeoutInMilliseconds() {
      // Falls back to the default wrapper, value 0, so read hasCacheTimeoutInMilliseconds first
      // when 0 could be a real setting.
      return cacheTimeoutInMilliseconds_ == null ? com.google.protobuf.Int32Value.getDefaultInstance() : cacheTimeoutInMilliseconds_;
    }
    /**
     * <code>.google.protobuf.Int32Value cache_timeout_in_milliseconds = 4;</code>
     */
    private void setCacheTimeoutInMilliseconds(com.google.protobuf.Int32Value value) {
      // Null throws; unsetting goes through clearCacheTimeoutInMilliseconds.
      if (value == null) {
        throw new NullPointerException();
      }
      cacheTimeoutInMilliseconds_ = value;
      
    }
    /**
     * <code>.google.protobuf.Int32Value cache_timeout_in_milliseconds = 4;</code>
     */
    private void setCacheTimeoutInMilliseconds(
        com.google.protobuf.Int32Value.Builder builderForValue) {
      // The wrapper builder is built once, at this call.
      cacheTimeoutInMilliseconds_ = builderForValue.build();
      
    }
    /**
     * <code>.google.protobuf.Int32Value cache_timeout_in_milliseconds = 4;</code>
     */
    private void mergeCacheTimeoutInMilliseconds(com.google.protobuf.Int32Value value) {
      // Replace when the current wrapper is null or the shared default; otherwise merge, where a
      // non-zero incoming value overrides and 0 leaves the current value.
      if (cacheTimeoutInMilliseconds_ != null &&
          cacheTimeoutInMilliseconds_ != com.google.protobuf.Int32Value.getDefaultInstance()) {
        // buildPartial returns the merged wrapper without the extra initialization check build
        // would add.
        cacheTimeoutInMilliseconds_ =
          com.google.protobuf.Int32Value.newBuilder(cacheTimeoutInMilliseconds_).mergeFrom(value).buildPartial();
      } else {
        cacheTimeoutInMilliseconds_ = value;
      }
      
    }
    /**
     * <code>.google.protobuf.Int32Value cache_timeout_in_milliseconds = 4;</code>
     */
    private void clearCacheTimeoutInMilliseconds() {  cacheTimeoutInMilliseconds_ = null;
      
    }

    /**
     * Field 5, tag 42: 5 shifted left by 3 plus wire type 2.
     */
    public static final int TIME_BETWEEN_RELOADS_IN_MILLISECONDS_FIELD_NUMBER = 5;
    /**
     * Optional reload interval wrapper, null when unset. For example, a value of 30000 takes a
     * 3-byte varint, so the field costs 1 + 1 + (1 + 3) = 6 bytes.
     */
    private com.google.protobuf.Int32Value timeBetweenReloadsInMilliseconds_;
    /**
     * <code>.google.protobuf.Int32Value time_between_reloads_in_milliseconds = 5;</code>
     */
    public boolean hasTimeBetweenReloadsInMilliseconds() {
      // True once a wrapper is set, whatever number it holds.
      return timeBetweenReloadsInMilliseconds_ != null;
    }
    /**
     * <code>.google.protobuf.Int32Value time_between_reloads_in_milliseconds = 5;</code>
     */
    public com.google.protobuf.Int32Value getTimeBetweenReloadsInMilliseconds() {
      // Returns the default wrapper with value 0 when unset.
      return timeBetweenReloadsInMilliseconds_ == null ? com.google.protobuf.Int32Value.getDefaultInstance() : timeBetweenReloadsInMilliseconds_;
    }
    /**
     * <code>.google.protobuf.Int32Value time_between_reloads_in_milliseconds = 5;</code>
     */
    private void setTimeBetweenReloadsInMilliseconds(com.google.protobuf.Int32Value value) {
      // Rejects null; use clearTimeBetweenReloadsInMilliseconds to unset.
      if (value == null) {
        throw new NullPointerException();
      }
      timeBetweenReloadsInMilliseconds_ = value;
      
    }
    /**
     * <code>.google.protobuf.Int32Value time_between_reloads_in_milliseconds = 5;</code>
     */
    private void setTimeBetweenReloadsInMilliseconds(
        com.google.protobuf.Int32Value.Builder builderForValue) {
      // Stores the wrapper built from builderForValue at call time.
      timeBetweenReloadsInMilliseconds_ = builderForValue.build();
      
    }
    /**
     * <code>.google.protobuf.Int32Value time_between_reloads_in_milliseconds = 5;</code>
     */
    private void mergeTimeBetweenReloadsInMilliseconds(com.google.protobuf.Int32Value value) {
      // Same wrapper merge rule: a non-zero incoming interval overrides, a zero one keeps the
      // current interval.
      if (timeBetweenReloadsInMilliseconds_ != null &&
          timeBetweenReloadsInMilliseconds_ != com.google.protobuf.Int32Value.getDefaultInstance()) {
        timeBetweenReloadsInMilliseconds_ =
          com.google.protobuf.Int32Value.newBuilder(timeBetweenReloadsInMilliseconds_).mergeFrom(value).buildPartial();
      } else {
        timeBetweenReloadsInMilliseconds_ = value;
      }
      
    }
    /**
     * <code>.google.protobuf.Int32Value time_between_reloads_in_milliseconds = 5;</code>
     */
    private void clearTimeBetweenReloadsInMilliseconds() {  timeBetweenReloadsInMilliseconds_ = null;
      
    }

    /**
     * Field 6, tag 48: 6 shifted left by 3 with wire type 0.
     */
    public static final int STATUS_IGNORING_STOP_ROTATION_FIELD_NUMBER = 6;
    /**
     * Raw enum number, stored without checking it against Status.
     */
    private int statusIgnoringStopRotation_;
    /**
     * <code>Status status_ignoring_stop_rotation = 6;</code>
     */
    public int getStatusIgnoringStopRotationValue() {
      // Returns the stored number as is.
      return statusIgnoringStopRotation_;
    }
    /**
     * <code>Status status_ignoring_stop_rotation = 6;</code>
     */
    public StatusOuterClass.Status getStatusIgnoringStopRotation() {
      // Unknown numbers read as UNRECOGNIZED.
      StatusOuterClass.Status result = StatusOuterClass.Status.forNumber(statusIgnoringStopRotation_);
      return result == null ? StatusOuterClass.Status.UNRECOGNIZED : result;
    }
    /**
     * <code>Status status_ignoring_stop_rotation = 6;</code>
     */
    private void setStatusIgnoringStopRotationValue(int value) {
      // Any int is accepted.
      statusIgnoringStopRotation_ = value;
      
    }
    /**
     * <code>Status status_ignoring_stop_rotation = 6;</code>
     */
    private void setStatusIgnoringStopRotation(StatusOuterClass.Status value) {
      // Null throws NullPointerException.
      if (value == null) {
        throw new NullPointerException();
      }
      statusIgnoringStopRotation_ = value.getNumber();
      
    }
    /**
     * <code>Status status_ignoring_stop_rotation = 6;</code>
     */
    private void clearStatusIgnoringStopRotation() {
      // Resets field 6 to 0.
      statusIgnoringStopRotation_ = 0;
      
    }

    /**
     * Field 7, tag 56: 7 shifted left by 3 with wire type 0.
     */
    public static final int STATUS_SHOW_REGULAR_ADS_FOR_PAYING_USERS_FIELD_NUMBER = 7;
    /**
     * Raw enum number; written only when it differs from STATUS_INVALID's number.
     */
    private int statusShowRegularAdsForPayingUsers_;
    /**
     * <code>Status status_show_regular_ads_for_paying_users = 7;</code>
     */
    public int getStatusShowRegularAdsForPayingUsersValue() {
      // Raw getter for field 7.
      return statusShowRegularAdsForPayingUsers_;
    }
    /**
     * <code>Status status_show_regular_ads_for_paying_users = 7;</code>
     */
    public StatusOuterClass.Status getStatusShowRegularAdsForPayingUsers() {
      // Maps the raw number through forNumber, giving UNRECOGNIZED for unknown values.
      StatusOuterClass.Status result = StatusOuterClass.Status.forNumber(statusShowRegularAdsForPayingUsers_);
      return result == null ? StatusOuterClass.Status.UNRECOGNIZED : result;
    }
    /**
     * <code>Status status_show_regular_ads_for_paying_users = 7;</code>
     */
    private void setStatusShowRegularAdsForPayingUsersValue(int value) {
      // Stores any number, known to Status or not.
      statusShowRegularAdsForPayingUsers_ = value;
      
    }
    /**
     * <code>Status status_show_regular_ads_for_paying_users = 7;</code>
     */
    private void setStatusShowRegularAdsForPayingUsers(StatusOuterClass.Status value) {
      // Rejects null before storing.
      if (value == null) {
        throw new NullPointerException();
      }
      statusShowRegularAdsForPayingUsers_ = value.getNumber();
      
    }
    /**
     * <code>Status status_show_regular_ads_for_paying_users = 7;</code>
     */
    private void clearStatusShowRegularAdsForPayingUsers() {
      // Sets field 7 back to 0.
      statusShowRegularAdsForPayingUsers_ = 0;
      
    }

    /**
     * Writes present fields in number order 1 to 7; enums are skipped when equal to
     * STATUS_INVALID's number and wrappers when null, so the output length matches what
     * getSerializedSize adds up.
     */
    public void writeTo(com.google.protobuf.CodedOutputStream output)
                        throws java.io.IOException {
      if (status_ != StatusOuterClass.Status.STATUS_INVALID.getNumber()) {
        output.writeEnum(1, status_);
      }
      if (statusForPayingUsers_ != StatusOuterClass.Status.STATUS_INVALID.getNumber()) {
        output.writeEnum(2, statusForPayingUsers_);
      }
      if (statusFirstSession_ != StatusOuterClass.Status.STATUS_INVALID.getNumber()) {
        output.writeEnum(3, statusFirstSession_);
      }
      // A non-null wrapper is written even with value 0, preserving the difference between zero
      // and unset.
      if (cacheTimeoutInMilliseconds_ != null) {
        output.writeMessage(4, getCacheTimeoutInMilliseconds());
      }
      if (timeBetweenReloadsInMilliseconds_ != null) {
        output.writeMessage(5, getTimeBetweenReloadsInMilliseconds());
      }
      if (statusIgnoringStopRotation_ != StatusOuterClass.Status.STATUS_INVALID.getNumber()) {
        output.writeEnum(6, statusIgnoringStopRotation_);
      }
      if (statusShowRegularAdsForPayingUsers_ != StatusOuterClass.Status.STATUS_INVALID.getNumber()) {
        output.writeEnum(7, statusShowRegularAdsForPayingUsers_);
      }
    }

    /**
     * Uses the same -1 memo convention as the other messages; the sum below mirrors writeTo field
     * for field, so the two must change together.
     */
    public int getSerializedSize() {
      int size = memoizedSerializedSize;
      if (size != -1) return size;

      size = 0;
      // Each enum field present costs a one-byte tag plus its varint: 1 byte for numbers from 0 to
      // 127, 10 for negative numbers.
      if (status_ != StatusOuterClass.Status.STATUS_INVALID.getNumber()) {
        size += com.google.protobuf.CodedOutputStream
          .computeEnumSize(1, status_);
      }
      if (statusForPayingUsers_ != StatusOuterClass.Status.STATUS_INVALID.getNumber()) {
        size += com.google.protobuf.CodedOutputStream
          .computeEnumSize(2, statusForPayingUsers_);
      }
      if (statusFirstSession_ != StatusOuterClass.Status.STATUS_INVALID.getNumber()) {
        size += com.google.protobuf.CodedOutputStream
          .computeEnumSize(3, statusFirstSession_);
      }
      if (cacheTimeoutInMilliseconds_ != null) {
        size += com.google.protobuf.CodedOutputStream
          .computeMessageSize(4, getCacheTimeoutInMilliseconds());
      }
      // A wrapper holding 0 still costs 2 bytes: the tag and a zero length.
      if (timeBetweenReloadsInMilliseconds_ != null) {
        size += com.google.protobuf.CodedOutputStream
          .computeMessageSize(5, getTimeBetweenReloadsInMilliseconds());
      }
      if (statusIgnoringStopRotation_ != StatusOuterClass.Status.STATUS_INVALID.getNumber()) {
        size += com.google.protobuf.CodedOutputStream
          .computeEnumSize(6, statusIgnoringStopRotation_);
      }
      if (statusShowRegularAdsForPayingUsers_ != StatusOuterClass.Status.STATUS_INVALID.getNumber()) {
        size += com.google.protobuf.CodedOutputStream
          .computeEnumSize(7, statusShowRegularAdsForPayingUsers_);
      }
      // Cached for later calls and for a parent's length prefix.
      memoizedSerializedSize = size;
      return size;
    }

    /**
     * Builds a BannerConfig from a ByteString using DEFAULT_INSTANCE as the type prototype.
     */
    public static BannerConfig parseFrom(
        com.google.protobuf.ByteString data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static BannerConfig parseFrom(
        com.google.protobuf.ByteString data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    /**
     * Parses an entire byte array as one BannerConfig.
     */
    public static BannerConfig parseFrom(byte[] data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static BannerConfig parseFrom(
        byte[] data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    /**
     * Reads the stream to its end as one message.
     */
    public static BannerConfig parseFrom(java.io.InputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static BannerConfig parseFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    /**
     * Reads a varint length prefix first, so messages can be stacked in one stream.
     */
    public static BannerConfig parseDelimitedFrom(java.io.InputStream input)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static BannerConfig parseDelimitedFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    /**
     * Reads from an existing CodedInputStream up to its current limit.
     */
    public static BannerConfig parseFrom(
        com.google.protobuf.CodedInputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static BannerConfig parseFrom(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }

    /**
     * Builder over the shared default; the first write copies it.
     */
    public static Builder newBuilder() {
      return DEFAULT_INSTANCE.toBuilder();
    }
    /**
     * Fresh builder holding the prototype's values, merged in over the empty default.
     */
    public static Builder newBuilder(BannerConfig prototype) {
      return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    /**
     * Mutable front for BannerConfig: reads forward to the wrapped instance, and each write calls
     * copyOnWrite before the private setter and returns this for chaining.
     */
    public static final class Builder extends
        com.google.protobuf.GeneratedMessageLite.Builder<
          BannerConfig, Builder> implements
        BannerConfigOrBuilder {
      // Construct using cads.v1.MediaTypesOuterClass.BannerConfig.newBuilder()
      private Builder() {
        // Starts by wrapping DEFAULT_INSTANCE.
        super(DEFAULT_INSTANCE);
      }


      /**
       * <code>Status status = 1;</code>
       */
      public int getStatusValue() {
        // Raw field 1 as stored on the current instance.
        return instance.getStatusValue();
      }
      /**
       * <code>Status status = 1;</code>
       */
      public Builder setStatusValue(int value) {
        // Stores any int for field 1 on the builder's own copy.
        copyOnWrite();
        instance.setStatusValue(value);
        return this;
      }
      /**
       * <code>Status status = 1;</code>
       */
      public StatusOuterClass.Status getStatus() {
        return instance.getStatus();
      }
      /**
       * <code>Status status = 1;</code>
       */
      public Builder setStatus(StatusOuterClass.Status value) {
        // Null throws inside the private setter after the copy is made; the stored value stays as
        // it was.
        copyOnWrite();
        instance.setStatus(value);
        return this;
      }
      /**
       * <code>Status status = 1;</code>
       */
      public Builder clearStatus() {
        // Resets field 1 to 0.
        copyOnWrite();
        instance.clearStatus();
        return this;
      }

      /**
       * <code>Status status_for_paying_users = 2;</code>
       */
      public int getStatusForPayingUsersValue() {
        return instance.getStatusForPayingUsersValue();
      }
      /**
       * <code>Status status_for_paying_users = 2;</code>
       */
      public Builder setStatusForPayingUsersValue(int value) {
        // Raw setter for field 2; unknown numbers are kept.
        copyOnWrite();
        instance.setStatusForPayingUsersValue(value);
        return this;
      }
      /**
       * <code>Status status_for_paying_users = 2;</code>
       */
      public StatusOuterClass.Status getStatusForPayingUsers() {
        return instance.getStatusForPayingUsers();
      }
      /**
       * <code>Status status_for_paying_users = 2;</code>
       */
      public Builder setStatusForPayingUsers(StatusOuterClass.Status value) {
        // Stores the enum's number for field 2.
        copyOnWrite();
        instance.setStatusForPayingUsers(value);
        return this;
      }
      /**
       * <code>Status status_for_paying_users = 2;</code>
       */
      public Builder clearStatusForPayingUsers() {
        // Field 2 back to 0.
        copyOnWrite();
        instance.clearStatusForPayingUsers();
        return this;
      }

      /**
       * <code>Status status_first_session = 3;</code>
       */
      public int getStatusFirstSessionValue() {
        return instance.getStatusFirstSessionValue();
      }
      /**
       * <code>Status status_first_session = 3;</code>
       */
      public Builder setStatusFirstSessionValue(int value) {
        // Raw setter for field 3.
        copyOnWrite();
        instance.setStatusFirstSessionValue(value);
        return this;
      }
      /**
       * <code>Status status_first_session = 3;</code>
       */
      public StatusOuterClass.Status getStatusFirstSession() {
        return instance.getStatusFirstSession();
      }
      /**
       * <code>Status status_first_session = 3;</code>
       */
      public Builder setStatusFirstSession(StatusOuterClass.Status value) {
        // Enum setter for field 3; null throws.
        copyOnWrite();
        instance.setStatusFirstSession(value);
        return this;
      }
      /**
       * <code>Status status_first_session = 3;</code>
       */
      public Builder clearStatusFirstSession() {
        // Field 3 back to 0.
        copyOnWrite();
        instance.clearStatusFirstSession();
        return this;
      }

      /**
       * <code>.google.protobuf.Int32Value cache_timeout_in_milliseconds = 4;</code>
       */
      public boolean hasCacheTimeoutInMilliseconds() {
        // True when a timeout wrapper is present on the builder's instance.
        return instance.hasCacheTimeoutInMilliseconds();
      }
      /**
       * <code>.google.protobuf.Int32Value cache_timeout_in_milliseconds = 4;</code>
       */
      public com.google.protobuf.Int32Value getCacheTimeoutInMilliseconds() {
        return instance.getCacheTimeoutInMilliseconds();
      }
      /**
       * <code>.google.protobuf.Int32Value cache_timeout_in_milliseconds = 4;</code>
       */
      public Builder setCacheTimeoutInMilliseconds(com.google.protobuf.Int32Value value) {
        // Replaces the timeout wrapper entirely.
        copyOnWrite();
        instance.setCacheTimeoutInMilliseconds(value);
        return this;
        }
      /**
       * <code>.google.protobuf.Int32Value cache_timeout_in_milliseconds = 4;</code>
       */
      public Builder setCacheTimeoutInMilliseconds(
          com.google.protobuf.Int32Value.Builder builderForValue) {
        copyOnWrite();
        instance.setCacheTimeoutInMilliseconds(builderForValue);
        return this;
      }
      /**
       * <code>.google.protobuf.Int32Value cache_timeout_in_milliseconds = 4;</code>
       */
      public Builder mergeCacheTimeoutInMilliseconds(com.google.protobuf.Int32Value value) {
        // Merges with the current timeout wrapper under the non-zero-overrides rule.
        copyOnWrite();
        instance.mergeCacheTimeoutInMilliseconds(value);
        return this;
      }
      /**
       * <code>.google.protobuf.Int32Value cache_timeout_in_milliseconds = 4;</code>
       */
      public Builder clearCacheTimeoutInMilliseconds() {  copyOnWrite();
        // Unsets field 4 on the builder's copy.
        instance.clearCacheTimeoutInMilliseconds();
        return this;
      }

      /**
       * <code>.google.protobuf.Int32Value time_between_reloads_in_milliseconds = 5;</code>
       */
      public boolean hasTimeBetweenReloadsInMilliseconds() {
        // Presence of the reload interval wrapper.
        return instance.hasTimeBetweenReloadsInMilliseconds();
      }
      /**
       * <code>.google.protobuf.Int32Value time_between_reloads_in_milliseconds = 5;</code>
       */
      public com.google.protobuf.Int32Value getTimeBetweenReloadsInMilliseconds() {
        return instance.getTimeBetweenReloadsInMilliseconds();
      }
      /**
       * <code>.google.protobuf.Int32Value time_between_reloads_in_milliseconds = 5;</code>
       */
      public Builder setTimeBetweenReloadsInMilliseconds(com.google.protobuf.Int32Value value) {
        // Sets field 5 to the given wrapper; null throws.
        copyOnWrite();
        instance.setTimeBetweenReloadsInMilliseconds(value);
        return this;
        }
      /**
       * <code>.google.protobuf.Int32Value time_between_reloads_in_milliseconds = 5;</code>
       */
      public Builder setTimeBetweenReloadsInMilliseconds(
          com.google.protobuf.Int32Value.Builder builderForValue) {
        // Builds the nested wrapper builder now and stores the result.
        copyOnWrite();
        instance.setTimeBetweenReloadsInMilliseconds(builderForValue);
        return this;
      }
      /**
       * <code>.google.protobuf.Int32Value time_between_reloads_in_milliseconds = 5;</code>
       */
      public Builder mergeTimeBetweenReloadsInMilliseconds(com.google.protobuf.Int32Value value) {
        // Merges into the current interval; a 0 in value keeps the existing non-zero interval.
        copyOnWrite();
        instance.mergeTimeBetweenReloadsInMilliseconds(value);
        return this;
      }
      /**
       * <code>.google.protobuf.Int32Value time_between_reloads_in_milliseconds = 5;</code>
       */
      public Builder clearTimeBetweenReloadsInMilliseconds() {  copyOnWrite();
        // Unsets field 5, so it is left out of the output.
        instance.clearTimeBetweenReloadsInMilliseconds();
        return this;
      }

      /**
       * <code>Status status_ignoring_stop_rotation = 6;</code>
       */
      public int getStatusIgnoringStopRotationValue() {
        // Raw number of field 6.
        return instance.getStatusIgnoringStopRotationValue();
      }
      /**
       * <code>Status status_ignoring_stop_rotation = 6;</code>
       */
      public Builder setStatusIgnoringStopRotationValue(int value) {
        // Accepts any int for field 6.
        copyOnWrite();
        instance.setStatusIgnoringStopRotationValue(value);
        return this;
      }
      /**
       * <code>Status status_ignoring_stop_rotation = 6;</code>
       */
      public StatusOuterClass.Status getStatusIgnoringStopRotation() {
        return instance.getStatusIgnoringStopRotation();
      }
      /**
       * <code>Status status_ignoring_stop_rotation = 6;</code>
       */
      public Builder setStatusIgnoringStopRotation(StatusOuterClass.Status value) {
        // Stores the enum's number for field 6.
        copyOnWrite();
        instance.setStatusIgnoringStopRotation(value);
        return this;
      }
      /**
       * <code>Status status_ignoring_stop_rotation = 6;</code>
       */
      public Builder clearStatusIgnoringStopRotation() {
        // Resets field 6 to 0.
        copyOnWrite();
        instance.clearStatusIgnoringStopRotation();
        return this;
      }

      /**
       * <code>Status status_show_regular_ads_for_paying_users = 7;</code>
       */
      public int getStatusShowRegularAdsForPayingUsersValue() {
        // Raw number of field 7.
        return instance.getStatusShowRegularAdsForPayingUsersValue();
      }
      /**
       * <code>Status status_show_regular_ads_for_paying_users = 7;</code>
       */
      public Builder setStatusShowRegularAdsForPayingUsersValue(int value) {
        // Raw setter for field 7; the value is written as is.
        copyOnWrite();
        instance.setStatusShowRegularAdsForPayingUsersValue(value);
        return this;
      }
      /**
       * <code>Status status_show_regular_ads_for_paying_users = 7;</code>
       */
      public StatusOuterClass.Status getStatusShowRegularAdsForPayingUsers() {
        return instance.getStatusShowRegularAdsForPayingUsers();
      }
      /**
       * <code>Status status_show_regular_ads_for_paying_users = 7;</code>
       */
      public Builder setStatusShowRegularAdsForPayingUsers(StatusOuterClass.Status value) {
        // Enum setter for field 7; null throws.
        copyOnWrite();
        instance.setStatusShowRegularAdsForPayingUsers(value);
        return this;
      }
      /**
       * <code>Status status_show_regular_ads_for_paying_users = 7;</code>
       */
      public Builder clearStatusShowRegularAdsForPayingUsers() {
        // Field 7 back to 0.
        copyOnWrite();
        instance.clearStatusShowRegularAdsForPayingUsers();
        return this;
      }
    }
    /**
     * Dispatch for BannerConfig, with the same cases and fall-through layout as the other message
     * types.
     */
    protected final Object dynamicMethod(
        com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
        Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          // Blank instance: enums 0 and wrappers null.
          return new BannerConfig();
        }
        case IS_INITIALIZED: {
          // No required fields, so every instance counts as initialized.
          return DEFAULT_INSTANCE;
        }
        case MAKE_IMMUTABLE: {
          // Nothing to freeze.
          return null;
        }
        case NEW_BUILDER: {
          // New builder over DEFAULT_INSTANCE.
          return new Builder();
        }
        case VISIT: {
          // arg0 is the visitor and arg1 the other BannerConfig; every field is reassigned from
          // the visitor's result.
          Visitor visitor = (Visitor) arg0;
          BannerConfig other = (BannerConfig) arg1;
          // Presence for visitInt is value != 0, so a 0 in other does not overwrite a non-zero
          // value here under a presence-based merge.
          status_ = visitor.visitInt(status_ != 0, status_, other.status_ != 0, other.status_);
          statusForPayingUsers_ = visitor.visitInt(statusForPayingUsers_ != 0, statusForPayingUsers_, other.statusForPayingUsers_ != 0, other.statusForPayingUsers_);
          statusFirstSession_ = visitor.visitInt(statusFirstSession_ != 0, statusFirstSession_, other.statusFirstSession_ != 0, other.statusFirstSession_);
          // Wrappers pass as references; null is absent, and any non-null wrapper counts as
          // present.
          cacheTimeoutInMilliseconds_ = visitor.visitMessage(cacheTimeoutInMilliseconds_, other.cacheTimeoutInMilliseconds_);
          timeBetweenReloadsInMilliseconds_ = visitor.visitMessage(timeBetweenReloadsInMilliseconds_, other.timeBetweenReloadsInMilliseconds_);
          statusIgnoringStopRotation_ = visitor.visitInt(statusIgnoringStopRotation_ != 0, statusIgnoringStopRotation_, other.statusIgnoringStopRotation_ != 0, other.statusIgnoringStopRotation_);
          statusShowRegularAdsForPayingUsers_ = visitor.visitInt(statusShowRegularAdsForPayingUsers_ != 0, statusShowRegularAdsForPayingUsers_, other.statusShowRegularAdsForPayingUsers_ != 0, other.statusShowRegularAdsForPayingUsers_);
          if (visitor == 
              com.google.protobuf.GeneratedMessageLite.MergeFromVisitor
              .INSTANCE) {

          }
          // Returns this updated instance.
          return this;
        }
        case MERGE_FROM_STREAM: {
          // Stream reading for BannerConfig; arg0 is the input and arg1 the registry.
          com.google.protobuf.CodedInputStream input = 
              (com.google.protobuf.CodedInputStream) arg0;
          com.google.protobuf.ExtensionRegistryLite extensionRegistry = 
              (com.google.protobuf.ExtensionRegistryLite) arg1;
          // Ends on tag 0 or when skipField returns false for an end-group tag.
          boolean done = false;
          while (!done) {
            try {
              // Reads the next tag, which packs field number and wire type.
              int tag = input.readTag();
              switch (tag) {
                case 0:
                  done = true;
                  break;
                default: {
                  // Unknown tags are skipped and their data dropped.
                  if (!input.skipField(tag)) {
                    done = true;
                  }
                  break;
                }
                // Tag 8 is field 1 as a varint; the last occurrence wins.
                case 8: {
                  status_ = input.readEnum();

                  break;
                }
                // Tag 16 is field 2.
                case 16: {
                  statusForPayingUsers_ = input.readEnum();

                  break;
                }
                // Tag 24 is field 3.
                case 24: {
                  statusFirstSession_ = input.readEnum();

                  break;
                }
                // Tag 34 is field 4. A repeated wrapper is merged into the earlier one, so the
                // later non-zero value wins and a later 0 keeps the earlier value.
                case 34: {
                  com.google.protobuf.Int32Value.Builder subBuilder = null;
                  if (cacheTimeoutInMilliseconds_ != null) {
                    subBuilder = cacheTimeoutInMilliseconds_.toBuilder();
                  }
                  cacheTimeoutInMilliseconds_ = input.readMessage(com.google.protobuf.Int32Value.parser(), extensionRegistry);
                  if (subBuilder != null) {
                    subBuilder.mergeFrom(cacheTimeoutInMilliseconds_);
                    cacheTimeoutInMilliseconds_ = subBuilder.buildPartial();
                  }

                  break;
                }
                // Tag 42 is field 5, the reload interval, with the same read-then-merge handling.
                case 42: {
                  com.google.protobuf.Int32Value.Builder subBuilder = null;
                  if (timeBetweenReloadsInMilliseconds_ != null) {
                    subBuilder = timeBetweenReloadsInMilliseconds_.toBuilder();
                  }
                  timeBetweenReloadsInMilliseconds_ = input.readMessage(com.google.protobuf.Int32Value.parser(), extensionRegistry);
                  if (subBuilder != null) {
                    subBuilder.mergeFrom(timeBetweenReloadsInMilliseconds_);
                    timeBetweenReloadsInMilliseconds_ = subBuilder.buildPartial();
                  }

                  break;
                }
                // Tag 48 is field 6 as a varint.
                case 48: {
                  statusIgnoringStopRotation_ = input.readEnum();

                  break;
                }
                // Tag 56 is field 7; in RewardedVideoConfig the same-named field arrives under tag
                // 48 instead.
                case 56: {
                  statusShowRegularAdsForPayingUsers_ = input.readEnum();

                  break;
                }
              }
            } catch (com.google.protobuf.InvalidProtocolBufferException e) {
              // Parse errors leave as a RuntimeException wrapping the exception, with this partial
              // instance attached.
              throw new RuntimeException(e.setUnfinishedMessage(this));
            } catch (java.io.IOException e) {
              // Other I/O errors are converted to InvalidProtocolBufferException with the same
              // message text and the partial instance attached.
              throw new RuntimeException(
                  new com.google.protobuf.InvalidProtocolBufferException(
                      e.getMessage()).setUnfinishedMessage(this));
            }
          }
        }
        // Also reached by fall-through once MERGE_FROM_STREAM's loop ends.
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          // Creates the parser once under the class lock; the outer check skips the lock once it
          // exists.
          if (PARSER == null) {    synchronized (BannerConfig.class) {
              if (PARSER == null) {
                PARSER = new DefaultInstanceBasedParser(DEFAULT_INSTANCE);
              }
            }
          }
          return PARSER;
        }
      }
      // Any MethodToInvoke not handled above ends here.
      throw new UnsupportedOperationException();
    }


    /**
     * Shared immutable empty BannerConfig returned for an unset banner field.
     */
    private static final BannerConfig DEFAULT_INSTANCE;
    static {
      // Created and frozen in the static initializer before it can be handed out.
      DEFAULT_INSTANCE = new BannerConfig();
      DEFAULT_INSTANCE.makeImmutable();
    }

    /**
     * The same instance every time, which the identity checks in enclosing merge methods depend
     * on.
     */
    public static BannerConfig getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    /**
     * volatile so threads reading PARSER without the lock see a fully built parser.
     */
    private static volatile com.google.protobuf.Parser<BannerConfig> PARSER;

    public static com.google.protobuf.Parser<BannerConfig> parser() {
      // Returns the single parser through GET_PARSER.
      return DEFAULT_INSTANCE.getParserForType();
    }
  }

  /**
   * Read-only view shared by BannerConfig and its Builder.
   */
  public interface BannerConfigOrBuilder extends
      com.google.protobuf.MessageLiteOrBuilder {

    /**
     * <code>Status status = 1;</code>
     */
    int getStatusValue();
    /**
     * <code>Status status = 1;</code>
     */
    StatusOuterClass.Status getStatus();

    /**
     * <code>Status status_for_paying_users = 2;</code>
     */
    int getStatusForPayingUsersValue();
    /**
     * <code>Status status_for_paying_users = 2;</code>
     */
    StatusOuterClass.Status getStatusForPayingUsers();

    /**
     * <code>Status status_first_session = 3;</code>
     */
    int getStatusFirstSessionValue();
    /**
     * <code>Status status_first_session = 3;</code>
     */
    StatusOuterClass.Status getStatusFirstSession();

    /**
     * <code>.google.protobuf.Int32Value cache_timeout_in_milliseconds = 4;</code>
     */
    boolean hasCacheTimeoutInMilliseconds();
    /**
     * <code>.google.protobuf.Int32Value cache_timeout_in_milliseconds = 4;</code>
     */
    com.google.protobuf.Int32Value getCacheTimeoutInMilliseconds();

    /**
     * <code>.google.protobuf.Int32Value time_between_reloads_in_milliseconds = 5;</code>
     */
    boolean hasTimeBetweenReloadsInMilliseconds();
    /**
     * <code>.google.protobuf.Int32Value time_between_reloads_in_milliseconds = 5;</code>
     */
    com.google.protobuf.Int32Value getTimeBetweenReloadsInMilliseconds();

    /**
     * <code>Status status_ignoring_stop_rotation = 6;</code>
     */
    int getStatusIgnoringStopRotationValue();
    /**
     * <code>Status status_ignoring_stop_rotation = 6;</code>
     */
    StatusOuterClass.Status getStatusIgnoringStopRotation();

    /**
     * <code>Status status_show_regular_ads_for_paying_users = 7;</code>
     */
    int getStatusShowRegularAdsForPayingUsersValue();
    /**
     * <code>Status status_show_regular_ads_for_paying_users = 7;</code>
     */
    StatusOuterClass.Status getStatusShowRegularAdsForPayingUsers();
  }

  /**
   * Interstitial settings: four enum fields as raw numbers and four optional Int32Value wrappers
   * for cache timeout, minimum interval, impressions per session and cache retries. Field numbers
   * differ from the other configs for the same names: max_cache_retries is 7 here, tag 58, against
   * 5, tag 42, in RewardedVideoConfig.
   */
  public  static final class InterstitialConfig extends
      com.google.protobuf.GeneratedMessageLite<
          InterstitialConfig, InterstitialConfig.Builder> implements
      InterstitialConfigOrBuilder {
    /**
     * Private; instances come from DEFAULT_INSTANCE, dynamicMethod or the parser.
     */
    private InterstitialConfig() {
    }
    /**
     * Field 1, tag 8.
     */
    public static final int STATUS_FIELD_NUMBER = 1;
    /**
     * Raw enum number, stored unchecked.
     */
    private int status_;
    /**
     * <code>Status status = 1;</code>
     */
    public int getStatusValue() {
      // Returns the stored number, known to Status or not.
      return status_;
    }
    /**
     * <code>Status status = 1;</code>
     */
    public StatusOuterClass.Status getStatus() {
      // Unknown numbers read as UNRECOGNIZED; the raw value is still written out.
      StatusOuterClass.Status result = StatusOuterClass.Status.forNumber(status_);
      return result == null ? StatusOuterClass.Status.UNRECOGNIZED : result;
    }
    /**
     * <code>Status status = 1;</code>
     */
    private void setStatusValue(int value) {
      // No range check on the number.
      status_ = value;
      
    }
    /**
     * <code>Status status = 1;</code>
     */
    private void setStatus(StatusOuterClass.Status value) {
      // Null is refused.
      if (value == null) {
        throw new NullPointerException();
      }
      // Stores the enum's wire number.
      status_ = value.getNumber();
      
    }
    /**
     * <code>Status status = 1;</code>
     */
    private void clearStatus() {
      // Resets to 0, the fresh-instance value.
      status_ = 0;
      
    }

    /**
     * Field 2, tag 16.
     */
    public static final int STATUS_FOR_PAYING_USERS_FIELD_NUMBER = 2;
    /**
     * Raw enum number for paying users.
     */
    private int statusForPayingUsers_;
    /**
     * <code>Status status_for_paying_users = 2;</code>
     */
    public int getStatusForPayingUsersValue() {
      // Raw getter for field 2.
      return statusForPayingUsers_;
    }
    /**
     * <code>Status status_for_paying_users = 2;</code>
     */
    public StatusOuterClass.Status getStatusForPayingUsers() {
      // Maps unknown numbers to UNRECOGNIZED.
      StatusOuterClass.Status result = StatusOuterClass.Status.forNumber(statusForPayingUsers_);
      return result == null ? StatusOuterClass.Status.UNRECOGNIZED : result;
    }
    /**
     * <code>Status status_for_paying_users = 2;</code>
     */
    private void setStatusForPayingUsersValue(int value) {
      // Accepts any int.
      statusForPayingUsers_ = value;
      
    }
    /**
     * <code>Status status_for_paying_users = 2;</code>
     */
    private void setStatusForPayingUsers(StatusOuterClass.Status value) {
      // Null throws.
      if (value == null) {
        throw new NullPointerException();
      }
      statusForPayingUsers_ = value.getNumber();
      
    }
    /**
     * <code>Status status_for_paying_users = 2;</code>
     */
    private void clearStatusForPayingUsers() {
      // Field 2 back to 0.
      statusForPayingUsers_ = 0;
      
    }

    /**
     * Field 3, tag 24.
     */
    public static final int STATUS_FIRST_SESSION_FIELD_NUMBER = 3;
    /**
     * Raw enum number for the first session.
     */
    private int statusFirstSession_;
    /**
     * <code>Status status_first_session = 3;</code>
     */
    public int getStatusFirstSessionValue() {
      // Raw getter for field 3.
      return statusFirstSession_;
    }
    /**
     * <code>Status status_first_session = 3;</code>
     */
    public StatusOuterClass.Status getStatusFirstSession() {
      // UNRECOGNIZED for numbers forNumber does not know.
      StatusOuterClass.Status result = StatusOuterClass.Status.forNumber(statusFirstSession_);
      return result == null ? StatusOuterClass.Status.UNRECOGNIZED : result;
    }
    /**
     * <code>Status status_first_session = 3;</code>
     */
    private void setStatusFirstSessionValue(int value) {
      // Stores any int.
      statusFirstSession_ = value;
      
    }
    /**
     * <code>Status status_first_session = 3;</code>
     */
    private void setStatusFirstSession(StatusOuterClass.Status value) {
      // Rejects null.
      if (value == null) {
        throw new NullPointerException();
      }
      statusFirstSession_ = value.getNumber();
      
    }
    /**
     * <code>Status status_first_session = 3;</code>
     */
    private void clearStatusFirstSession() {
      // Field 3 back to 0.
      statusFirstSession_ = 0;
      
    }

    /**
     * Field 4, tag 34: 4 shifted left by 3 plus wire type 2.
     */
    public static final int CACHE_TIMEOUT_IN_MILLISECONDS_FIELD_NUMBER = 4;
    /**
     * Optional timeout wrapper; null is unset, and a wrapper with 0 is present and written.
     */
    private com.google.protobuf.Int32Value cacheTimeoutInMilliseconds_;
    /**
     * <code>.google.protobuf.Int32Value cache_timeout_in_milliseconds = 4;</code>
     */
    public boolean hasCacheTimeoutInMilliseconds() {
      // Presence by reference only.
      return cacheTimeoutInMilliseconds_ != null;
    }
    /**
     * <code>.google.protobuf.Int32Value cache_timeout_in_milliseconds = 4;</code>
     */
    public com.google.protobuf.Int32Value getCacheTimeoutInMilliseconds() {
      // Default wrapper, value 0, when unset.
      return cacheTimeoutInMilliseconds_ == null ? com.google.protobuf.Int32Value.getDefaultInstance() : cacheTimeoutInMilliseconds_;
    }
    /**
     * <code>.google.protobuf.Int32Value cache_timeout_in_milliseconds = 4;</code>
     */
    private void setCacheTimeoutInMilliseconds(com.google.protobuf.Int32Value value) {
      // Null throws; clear to unset.
      if (value == null) {
        throw new NullPointerException();
      }
      cacheTimeoutInMilliseconds_ = value;
      
    }
    /**
     * <code>.google.protobuf.Int32Value cache_timeout_in_milliseconds = 4;</code>
     */
    private void setCacheTimeoutInMilliseconds(
        com.google.protobuf.Int32Value.Builder builderForValue) {
      // Stores the wrapper built from the nested builder at this call.
      cacheTimeoutInMilliseconds_ = builderForValue.build();
      
    }
    /**
     * <code>.google.protobuf.Int32Value cache_timeout_in_milliseconds = 4;</code>
     */
    private void mergeCacheTimeoutInMilliseconds(com.google.protobuf.Int32Value value) {
      // Replace when the current wrapper is null or the shared default, otherwise merge with
      // value's non-zero number winning.
      if (cacheTimeoutInMilliseconds_ != null &&
          cacheTimeoutInMilliseconds_ != com.google.protobuf.Int32Value.getDefaultInstance()) {
        // buildPartial gives the merged wrapper without the initialization check that build
        // performs.
        cacheTimeoutInMilliseconds_ =
          com.google.protobuf.Int32Value.newBuilder(cacheTimeoutInMilliseconds_).mergeFrom(value).buildPartial();
      } else {
        cacheTimeoutInMilliseconds_ = value;
      }
      
    }
    /**
     * <code>.google.protobuf.Int32Value cache_timeout_in_milliseconds = 4;</code>
     */
    private void clearCacheTimeoutInMilliseconds() {  cacheTimeoutInMilliseconds_ = null;
      
    }

    /**
     * Field 5, tag 42: 5 shifted left by 3 plus wire type 2.
     */
    public static final int MIN_INTERVAL_IN_MILLISECONDS_FIELD_NUMBER = 5;
    /**
     * Optional minimum interval wrapper, null when unset.
     */
    private com.google.protobuf.Int32Value minIntervalInMilliseconds_;
    /**
     * <code>.google.protobuf.Int32Value min_interval_in_milliseconds = 5;</code>
     */
    public boolean hasMinIntervalInMilliseconds() {
      // Distinguishes an unset interval from an interval explicitly set to 0.
      return minIntervalInMilliseconds_ != null;
    }
    /**
     * <code>.google.protobuf.Int32Value min_interval_in_milliseconds = 5;</code>
     */
    public com.google.protobuf.Int32Value getMinIntervalInMilliseconds() {
      // Returns the default wrapper, value 0, when unset.
      return minIntervalInMilliseconds_ == null ? com.google.protobuf.Int32Value.getDefaultInstance() : minIntervalInMilliseconds_;
    }
    /**
     * <code>.google.protobuf.Int32Value min_interval_in_milliseconds = 5;</code>
     */
    private void setMinIntervalInMilliseconds(com.google.protobuf.Int32Value value) {
      // Null is refused.
      if (value == null) {
        throw new NullPointerException();
      }
      minIntervalInMilliseconds_ = value;
      
    }
    /**
     * <code>.google.protobuf.Int32Value min_interval_in_milliseconds = 5;</code>
     */
    private void setMinIntervalInMilliseconds(
        com.google.protobuf.Int32Value.Builder builderForValue) {
      // Builds the nested builder now and stores the result.
      minIntervalInMilliseconds_ = builderForValue.build();
      
    }
    /**
     * <code>.google.protobuf.Int32Value min_interval_in_milliseconds = 5;</code>
     */
    private void mergeMinIntervalInMilliseconds(com.google.protobuf.Int32Value value) {
      // Merges a new interval into an existing one: a non-zero incoming value wins, and 0 keeps
      // the current value.
      if (minIntervalInMilliseconds_ != null &&
          minIntervalInMilliseconds_ != com.google.protobuf.Int32Value.getDefaultInstance()) {
        minIntervalInMilliseconds_ =
          com.google.protobuf.Int32Value.newBuilder(minIntervalInMilliseconds_).mergeFrom(value).buildPartial();
      } else {
        minIntervalInMilliseconds_ = value;
      }
      
    }
    /**
     * <code>.google.protobuf.Int32Value min_interval_in_milliseconds = 5;</code>
     */
    private void clearMinIntervalInMilliseconds() {  minIntervalInMilliseconds_ = null;
      
    }

    /**
     * Field 6, tag 50: 6 shifted left by 3 (48) plus wire type 2.
     */
    public static final int MAX_IMPRESSIONS_PER_SESSION_FIELD_NUMBER = 6;
    /**
     * Optional impressions-per-session wrapper. For example, a value of 3 gives a 2-byte body, 4
     * bytes with tag and length.
     */
    private com.google.protobuf.Int32Value maxImpressionsPerSession_;
    /**
     * <code>.google.protobuf.Int32Value max_impressions_per_session = 6;</code>
     */
    public boolean hasMaxImpressionsPerSession() {
      // True whenever a wrapper is set, even one holding 0.
      return maxImpressionsPerSession_ != null;
    }
    /**
     * <code>.google.protobuf.Int32Value max_impressions_per_session = 6;</code>
     */
    public com.google.protobuf.Int32Value getMaxImpressionsPerSession() {
      // The default wrapper's value of 0 comes back when unset, so check presence before relying
      // on 0.
      return maxImpressionsPerSession_ == null ? com.google.protobuf.Int32Value.getDefaultInstance() : maxImpressionsPerSession_;
    }
    /**
     * <code>.google.protobuf.Int32Value max_impressions_per_session = 6;</code>
     */
    private void setMaxImpressionsPerSession(com.google.protobuf.Int32Value value) {
      // Rejects null.
      if (value == null) {
        throw new NullPointerException();
      }
      maxImpressionsPerSession_ = value;
      
    }
    /**
     * <code>.google.protobuf.Int32Value max_impressions_per_session = 6;</code>
     */
    private void setMaxImpressionsPerSession(
        com.google.protobuf.Int32Value.Builder builderForValue) {
      // Stores the wrapper built at this call.
      maxImpressionsPerSession_ = builderForValue.build();
      
    }
    /**
     * <code>.google.protobuf.Int32Value max_impressions_per_session = 6;</code>
     */
    private void mergeMaxImpressionsPerSession(com.google.protobuf.Int32Value value) {
      // Same wrapper merge rule: a non-zero incoming count replaces the current count.
      if (maxImpressionsPerSession_ != null &&
          maxImpressionsPerSession_ != com.google.protobuf.Int32Value.getDefaultInstance()) {
        maxImpressionsPerSession_ =
          com.google.protobuf.Int32Value.newBuilder(maxImpressionsPerSession_).mergeFrom(value).buildPartial();
      } else {
        maxImpressionsPerSession_ = value;
      }
      
    }
    /**
     * <code>.google.protobuf.Int32Value max_impressions_per_session = 6;</code>
     */
    private void clearMaxImpressionsPerSession() {  maxImpressionsPerSession_ = null;
      
    }

    /**
     * Field 7, tag 58: 7 shifted left by 3 (56) plus wire type 2.
     */
    public static final int MAX_CACHE_RETRIES_FIELD_NUMBER = 7;
    /**
     * Optional retry count wrapper, null when unset.
     */
    private com.google.protobuf.Int32Value maxCacheRetries_;
    /**
     * <code>.google.protobuf.Int32Value max_cache_retries = 7;</code>
     */
    public boolean hasMaxCacheRetries() {
      // Reference-based presence.
      return maxCacheRetries_ != null;
    }
    /**
     * <code>.google.protobuf.Int32Value max_cache_retries = 7;</code>
     */
    public com.google.protobuf.Int32Value getMaxCacheRetries() {
      // Default wrapper when unset, never null.
      return maxCacheRetries_ == null ? com.google.protobuf.Int32Value.getDefaultInstance() : maxCacheRetries_;
    }
    /**
     * <code>.google.protobuf.Int32Value max_cache_retries = 7;</code>
     */
    private void setMaxCacheRetries(com.google.protobuf.Int32Value value) {
      // Null throws NullPointerException.
      if (value == null) {
        throw new NullPointerException();
      }
      maxCacheRetries_ = value;
      
    }
    /**
     * <code>.google.protobuf.Int32Value max_cache_retries = 7;</code>
     */
    private void setMaxCacheRetries(
        com.google.protobuf.Int32Value.Builder builderForValue) {
      // Stores the built wrapper, not the builder.
      maxCacheRetries_ = builderForValue.build();
      
    }
    /**
     * <code>.google.protobuf.Int32Value max_cache_retries = 7;</code>
     */
    private void mergeMaxCacheRetries(com.google.protobuf.Int32Value value) {
      // Merges a retry count with the non-zero-overrides rule.
      if (maxCacheRetries_ != null &&
          maxCacheRetries_ != com.google.protobuf.Int32Value.getDefaultInstance()) {
        maxCacheRetries_ =
          com.google.protobuf.Int32Value.newBuilder(maxCacheRetries_).mergeFrom(value).buildPartial();
      } else {
        maxCacheRetries_ = value;
      }
      
    }
    /**
     * <code>.google.protobuf.Int32Value max_cache_retries = 7;</code>
     */
    private void clearMaxCacheRetries() {  maxCacheRetries_ = null;
      
    }

    /**
     * Field 8, tag 64: 8 shifted left by 3 with wire type 0, still a single tag byte since it is
     * below 128.
     */
    public static final int STATUS_SHOW_REGULAR_ADS_FOR_PAYING_USERS_FIELD_NUMBER = 8;
    /**
     * Raw enum number; left out on output when equal to STATUS_INVALID's number.
     */
    private int statusShowRegularAdsForPayingUsers_;
    /**
     * <code>Status status_show_regular_ads_for_paying_users = 8;</code>
     */
    public int getStatusShowRegularAdsForPayingUsersValue() {
      // Raw getter for field 8.
      return statusShowRegularAdsForPayingUsers_;
    }
    /**
     * <code>Status status_show_regular_ads_for_paying_users = 8;</code>
     */
    public StatusOuterClass.Status getStatusShowRegularAdsForPayingUsers() {
      // Unknown numbers read as UNRECOGNIZED.
      StatusOuterClass.Status result = StatusOuterClass.Status.forNumber(statusShowRegularAdsForPayingUsers_);
      return result == null ? StatusOuterClass.Status.UNRECOGNIZED : result;
    }
    /**
     * <code>Status status_show_regular_ads_for_paying_users = 8;</code>
     */
    private void setStatusShowRegularAdsForPayingUsersValue(int value) {
      // Stores any int.
      statusShowRegularAdsForPayingUsers_ = value;
      
    }
    /**
     * <code>Status status_show_regular_ads_for_paying_users = 8;</code>
     */
    private void setStatusShowRegularAdsForPayingUsers(StatusOuterClass.Status value) {
      // Null is refused.
      if (value == null) {
        throw new NullPointerException();
      }
      statusShowRegularAdsForPayingUsers_ = value.getNumber();
      
    }
    /**
     * <code>Status status_show_regular_ads_for_paying_users = 8;</code>
     */
    private void clearStatusShowRegularAdsForPayingUsers() {
      // Field 8 back to 0.
      statusShowRegularAdsForPayingUsers_ = 0;
      
    }

    /**
     * Writes present fields in number order 1 to 8, skipping enums equal to STATUS_INVALID's
     * number and null wrappers; the total matches getSerializedSize.
     */
    public void writeTo(com.google.protobuf.CodedOutputStream output)
                        throws java.io.IOException {
      if (status_ != StatusOuterClass.Status.STATUS_INVALID.getNumber()) {
        output.writeEnum(1, status_);
      }
      if (statusForPayingUsers_ != StatusOuterClass.Status.STATUS_INVALID.getNumber()) {
        output.writeEnum(2, statusForPayingUsers_);
      }
      if (statusFirstSession_ != StatusOuterClass.Status.STATUS_INVALID.getNumber()) {
        output.writeEnum(3, statusFirstSession_);
      }
      if (cacheTimeoutInMilliseconds_ != null) {
        output.writeMessage(4, getCacheTimeoutInMilliseconds());
      }
      // Each present wrapper is written as tag, varint length and the wrapper's own bytes.
      if (minIntervalInMilliseconds_ != null) {
        output.writeMessage(5, getMinIntervalInMilliseconds());
      }
      if (maxImpressionsPerSession_ != null) {
        output.writeMessage(6, getMaxImpressionsPerSession());
      }
      if (maxCacheRetries_ != null) {
        output.writeMessage(7, getMaxCacheRetries());
      }
      if (statusShowRegularAdsForPayingUsers_ != StatusOuterClass.Status.STATUS_INVALID.getNumber()) {
        output.writeEnum(8, statusShowRegularAdsForPayingUsers_);
      }
    }

    /**
     * Size with the -1 memo convention; each branch below mirrors one branch in writeTo and must
     * stay in step with it.
     */
    public int getSerializedSize() {
      int size = memoizedSerializedSize;
      if (size != -1) return size;

      size = 0;
      // Enum fields: one tag byte plus a varint of 1 byte for numbers from 0 to 127, or 10 bytes
      // for negative numbers.
      if (status_ != StatusOuterClass.Status.STATUS_INVALID.getNumber()) {
        size += com.google.protobuf.CodedOutputStream
          .computeEnumSize(1, status_);
      }
      if (statusForPayingUsers_ != StatusOuterClass.Status.STATUS_INVALID.getNumber()) {
        size += com.google.protobuf.CodedOutputStream
          .computeEnumSize(2, statusForPayingUsers_);
      }
      if (statusFirstSession_ != StatusOuterClass.Status.STATUS_INVALID.getNumber()) {
        size += com.google.protobuf.CodedOutputStream
          .computeEnumSize(3, statusFirstSession_);
      }
      if (cacheTimeoutInMilliseconds_ != null) {
        size += com.google.protobuf.CodedOutputStream
          .computeMessageSize(4, getCacheTimeoutInMilliseconds());
      }
      if (minIntervalInMilliseconds_ != null) {
        size += com.google.protobuf.CodedOutputStream
          .computeMessageSize(5, getMinIntervalInMilliseconds());
      }
      // For instance, a max impressions wrapper holding 3 adds 1 + 1 + 2 = 4 bytes.
      if (maxImpressionsPerSession_ != null) {
        size += com.google.protobuf.CodedOutputStream
          .computeMessageSize(6, getMaxImpressionsPerSession());
      }
      if (maxCacheRetries_ != null) {
        size += com.google.protobuf.CodedOutputStream
          .computeMessageSize(7, getMaxCacheRetries());
      }
      if (statusShowRegularAdsForPayingUsers_ != StatusOuterClass.Status.STATUS_INVALID.getNumber()) {
        size += com.google.protobuf.CodedOutputStream
          .computeEnumSize(8, statusShowRegularAdsForPayingUsers_);
      }
      // Stored for later calls and for the length prefix a parent writes.
      memoizedSerializedSize = size;
      return size;
    }

    /**
     * Parses one InterstitialConfig from a ByteString, using DEFAULT_INSTANCE as the type
     * prototype.
     */
    public static InterstitialConfig parseFrom(
        com.google.protobuf.ByteString data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static InterstitialConfig parseFrom(
        com.google.protobuf.ByteString data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    /**
     * The whole array is read as a single message.
     */
    public static InterstitialConfig parseFrom(byte[] data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static InterstitialConfig parseFrom(
        byte[] data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    /**
     * Reads the stream until it ends.
     */
    public static InterstitialConfig parseFrom(java.io.InputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static InterstitialConfig parseFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    /**
     * Reads a varint length prefix and then exactly that many bytes.
     */
    public static InterstitialConfig parseDelimitedFrom(java.io.InputStream input)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static InterstitialConfig parseDelimitedFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    /**
     * Reads up to the CodedInputStream's current limit.
     */
    public static InterstitialConfig parseFrom(
        com.google.protobuf.CodedInputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static InterstitialConfig parseFrom(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }

    /**
     * Builder over the shared default; the first write copies it.
     */
    public static Builder newBuilder() {
      return DEFAULT_INSTANCE.toBuilder();
    }
    /**
     * Fresh builder holding the prototype's values, merged over the empty default.
     */
    public static Builder newBuilder(InterstitialConfig prototype) {
      return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    /**
     * Mutable front for InterstitialConfig: reads forward to the wrapped instance, and writes call
     * copyOnWrite first, then the private setter, then return this.
     */
    public static final class Builder extends
        com.google.protobuf.GeneratedMessageLite.Builder<
          InterstitialConfig, Builder> implements
        InterstitialConfigOrBuilder {
      // Construct using cads.v1.MediaTypesOuterClass.InterstitialConfig.newBuilder()
      private Builder() {
        // Starts by wrapping DEFAULT_INSTANCE.
        super(DEFAULT_INSTANCE);
      }


      /**
       * <code>Status status = 1;</code>
       */
      public int getStatusValue() {
        // Raw field 1 from the current instance.
        return instance.getStatusValue();
      }
      /**
       * <code>Status status = 1;</code>
       */
      public Builder setStatusValue(int value) {
        // Stores any int for field 1.
        copyOnWrite();
        instance.setStatusValue(value);
        return this;
      }
      /**
       * <code>Status status = 1;</code>
       */
      public StatusOuterClass.Status getStatus() {
        return instance.getStatus();
      }
      /**
       * <code>Status status = 1;</code>
       */
      public Builder setStatus(StatusOuterClass.Status value) {
        // Null throws after the copy is made; the stored value is unchanged.
        copyOnWrite();
        instance.setStatus(value);
        return this;
      }
      /**
       * <code>Status status = 1;</code>
       */
      public Builder clearStatus() {
        // Field 1 back to 0.
        copyOnWrite();
        instance.clearStatus();
        return this;
      }

      /**
       * <code>Status status_for_paying_users = 2;</code>
       */
      public int getStatusForPayingUsersValue() {
        return instance.getStatusForPayingUsersValue();
      }
      /**
       * <code>Status status_for_paying_users = 2;</code>
       */
      public Builder setStatusForPayingUsersValue(int value) {
        // Raw setter for field 2.
        copyOnWrite();
        instance.setStatusForPayingUsersValue(value);
        return this;
      }
      /**
       * <code>Status status_for_paying_users = 2;</code>
       */
      public StatusOuterClass.Status getStatusForPayingUsers() {
        return instance.getStatusForPayingUsers();
      }
      /**
       * <code>Status status_for_paying_users = 2;</code>
       */
      public Builder setStatusForPayingUsers(StatusOuterClass.Status value) {
        // Enum setter for field 2.
        copyOnWrite();
        instance.setStatusForPayingUsers(value);
        return this;
      }
      /**
       * <code>Status status_for_paying_users = 2;</code>
       */
      public Builder clearStatusForPayingUsers() {
        // Field 2 back to 0.
        copyOnWrite();
        instance.clearStatusForPayingUsers();
        return this;
      }

      /**
       * <code>Status status_first_session = 3;</code>
       */
      public int getStatusFirstSessionValue() {
        return instance.getStatusFirstSessionValue();
      }
      /**
       * <code>Status status_first_session = 3;</code>
       */
      public Builder setStatusFirstSessionValue(int value) {
        // Raw setter for field 3.
        copyOnWrite();
        instance.setStatusFirstSessionValue(value);
        return this;
      }
      /**
       * <code>Status status_first_session = 3;</code>
       */
      public StatusOuterClass.Status getStatusFirstSession() {
        return instance.getStatusFirstSession();
      }
      /**
       * <code>Status status_first_session = 3;</code>
       */
      public Builder setStatusFirstSession(StatusOuterClass.Status value) {
        // Enum setter for field 3.
        copyOnWrite();
        instance.setStatusFirstSession(value);
        return this;
      }
      /**
       * <code>Status status_first_session = 3;</code>
       */
      public Builder clearStatusFirstSession() {
        // Field 3 back to 0.
        copyOnWrite();
        instance.clearStatusFirstSession();
        return this;
      }

      /**
       * <code>.google.protobuf.Int32Value cache_timeout_in_milliseconds = 4;</code>
       */
      public boolean hasCacheTimeoutInMilliseconds() {
        // Presence of the timeout wrapper.
        return instance.hasCacheTimeoutInMilliseconds();
      }
      /**
       * <code>.google.protobuf.Int32Value cache_timeout_in_milliseconds = 4;</code>
       */
      public com.google.protobuf.Int32Value getCacheTimeoutInMilliseconds() {
        return instance.getCacheTimeoutInMilliseconds();
      }
      /**
       * <code>.google.protobuf.Int32Value cache_timeout_in_milliseconds = 4;</code>
       */
      public Builder setCacheTimeoutInMilliseconds(com.google.protobuf.Int32Value value) {
        // Replaces the timeout wrapper.
        copyOnWrite();
        instance.setCacheTimeoutInMilliseconds(value);
        return this;
        }
      /**
       * <code>.google.protobuf.Int32Value cache_timeout_in_milliseconds = 4;</code>
       */
      public Builder setCacheTimeoutInMilliseconds(
          com.google.protobuf.Int32Value.Builder builderForValue) {
        copyOnWrite();
        instance.setCacheTimeoutInMilliseconds(builderForValue);
        return this;
      }
      /**
       * <code>.google.protobuf.Int32Value cache_timeout_in_milliseconds = 4;</code>
       */
      public Builder mergeCacheTimeoutInMilliseconds(com.google.protobuf.Int32Value value) {
        // Merges with the existing timeout wrapper.
        copyOnWrite();
        instance.mergeCacheTimeoutInMilliseconds(value);
        return this;
      }
      /**
       * <code>.google.protobuf.Int32Value cache_timeout_in_milliseconds = 4;</code>
       */
      public Builder clearCacheTimeoutInMilliseconds() {  copyOnWrite();
        // Unsets field 4.
        instance.clearCacheTimeoutInMilliseconds();
        return this;
      }

      /**
       * <code>.google.protobuf.Int32Value min_interval_in_milliseconds = 5;</code>
       */
      public boolean hasMinIntervalInMilliseconds() {
        // Presence of the minimum interval wrapper.
        return instance.hasMinIntervalInMilliseconds();
      }
      /**
       * <code>.google.protobuf.Int32Value min_interval_in_milliseconds = 5;</code>
       */
      public com.google.protobuf.Int32Value getMinIntervalInMilliseconds() {
        return instance.getMinIntervalInMilliseconds();
      }
      /**
       * <code>.google.protobuf.Int32Value min_interval_in_milliseconds = 5;</code>
       */
      public Builder setMinIntervalInMilliseconds(com.google.protobuf.Int32Value value) {
        // Replaces the interval wrapper; null throws.
        copyOnWrite();
        instance.setMinIntervalInMilliseconds(value);
        return this;
        }
      /**
       * <code>.google.protobuf.Int32Value min_interval_in_milliseconds = 5;</code>
       */
      public Builder setMinIntervalInMilliseconds(
          com.google.protobuf.Int32Value.Builder builderForValue) {
        // Builds the given wrapper builder now.
        copyOnWrite();
        instance.setMinIntervalInMilliseconds(builderForValue);
        return this;
      }
      /**
       * <code>.google.protobuf.Int32Value min_interval_in_milliseconds = 5;</code>
       */
      public Builder mergeMinIntervalInMilliseconds(com.google.protobuf.Int32Value value) {
        // Merges into the current interval, so a 0 in value keeps the earlier non-zero interval.
        copyOnWrite();
        instance.mergeMinIntervalInMilliseconds(value);
        return this;
      }
      /**
       * <code>.google.protobuf.Int32Value min_interval_in_milliseconds = 5;</code>
       */
      public Builder clearMinIntervalInMilliseconds() {  copyOnWrite();
        // Unsets field 5.
        instance.clearMinIntervalInMilliseconds();
        return this;
      }

      /**
       * <code>.google.protobuf.Int32Value max_impressions_per_session = 6;</code>
       */
      public boolean hasMaxImpressionsPerSession() {
        // Presence of the impressions wrapper.
        return instance.hasMaxImpressionsPerSession();
      }
      /**
       * <code>.google.protobuf.Int32Value max_impressions_per_session = 6;</code>
       */
      public com.google.protobuf.Int32Value getMaxImpressionsPerSession() {
        return instance.getMaxImpressionsPerSession();
      }
      /**
       * <code>.google.protobuf.Int32Value max_impressions_per_session = 6;</code>
       */
      public Builder setMaxImpressionsPerSession(com.google.protobuf.Int32Value value) {
        // Replaces the impressions wrapper.
        copyOnWrite();
        instance.setMaxImpressionsPerSession(value);
        return this;
        }
      /**
       * <code>.google.protobuf.Int32Value max_impressions_per_session = 6;</code>
       */
      public Builder setMaxImpressionsPerSession(
          com.google.protobuf.Int32Value.Builder builderForValue) {
        copyOnWrite();
        instance.setMaxImpressionsPerSession(builderForValue);
        return this;
      }
      /**
       * <code>.google.protobuf.Int32Value max_impressions_per_session = 6;</code>
       */
      public Builder mergeMaxImpressionsPerSession(com.google.protobuf.Int32Value value) {
        // Merges impressions, with a non-zero incoming value winning.
        copyOnWrite();
        instance.mergeMaxImpressionsPerSession(value);
        return this;
      }
      /**
       * <code>.google.protobuf.Int32Value max_impressions_per_session = 6;</code>
       */
      public Builder clearMaxImpressionsPerSession() {  copyOnWrite();
        // Unsets field 6.
        instance.clearMaxImpressionsPerSession();
        return this;
      }

      /**
       * <code>.google.protobuf.Int32Value max_cache_retries = 7;</code>
       */
      public boolean hasMaxCacheRetries() {
        // Presence of the retry wrapper.
        return instance.hasMaxCacheRetries();
      }
      /**
       * <code>.google.protobuf.Int32Value max_cache_retries = 7;</code>
       */
      public com.google.protobuf.Int32Value getMaxCacheRetries() {
        return instance.getMaxCacheRetries();
      }
      /**
       * <code>.google.protobuf.Int32Value max_cache_retries = 7;</code>
       */
      public Builder setMaxCacheRetries(com.google.protobuf.Int32Value value) {
        // Replaces the retry wrapper.
        copyOnWrite();
        instance.setMaxCacheRetries(value);
        return this;
        }
      /**
       * <code>.google.protobuf.Int32Value max_cache_retries = 7;</code>
       */
      public Builder setMaxCacheRetries(
          com.google.protobuf.Int32Value.Builder builderForValue) {
        copyOnWrite();
        instance.setMaxCacheRetries(builderForValue);
        return this;
      }
      /**
       * <code>.google.protobuf.Int32Value max_cache_retries = 7;</code>
       */
      public Builder mergeMaxCacheRetries(com.google.protobuf.Int32Value value) {
        // Merges retries under the non-zero-overrides rule.
        copyOnWrite();
        instance.mergeMaxCacheRetries(value);
        return this;
      }
      /**
       * <code>.google.protobuf.Int32Value max_cache_retries = 7;</code>
       */
      public Builder clearMaxCacheRetries() {  copyOnWrite();
        // Unsets field 7.
        instance.clearMaxCacheRetries();
        return this;
      }

      /**
       * <code>Status status_show_regular_ads_for_paying_users = 8;</code>
       */
      public int getStatusShowRegularAdsForPayingUsersValue() {
        // Raw field 8.
        return instance.getStatusShowRegularAdsForPayingUsersValue();
      }
      /**
       * <code>Status status_show_regular_ads_for_paying_users = 8;</code>
       */
      public Builder setStatusShowRegularAdsForPayingUsersValue(int value) {
        // Raw setter for field 8.
        copyOnWrite();
        instance.setStatusShowRegularAdsForPayingUsersValue(value);
        return this;
      }
      /**
       * <code>Status status_show_regular_ads_for_paying_users = 8;</code>
       */
      public StatusOuterClass.Status getStatusShowRegularAdsForPayingUsers() {
        return instance.getStatusShowRegularAdsForPayingUsers();
      }
      /**
       * <code>Status status_show_regular_ads_for_paying_users = 8;</code>
       */
      public Builder setStatusShowRegularAdsForPayingUsers(StatusOuterClass.Status value) {
        // Enum setter for field 8; null throws.
        copyOnWrite();
        instance.setStatusShowRegularAdsForPayingUsers(value);
        return this;
      }
      /**
       * <code>Status status_show_regular_ads_for_paying_users = 8;</code>
       */
      public Builder clearStatusShowRegularAdsForPayingUsers() {
        copyOnWrite();
        // Field 8 back to 0.
        instance.clearStatusShowRegularAdsForPayingUsers();
        return this;
      }
    }
    /**
     * Dispatch for InterstitialConfig, with the same case layout as the other types: blank
     * instance, no initialization check, no freezing, builder creation, visitor merge, stream
     * parse, default instance and parser.
     */
    protected final Object dynamicMethod(
        com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
        Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          // Blank instance with enums at 0 and all four wrappers null.
          return new InterstitialConfig();
        }
        case IS_INITIALIZED: {
          // No required fields, so nothing is checked.
          return DEFAULT_INSTANCE;
        }
        case MAKE_IMMUTABLE: {
          // Nothing to freeze.
          return null;
        }
        case NEW_BUILDER: {
          // New builder over DEFAULT_INSTANCE.
          return new Builder();
        }
        case VISIT: {
          // arg0 is the visitor and arg1 the other InterstitialConfig; all eight fields are
          // reassigned from the visitor's results.
          Visitor visitor = (Visitor) arg0;
          InterstitialConfig other = (InterstitialConfig) arg1;
          // A zero enum on either side is passed as absent to visitInt.
          status_ = visitor.visitInt(status_ != 0, status_, other.status_ != 0, other.status_);
          statusForPayingUsers_ = visitor.visitInt(statusForPayingUsers_ != 0, statusForPayingUsers_, other.statusForPayingUsers_ != 0, other.statusForPayingUsers_);
          statusFirstSession_ = visitor.visitInt(statusFirstSession_ != 0, statusFirstSession_, other.statusFirstSession_ != 0, other.statusFirstSession_);
          // Wrappers pass as references; only null counts as absent.
          cacheTimeoutInMilliseconds_ = visitor.visitMessage(cacheTimeoutInMilliseconds_, other.cacheTimeoutInMilliseconds_);
          minIntervalInMilliseconds_ = visitor.visitMessage(minIntervalInMilliseconds_, other.minIntervalInMilliseconds_);
          maxImpressionsPerSession_ = visitor.visitMessage(maxImpressionsPerSession_, other.maxImpressionsPerSession_);
          maxCacheRetries_ = visitor.visitMessage(maxCacheRetries_, other.maxCacheRetries_);
          statusShowRegularAdsForPayingUsers_ = visitor.visitInt(statusShowRegularAdsForPayingUsers_ != 0, statusShowRegularAdsForPayingUsers_, other.statusShowRegularAdsForPayingUsers_ != 0, other.statusShowRegularAdsForPayingUsers_);
          if (visitor == 
              com.google.protobuf.GeneratedMessageLite.MergeFromVisitor
              .INSTANCE) {

          }
          // Returns this updated instance.
          return this;
        }
        case MERGE_FROM_STREAM: {
          // Stream reading for InterstitialConfig, with arg0 as the input and arg1 as the
          // registry.
          com.google.protobuf.CodedInputStream input = 
              (com.google.protobuf.CodedInputStream) arg0;
          com.google.protobuf.ExtensionRegistryLite extensionRegistry = 
              (com.google.protobuf.ExtensionRegistryLite) arg1;
          // Ends on tag 0 or on an end-group tag reported by skipField.
          boolean done = false;
          while (!done) {
            try {
              // Reads the next packed tag.
              int tag = input.readTag();
              switch (tag) {
                case 0:
                  done = true;
                  break;
                default: {
                  // Unknown tags are skipped and discarded.
                  if (!input.skipField(tag)) {
                    done = true;
                  }
                  break;
                }
                // Tag 8 is field 1; the last value read wins.
                case 8: {
                  status_ = input.readEnum();

                  break;
                }
                // Tag 16 is field 2.
                case 16: {
                  statusForPayingUsers_ = input.readEnum();

                  break;
                }
                // Tag 24 is field 3.
                case 24: {
                  statusFirstSession_ = input.readEnum();

                  break;
                }
                // Tag 34 is field 4; a repeated wrapper is merged into the earlier one.
                case 34: {
                  com.google.protobuf.Int32Value.Builder subBuilder = null;
                  if (cacheTimeoutInMilliseconds_ != null) {
                    subBuilder = cacheTimeoutInMilliseconds_.toBuilder();
                  }
                  cacheTimeoutInMilliseconds_ = input.readMessage(com.google.protobuf.Int32Value.parser(), extensionRegistry);
                  if (subBuilder != null) {
                    subBuilder.mergeFrom(cacheTimeoutInMilliseconds_);
                    cacheTimeoutInMilliseconds_ = subBuilder.buildPartial();
                  }

                  break;
                }
                // Tag 42 is field 5, the minimum interval, with the same merge-on-repeat handling.
                case 42: {
                  com.google.protobuf.Int32Value.Builder subBuilder = null;
                  if (minIntervalInMilliseconds_ != null) {
                    subBuilder = minIntervalInMilliseconds_.toBuilder();
                  }
                  minIntervalInMilliseconds_ = input.readMessage(com.google.protobuf.Int32Value.parser(), extensionRegistry);
                  if (subBuilder != null) {
                    subBuilder.mergeFrom(minIntervalInMilliseconds_);
                    minIntervalInMilliseconds_ = subBuilder.buildPartial();
                  }

                  break;
                }
                // Tag 50 is field 6, impressions per session.
                case 50: {
                  com.google.protobuf.Int32Value.Builder subBuilder = null;
                  if (maxImpressionsPerSession_ != null) {
                    subBuilder = maxImpressionsPerSession_.toBuilder();
                  }
                  maxImpressionsPerSession_ = input.readMessage(com.google.protobuf.Int32Value.parser(), extensionRegistry);
                  if (subBuilder != null) {
                    subBuilder.mergeFrom(maxImpressionsPerSession_);
                    maxImpressionsPerSession_ = subBuilder.buildPartial();
                  }

                  break;
                }
                // Tag 58 is field 7, cache retries; RewardedVideoConfig receives its field of the
                // same name under tag 42.
                case 58: {
                  com.google.protobuf.Int32Value.Builder subBuilder = null;
                  if (maxCacheRetries_ != null) {
                    subBuilder = maxCacheRetries_.toBuilder();
                  }
                  maxCacheRetries_ = input.readMessage(com.google.protobuf.Int32Value.parser(), extensionRegistry);
                  if (subBuilder != null) {
                    subBuilder.mergeFrom(maxCacheRetries_);
                    maxCacheRetries_ = subBuilder.buildPartial();
                  }

                  break;
                }
                // Tag 64 is field 8 as a varint.
                case 64: {
                  statusShowRegularAdsForPayingUsers_ = input.readEnum();

                  break;
                }
              }
            } catch (com.google.protobuf.InvalidProtocolBufferException e) {
              // Wraps the parse error, with this partial instance attached, in a RuntimeException.
              throw new RuntimeException(e.setUnfinishedMessage(this));
            } catch (java.io.IOException e) {
              // Converts other I/O errors to InvalidProtocolBufferException with the same message
              // text and the partial instance attached.
              throw new RuntimeException(
                  new com.google.protobuf.InvalidProtocolBufferException(
                      e.getMessage()).setUnfinishedMessage(this));
            }
          }
        }
        // Also reached by fall-through from MERGE_FROM_STREAM.
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          // Creates the parser once under the class lock, skipping the lock once it exists.
          if (PARSER == null) {    synchronized (InterstitialConfig.class) {
              if (PARSER == null) {
                PARSER = new DefaultInstanceBasedParser(DEFAULT_INSTANCE);
              }
            }
          }
          return PARSER;
        }
      }
      // Unhandled MethodToInvoke values end here.
      throw new UnsupportedOperationException();
    }


    /**
     * Shared immutable empty InterstitialConfig returned for an unset interstitial field.
     */
    private static final InterstitialConfig DEFAULT_INSTANCE;
    static {
      // Created and frozen in the static initializer before anything can read it.
      DEFAULT_INSTANCE = new InterstitialConfig();
      DEFAULT_INSTANCE.makeImmutable();
    }

    /**
     * Same instance every time; identity checks in enclosing merge methods depend on it.
     */
    public static InterstitialConfig getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    /**
     * volatile for safe publication of the lazily created parser.
     */
    private static volatile com.google.protobuf.Parser<InterstitialConfig> PARSER;

    public static com.google.protobuf.Parser<InterstitialConfig> parser() {
      // Returns the single parser through GET_PARSER.
      return DEFAULT_INSTANCE.getParserForType();
    }
  }

  /**
   * Read-only view shared by InterstitialConfig and its Builder.
   */
  public interface InterstitialConfigOrBuilder extends
      com.google.protobuf.MessageLiteOrBuilder {

    /**
     * <code>Status status = 1;</code>
     */
    int getStatusValue();
    /**
     * <code>Status status = 1;</code>
     */
    StatusOuterClass.Status getStatus();

    /**
     * <code>Status status_for_paying_users = 2;</code>
     */
    int getStatusForPayingUsersValue();
    /**
     * <code>Status status_for_paying_users = 2;</code>
     */
    StatusOuterClass.Status getStatusForPayingUsers();

    /**
     * <code>Status status_first_session = 3;</code>
     */
    int getStatusFirstSessionValue();
    /**
     * <code>Status status_first_session = 3;</code>
     */
    StatusOuterClass.Status getStatusFirstSession();

    /**
     * <code>.google.protobuf.Int32Value cache_timeout_in_milliseconds = 4;</code>
     */
    boolean hasCacheTimeoutInMilliseconds();
    /**
     * <code>.google.protobuf.Int32Value cache_timeout_in_milliseconds = 4;</code>
     */
    com.google.protobuf.Int32Value getCacheTimeoutInMilliseconds();

    /**
     * <code>.google.protobuf.Int32Value min_interval_in_milliseconds = 5;</code>
     */
    boolean hasMinIntervalInMilliseconds();
    /**
     * <code>.google.protobuf.Int32Value min_interval_in_milliseconds = 5;</code>
     */
    com.google.protobuf.Int32Value getMinIntervalInMilliseconds();

    /**
     * <code>.google.protobuf.Int32Value max_impressions_per_session = 6;</code>
     */
    boolean hasMaxImpressionsPerSession();
    /**
     * <code>.google.protobuf.Int32Value max_impressions_per_session = 6;</code>
     */
    com.google.protobuf.Int32Value getMaxImpressionsPerSession();

    /**
     * <code>.google.protobuf.Int32Value max_cache_retries = 7;</code>
     */
    boolean hasMaxCacheRetries();
    /**
     * <code>.google.protobuf.Int32Value max_cache_retries = 7;</code>
     */
    com.google.protobuf.Int32Value getMaxCacheRetries();

    /**
     * <code>Status status_show_regular_ads_for_paying_users = 8;</code>
     */
    int getStatusShowRegularAdsForPayingUsersValue();
    /**
     * <code>Status status_show_regular_ads_for_paying_users = 8;</code>
     */
    StatusOuterClass.Status getStatusShowRegularAdsForPayingUsers();
  }
}
