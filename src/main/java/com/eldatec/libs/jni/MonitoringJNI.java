package com.eldatec.libs.jni;

/**
 * Monitoring handle for the native layer.
 */
public interface MonitoringJNI {
}
