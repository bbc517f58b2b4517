package com.eldatec.libs.jni;

/**
 * Runs a scheduled background task in native code, by its id.
 */
public class BackgroundTaskSchedulerWrapperJNI {
    public static native void runBackgroundTask(String taskId);
}
