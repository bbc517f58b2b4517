package com.eldatec.libs.jni;

/**
 * Connectivity state for the native layer.
 */
public interface NetworkJNI {
  boolean isConnected();
  boolean isConnectedToWifi();
}
