package com.eldatec.libs.jni;

/**
 * Clock-offset requests: requestTime returns a request id, and the result comes back through
 * onRequestFinished under that id.
 */
public interface NtpPoolJNI {
  String requestTime(String[] servers);
  void onRequestFinished(String requestId, boolean success, long clockOffset);
}
