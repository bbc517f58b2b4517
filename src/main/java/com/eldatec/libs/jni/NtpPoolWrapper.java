/*
 * Measures clock offset against NTP servers in the background and reports the result to native
 * code by request id. requestTime returns the id at once. The task tries the servers in order,
 * each with a 1000 ms timeout, and the first success sends its offset. An empty list, or failure
 * on every server, sends false with offset 0.
 */
package com.eldatec.libs.jni;

import android.content.Context;
import android.os.AsyncTask;

import com.eldatec.libs.jni.ntp.SntpClient;

public class NtpPoolWrapper implements NtpPoolJNI {
    private static final int TIMEOUT = 1000; // milliseconds
    /**
     * Shared counter, so ids start at 1 and keep increasing across instances.
     */
    private static long id = 1;
    private Context context;

    public NtpPoolWrapper(Context context) {
        this.context = context;
    }


    @Override
    public String requestTime(final String[] servers) {

        AsyncTask<String, Void, Void> mTask = new AsyncTask<String, Void, Void>() {
            @Override
            protected Void doInBackground(String... params) {
                String requestId = params[0];
                for (String server : servers) {
                    SntpClient client = new SntpClient();
                    if (client.requestTime(server, TIMEOUT)) {
                        onRequestFinished(requestId, true, client.getClockOffset());
                        return null;
                    }
                }

                onRequestFinished(requestId, false, 0);
                return null;
            }
        };

        String requestId = String.valueOf(id++);
        mTask.execute(requestId);
        return requestId;
    }

    @Override
    public native void onRequestFinished(String requestId, boolean success, long clockOffset);
}
