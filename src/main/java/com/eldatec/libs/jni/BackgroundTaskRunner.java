package com.eldatec.libs.jni;

import android.os.AsyncTask;

/**
 * Executes a background task by dispatching to native code via JNI.
 */
public final class BackgroundTaskRunner extends AsyncTask {
    @Override
    public final Object doInBackground(Object[] params) {
        // taskId is read on the worker thread, so it must be assigned before execute() is called.
        BackgroundTaskSchedulerWrapperJNI.runBackgroundTask(this.taskId);
        return null;
    }

    public String taskId;
}
