/* Stand-in for com.google.android.play.core.appupdate.AppUpdateManagerFactory (Play in-app update,
   not the real library): one manager per process, as Play's service is one. */
package com.google.android.play.core.appupdate;

import android.content.Context;

public final class AppUpdateManagerFactory {
    private static AppUpdateManager manager;

    private AppUpdateManagerFactory() {
    }

    public static synchronized AppUpdateManager create(Context context) {
        if (manager == null) manager = new AppUpdateManager(context.getApplicationContext());
        return manager;
    }
}
