/*
 * Declares the analytics calls the native side makes: starting a session and granting consent,
 * attaching header attributes, sending plain, parameterised and once-only events, a separate track
 * call, and reading device identifiers.
 */
package com.eldatec.libs.jni;

import java.util.Map;

public interface AnalyticsManagerJNI {
  void startSession(String flurryId, String singularKey, String singularSecret, String publicId);
  void enableSession();
  
  void mapAttribute(String key, byte[] value);
  void clearAttributes();
  
  void sendEvent(String event);
  void sendEvent(String event, Map<String, ?> params);
  void sendOneTimeEvent(String event);
  void sendOneTimeEvent(String event, Map<String, byte[]> params);
  void trackEvent(String event);
  	
  String getAdvertisingId();
  String getFirstInstallId();
  String getActivationDate();
}
