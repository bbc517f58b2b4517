package com.eldatec.libs.jni;

/**
 * Crash report values set from the native layer.
 */
public interface FirebaseCrashlyticsJNI {
  void setUserId(String userId);
  void setKey(String key, String value);
  void log(String message);
}
